/*
 * Base class for retry decisions. It holds an attempt counter, a limit that includes the first
 * attempt, a fixed 200 ms base delay and a 1.5 factor; subclasses judge each result.
 */
package app.recommend;

public abstract class RetryPolicy {
    public final float backoffFactor;
    public final long delayMillis;
    public int attempts = 1;
    public final int maxRetries;

    public RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
        // RetryTask waits 1.5 × n × 200 ms after attempt n, which grows linearly: 300, 600, 900
        // ms.
        this.delayMillis = 200;
        this.backoffFactor = 1.5f;
    }

    public abstract boolean shouldRetry(Object obj);
}
