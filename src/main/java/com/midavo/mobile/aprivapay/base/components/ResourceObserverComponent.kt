/*
 * Turns streams of Update values from LiveData into UI reactions: showing or hiding a progress
 * veil, and opening a re-auth dialog or resetting the session on auth failures. Each nested class
 * wraps one concern in an Observer that skips null events. The combined variant builds one
 * instance of each single-concern class and routes every event through them in a fixed order.
 * First the re-auth check runs, then the caller's callback, then the veil update.
 */
package com.midavo.mobile.aprivapay.base.components

import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update

sealed class ResourceObserverComponent {
    open class ProgressResourceObserverComponent(
        private var progressVeil: ProgressVeilComponent?
    ) : ResourceObserverComponent() {

        private fun <T> _resourceObserver(
            observer: (Update<T>) -> Any? = {
                false
            }
        ) =
            Observer<Update<T>?> { event ->
                if (event == null) return@Observer
                // A null return from the caller's callback skips the veil update; the default
                // callback returns false, which is non-null, so the veil still follows the event.
                observer(event)?.let {
                    handleUpdate(event)
                }
            }

        private val observer = _resourceObserver<Any?>()

        fun setProgressVeil(progressVeil: ProgressVeilComponent?) {
            this.progressVeil = progressVeil
        }

        /**
         * Shows the veil only for InProgress and hides it for every other update, including
         * failures. The return value is always true.
         */
        open fun handleUpdate(update: Update<*>): Boolean {
            if (update == Update.InProgress) {
                progressVeil?.showVeil()
            } else {
                progressVeil?.hideVeil()
            }
            return true
        }
    }

    open class ReAuthResourceObserverComponent(
        private var reAuth: ReAuthComponent?
    ) : ResourceObserverComponent() {

        private fun <T> _resourceObserver(
            observer: (Update<T>) -> Any? = { false },
            onSuccessListener: () -> Unit = {}
        ) =
            Observer<Update<T>?> { event ->
                if (event == null) return@Observer
                // Re-auth handling runs before the caller's callback, so a consumed auth failure
                // never reaches the callback.
                val consumed = handleUpdate(event, onSuccessListener)
                if (consumed.not()) {
                    observer(event)
                }
            }

        private val observer = _resourceObserver<Any?>()

        fun setReAuth(reAuth: ReAuthComponent?) {
            this.reAuth = reAuth
        }

        /**
         * @return a boolean determining if the res was consumed by this handler and, if it wasn't,
         * be offered to the handlers down the line.
         */
        open fun handleUpdate(update: Update<*>, onSuccessListener: () -> Unit): Boolean {
            // Only two Failure errors are consumed; every other failure and every non-failure
            // update returns false and passes on to the caller.
            when (update) {
                is Update.Failure -> {
                    return when (update.error) {
                        MidavoException.NeedToReAuthException -> {
                            reAuth?.showReAuthDialog(onSuccessListener)
                            true
                        }
                        // A two-factor requirement resets the session instead of prompting, and
                        // onSuccessListener is not used in this case.
                        MidavoException.TwoFactorRequiredException -> {
                            reAuth?.resetSession()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                else -> {
                    return false
                }
            }
        }
    }

    open class ReAuthProgressResourceObserverComponent(
        progressVeil: ProgressVeilComponent? = null,
        reAuth: ReAuthComponent? = null
    ) : ResourceObserverComponent() {

        /**
         * Both delegates are created lazily from the constructor arguments; a setter call forces
         * creation and then replaces the stored component.
         */
        private val progressViewModelObserverComponent: ProgressResourceObserverComponent by lazy {
            ProgressResourceObserverComponent(progressVeil)
        }
        private val reAuthViewModelObserverComponent: ReAuthResourceObserverComponent by lazy {
            ReAuthResourceObserverComponent(reAuth)
        }

        private fun <T> _resourceObserver(
            observer: (Update<T>) -> Any? = { false },
            onSuccessListener: () -> Unit
        ) =
            Observer<Update<T>?> { event ->
                if (event == null) return@Observer
                // Short-circuit order matters: if re-auth consumes the event, neither the caller's
                // callback nor the veil update runs. For example, a NeedToReAuthException failure
                // opens the dialog and leaves the veil as it was. The empty body is intended; only
                // the side effects of the condition count.
                if (handleReAuthUpdate(event, onSuccessListener) || observer.invoke(event)
                        ?.let { handleProgressUpdate(event) } != null
                ) {
                    //do nothing
                }
            }

        open fun handleProgressUpdate(update: Update<*>): Boolean {
            return progressViewModelObserverComponent.handleUpdate(update = update)
        }

        /**
         * @return a boolean determining if the res was consumed by this handler and, if it wasn't,
         * be offered to the handlers down the line.
         */
        open fun handleReAuthUpdate(update: Update<*>, onSuccessListener: () -> Unit): Boolean {
            return reAuthViewModelObserverComponent.handleUpdate(update = update, onSuccessListener = onSuccessListener)
        }

        /**
         * Passes a no-op success listener, so a completed re-auth triggers nothing further for
         * this observer.
         */
        fun <T> resourceObserver(
            observer: (Update<T>) -> Any?
        ): Observer<Update<T>?> {
            return _resourceObserver(observer) {
            }
        }

        /**
         * onReauthSuccess is handed to the re-auth dialog and runs only for a
         * NeedToReAuthException failure.
         */
        fun <T> createReAuthResourceObserver(
            observer: (Update<T>) -> Any?,
            onReauthSuccess: (() -> Unit)
        ): Observer<Update<T>?> {
            return _resourceObserver(observer, onReauthSuccess)
        }

        fun setProgressVeil(progressVeil: ProgressVeilComponent?) {
            progressViewModelObserverComponent.setProgressVeil(progressVeil)
        }

        fun setReAuthComponent(reAuth: ReAuthComponent?) {
            reAuthViewModelObserverComponent.setReAuth(reAuth)
        }
    }
}
