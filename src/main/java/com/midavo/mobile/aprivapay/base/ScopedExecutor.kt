package com.midavo.mobile.aprivapay.base

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class extends the capabilities of a normal [Executor] by enqueuing tasks to the delegate executor, but then
 * also checking if they can actually run once the delegate executor unwinds the task. This is done so that if the scope
 * of this executor is "cancelled" (think about a navigation graph, where once this executor is shutdown, none of the
 * tasks should actually execute) they are not run.
 */
class ScopedExecutor(private val delegate : Executor) : Executor {
    private val shutdownFlag = AtomicBoolean()

    /**
     * Runs a command if the shutdown flag has not been set yet.
     */
    private fun runIfActive(command: Runnable) {
        if(shutdownFlag.get()) {
            // A shutdown signal has been received. Stop execution.
            return
        }

        // All good. Commence task.
        command.run()
    }

    override fun execute(command: Runnable) {
        // This early return keeps a shut-down executor from handing new tasks to the delegate at
        // all.
        if(shutdownFlag.get()) {
            // A shutdown signal has been received. Stop execution.
            return
        }
        // The flag is checked again when the delegate runs the task, so a task queued before
        // shutdown is dropped if shutdown happens while it waits.
        delegate.execute {
            runIfActive(command)
        }
    }

    /**
     * Shuts down this executor. This sends a signal to all pending tasks that execution should not commence.
     */
    fun shutdown() {
        // Shutdown cannot be undone. Once set, every later execute call and every task still
        // queued becomes a no-op.
        shutdownFlag.set(true)
    }
}
