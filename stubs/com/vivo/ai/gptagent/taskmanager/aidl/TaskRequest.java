package com.vivo.ai.gptagent.taskmanager.aidl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the GptAgent task-manager SDK's request: who sends it, to whom, which op, what body. */
public class TaskRequest {
    private final Map<String, String> headParams = new HashMap<>();
    private String to;
    private String from;
    private String uniqueID;
    private String op;
    private String body;
    private Bundle extendBundleParams;

    public Map<String, String> getHeadParams() { return headParams; }
    public String getTo() { return to; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getUniqueID() { return uniqueID; }
    public void setUniqueID(String uniqueID) { this.uniqueID = uniqueID; }
    public String getOp() { return op; }
    public void setOp(String op) { this.op = op; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public Bundle getExtendBundleParams() { return extendBundleParams; }
    public void setExtendBundleParams(Bundle extendBundleParams) { this.extendBundleParams = extendBundleParams; }

    public static class Builder {
        private final TaskRequest request = new TaskRequest();

        public Builder addHeadParams(String key, String value) {
            request.headParams.put(key, value);
            return this;
        }

        public Builder to(String to) {
            request.to = to;
            return this;
        }

        public TaskRequest build() {
            return request;
        }
    }
}
