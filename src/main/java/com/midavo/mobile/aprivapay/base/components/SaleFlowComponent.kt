/*
 * Observes whatever lifecycle attachLifecycle registers it with. On start it registers the
 * attached activity with the SaleFlowController singleton, and on stop it marks the controller's
 * activity inactive. attachActivity must come before onStart, or nothing is registered.
 */
package com.midavo.mobile.aprivapay.base.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController

/**
 * Connects an activity to the sale flow: the activity is registered with the
 * [SaleFlowController] while it is started and marked inactive when it stops.
 */
open class SaleFlowComponent : DefaultLifecycleObserver {

    var activity: BaseActivity? = null
        private set

    fun attachActivity(activity: BaseActivity) {
        this.activity = activity
    }

    fun attachLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        activity?.also { SaleFlowController.instance.registerActivity(it) }
    }

    override fun onStop(owner: LifecycleOwner) {
        SaleFlowController.instance.setActivityActive(false)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        // Dropping the activity on destroy leaves the component holding no reference to it.
        activity = null
    }
}
