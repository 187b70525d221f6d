/*
 * Interface with one method that returns an ExecutorService for running tasks.
 */
package app.databus;

import java.util.concurrent.ExecutorService;

/**
 * 线程池提供者
 *
 */
public interface ExecutorProvider {
    ExecutorService getExecutor();
}
