package com.vivo.ai.gptagent.taskmanager.protocol;

/** Stands in for the GptAgent task-manager SDK's constants (the status the kit answers with itself). */
public final class TaskConstant {
    private TaskConstant() {}

    public enum StatusCode {
        /** The agent app is too old for the kit's call; the island's SkillProxy shows its low-version toast for 12. */
        TalbeTor_Agent_Error(12);

        private final int status;

        StatusCode(int status) { this.status = status; }

        public int getStatus() { return status; }
    }
}
