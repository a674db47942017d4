package com.pax.poslink.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* Runs the library's background work on a small shared pool (the POSLink library's own class is not served). */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "poslink-task");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
