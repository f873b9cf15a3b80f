/*
 * Builds Api through TLogInvoke and checks that each method reaches a static Target method, found
 * by api and target class name or by its own name in clazz, on the calling thread or on the
 * ExecutorInvoker's executor.
 */
package com.dalmeto.compat.tlog;

import static org.junit.Assert.assertEquals;

import com.dalmeto.compat.tlog.internal.ExecutorInvoker;

import org.junit.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The compat TLogApi proxy binds each method to a static method by name, on the caller or an executor. */
public class TLogInvokeTest {
    public static class Target {
        public static int twice(int v) {
            return v * 2;
        }

        public static String name() {
            return Thread.currentThread().getName();
        }
    }

    public interface Api {
        @Invocation(api = "twice", target = "com.dalmeto.compat.tlog.TLogInvokeTest$Target")
        int doubled(int v);

        @Invocation(clazz = Target.class)
        String name();
    }

    @Test
    public void bindsByApiNameOrOwnNameAndRunsOnExecutor() {
        // A null executor runs the target on the calling thread.
        Api direct = new TLogInvoke().setInvoke(new ExecutorInvoker(null)).create(Api.class);
        assertEquals(42, direct.doubled(21));
        assertEquals(Thread.currentThread().getName(), direct.name());

        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "tlog-test"));
        Api pooled = new TLogInvoke().setInvoke(new ExecutorInvoker(executor)).create(Api.class);
        // The result still comes back to the caller, so the proxy waits for the executor's thread.
        assertEquals("tlog-test", pooled.name());
        executor.shutdown();
    }
}
