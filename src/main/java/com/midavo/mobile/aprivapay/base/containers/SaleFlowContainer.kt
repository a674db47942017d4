/*
 * Marks an activity that owns a SaleFlowComponent, and supplies a lifecycle callback that hands
 * the created activity and its lifecycle to that component.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.components.SaleFlowComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * A containing interface for sale flow functionality
 * Provides a way to store a 'SaleFlowComponent' with the implementation class.
 */
interface SaleFlowContainer {

    val saleFlowComponent: SaleFlowComponent

    class SaleFlowContainerCallbacks : AndroidLifecycleCallbacks() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only a BaseActivity that also implements SaleFlowContainer is wired. Any other
            // activity, even one that implements SaleFlowContainer, is skipped.
            when(activity) {
                is BaseActivity -> {
                    if(activity is SaleFlowContainer) {
                        val component = activity.saleFlowComponent
                        // The activity is attached first, before its lifecycle.
                        component.attachActivity(activity)
                        component.attachLifecycle(activity.lifecycle)
                    }
                }
            }
        }
    }
}
