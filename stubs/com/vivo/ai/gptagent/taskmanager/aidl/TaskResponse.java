package com.vivo.ai.gptagent.taskmanager.aidl;

/** Stands in for the GptAgent task-manager SDK's response: a status code and a body. */
public class TaskResponse {
    private final int code;
    private final String body;

    public TaskResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() { return code; }
    public String getBody() { return body; }

    @Override
    public String toString() {
        return "TaskResponse{code=" + code + ", body=" + body + "}";
    }
}
