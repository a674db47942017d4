package com.midavo.mobile.aprivapay.sale.flowcontrol

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import kotlinx.coroutines.Dispatchers
import com.midavo.mobile.miura.IMiuraListener
import com.midavo.mobile.miura.MiuraController
import com.midavo.mobile.miura.command.Abort
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Extension function to send an Abort command through the shared MiuraController instance.
 * This function wraps the Abort command in a suspend function and waits
 * for its response or error.
 *
 * @param timeoutMillis The maximum time to wait for the abort command to complete.
 * @param responseFlag Whether the default response handling of [Abort] runs as well.
 * @param errorFlag Whether the default error handling of [Abort] runs as well.
 * @return [CommandSuccess] with the response, or a [CommandError] on error, timeout or failure.
 */
suspend fun MiuraController.sendAbort(
    timeoutMillis: Long = 1000L,
    responseFlag: Boolean = false,
    errorFlag: Boolean = true
): Either<CommandError, CommandSuccess> = withCoroutineContext(Dispatchers.IO) {
    // Any failure becomes a Left, so callers never see an exception from this call.
    val result = try {
        withTimeout(timeoutMillis) {
            // The continuation is resumed once by whichever callback fires first; a second
            // callback after that would throw.
            suspendCancellableCoroutine<Either<CommandError, CommandSuccess>> { continuation ->
                val abort = object : Abort() {
                    override fun handleError(
                        error: String,
                        errorCode: Int,
                        listener: IMiuraListener
                    ) {
                        // errorFlag decides only whether Abort's own error handling also runs; the
                        // result is an Error either way.
                        if (errorFlag) {
                            super.handleError(error, errorCode, listener)
                        }

                        continuation.resume(CommandError.Error(error, errorCode).left())
                    }

                    override fun handleResponse(response: String, listener: IMiuraListener) {
                        if (responseFlag) {
                            super.handleResponse(response, listener)
                        }

                        continuation.resume(CommandSuccess(response).right())
                    }
                }

                // The transaction flag is cleared before sending, so it stays cleared even if the
                // abort times out or fails.
                CardReaderFlowController.instance.setTransactionInProgress(false)

                // The command goes through MiuraController.instance, not the receiver this
                // function is called on.
                MiuraController.instance.sendCommand(abort)
            }
        }
    } catch (_: TimeoutCancellationException) {
        // Caught before Throwable, because TimeoutCancellationException would otherwise land in
        // Unknown.
        CommandError.Timeout.left()
    } catch (t: Throwable) {
        CommandError.Unknown(t).left()
    }

    // Short pause before returning the result
    delay(100L)

    // With the default 1000 ms timeout, a call takes at most about 1100 ms including the pause.
    result
}
