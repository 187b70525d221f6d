/*
 * Checks that LogExecutor runs tasks in the order they were submitted. Four messages alternate
 * between the frozen and unfrozen suffix formatters, and each is formatted inside its own task. A
 * null task is submitted next, then a latch task is awaited before the output list is compared.
 */
package com.vivo.logbuffer.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.logbuffer.common.log.FrozenSuffixFormatter;
import com.vivo.logbuffer.common.log.LogMessageImpl;
import com.vivo.logbuffer.common.log.UnfrozenSuffixFormatter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LogExecutorTest {
    @Test
    public void formattedMessagesAreWrittenInOrder() throws InterruptedException {
        List<String> written = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 4; i++) {
            LogMessageImpl message = LogMessageImpl.Companion.createUnknown();
            message.setStr1("app" + i);
            message.setMessagePrinter(i % 2 == 0 ? FrozenSuffixFormatter.INSTANCE : UnfrozenSuffixFormatter.INSTANCE);
            LogExecutor.INSTANCE.execute(() -> written.add(message.getMessagePrinter().invoke(message)));
        }
        // The null task goes in before the latch, so the latch is reached only if the executor
        // continues past it.
        LogExecutor.INSTANCE.execute(null);
        CountDownLatch done = new CountDownLatch(1);
        LogExecutor.INSTANCE.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("app0 frozen", "app1 unfrozen", "app2 frozen", "app3 unfrozen"), written);
    }
}
