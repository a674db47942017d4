/*
 * Process-wide holder of one single-thread executor, so each Runnable passed to run executes off
 * the caller's thread, one at a time, in submission order.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Runner {
    private static Runner instance;
    private final Executor executor;

    private Runner() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static Runner getInstance() {
        if (instance == null) {
            instance = new Runner();
        }
        return instance;
    }

    public void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
