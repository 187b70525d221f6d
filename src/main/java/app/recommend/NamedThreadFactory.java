/*
 * A ThreadFactory that names threads "IntentionKit-<prefix>-<n>", with n counting up from 1 for
 * each factory.
 */
package app.recommend;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        // Starting at 1 makes the first thread for prefix "io" "IntentionKit-io-1". The
        // AtomicInteger keeps the numbers unique when newThread is called concurrently.
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "IntentionKit-" + this.prefix + "-" + this.threadCount.getAndIncrement());
    }
}
