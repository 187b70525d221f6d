package com.vivo.ai.skillkit.client;

/** Stands in for the skill kit's status codes of a skill call. */
public enum StatusCode {
    RUNNING,
    SUCCESS,
    FAILED,
    UNKNOWN
}
