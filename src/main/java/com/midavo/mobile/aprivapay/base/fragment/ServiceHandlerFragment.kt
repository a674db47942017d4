/*
 * Routes a view model's status, response and error streams either to helper handlers or to the
 * fragment's own callbacks, and reacts to re-authentication errors. bindLifecycleOwner attaches
 * the three observers. onHiddenChanged removes them when the fragment is hidden and attaches them
 * again when it is shown. Status and response go to the handlers first and fall back to the
 * fragment. For errors the order is reversed: the fragment's onError runs first. The bus, progress
 * veil and re-auth behaviour come from delegates that are created for each instance.
 */
package com.midavo.mobile.aprivapay.base.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.midavo.mobile.aprivapay.base.OperationHandler
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.addReAuthSuccessListener
import com.midavo.mobile.aprivapay.base.containers.createOttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.createProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.hideProgressVeil
import com.midavo.mobile.aprivapay.base.containers.startReAuth
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel.OperationError
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel.OperationResponse
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel.OperationStatus
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel.Status
import com.midavo.mobile.aprivapay.twofactor.ReAuthUtil

abstract class ServiceHandlerFragment<VM : IOViewModel<VM>>(
    @LayoutRes private val layoutId: Int
) : Fragment(layoutId),
    ViewModelContainer<VM>,
    OttoBusContainer by createOttoBusContainer(),
    ProgressVeilContainer by createProgressVeilContainer(),
    ReAuthContainer by createReAuthContainer(),
    OperationHandler<VM> {

    /**
     * Returns true when the error is consumed here, which keeps bindLifecycleOwner from passing it
     * to handlers. Re-auth-required is tested first, so an error matching both checks takes the
     * retry path. That path binds the same failed operation to the view model again after
     * re-authentication succeeds.
     */
    override fun onError(operationError: OperationError<VM, *>): Boolean {
        val t = operationError.error
        val handled = when {
            ReAuthUtil.isReAuthRequired(t) -> {
                // Retry the failed operation once re-authentication succeeds
                addReAuthSuccessListener { operationError.operation.bind(viewModel) }
                true
            }
            ReAuthUtil.isSessionExpired(t) -> {
                // An expired session starts re-authentication but queues no retry of the failed
                // operation.
                startReAuth()
                true
            }
            else -> false
        }

        return handled
    }

    /**
     * Each handler claims an event when its operationQueue contains the class of the event's
     * operation; a null queue claims nothing.
     */
    private var handlers: List<OperationHandler<VM>> = ArrayList()

    /**
     * By default responses go unhandled; bindLifecycleOwner does not read the returned value.
     */
    override fun onResponse(operationResponse: OperationResponse<VM, *>): Boolean = false

    /**
     * The observers are tied to the given owner, so they stop delivering once that owner is
     * destroyed. They are bound only while the fragment is shown: a screen added over a hidden one
     * gets its own operations' responses and errors, each of which reaches one screen only.
     */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // A hidden fragment attaches nothing here; onHiddenChanged calls this again once the
        // fragment is shown.
        if (isHidden) return
        viewModel.statusLiveData.observe(lifecycleOwner, Observer<OperationStatus<VM, *>> { serviceStatus ->
            var handledCount = 0
            if (handlers.isNotEmpty()) {
                for (handler in handlers) {
                    // Every matching handler gets the status, not just the first. For example, if
                    // two handlers list the operation's class, both receive it and the fragment's
                    // own onStatus is skipped.
                    if (handler.operationQueue?.contains(serviceStatus.operation.javaClass) == true) {
                        handler.onStatus(serviceStatus)
                        handledCount++
                    }
                }
            }

            if (handledCount == 0) {
                onStatus(serviceStatus)
            }
        })

        viewModel.responseEvent.observeSingle(lifecycleOwner, Observer<OperationResponse<VM, *>> { serviceResponse ->
            var handledCount = 0
            if (handlers.isNotEmpty()) {
                for (handler in handlers) {
                    if (handler.operationQueue?.contains(serviceResponse.operation.javaClass) == true) {
                        handler.onResponse(serviceResponse)
                        handledCount++
                    }
                }
            }

            if (handledCount == 0) {
                onResponse(serviceResponse)
            }
        })

        viewModel.errorEvent.observeSingle(lifecycleOwner, Observer<OperationError<VM, *>> { serviceError ->
            val handled = onError(serviceError)
            // With no matching handler, an error that onError did not handle is dropped.
            if (!handled) {
                if (handlers.isNotEmpty()) {
                    for (handler in handlers) {
                        if (handler.operationQueue?.contains(serviceError.operation.javaClass) == true) {
                            handler.onError(serviceError)
                        }
                    }
                }
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // No view lifecycle owner exists before the view is created or after it is destroyed, so
        // there is nothing to bind or unbind.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        if (hidden) {
            listOf(viewModel.statusLiveData, viewModel.responseEvent, viewModel.errorEvent).forEach { it.removeObservers(owner) }
        } else {
            bindLifecycleOwner(owner)
        }
    }

    /**
     * STARTED calls hideProgressVeil and FINISHED calls dismissProgressVeil; true is returned for
     * every status.
     */
    override fun onStatus(operationStatus: OperationStatus<VM, *>): Boolean {
        when (operationStatus.status) {
            Status.STARTED -> hideProgressVeil()
            Status.FINISHED -> dismissProgressVeil()
        }

        return true
    }
}
