package skill;

/** Stands in for the skill kit's request handle of one skill call. */
public class SkillRequest {
    private final String requestId;

    public SkillRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
