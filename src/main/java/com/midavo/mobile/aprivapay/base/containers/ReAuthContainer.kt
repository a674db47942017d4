/*
 * Marks an activity or fragment that owns a ReAuthComponent, and supplies lifecycle callbacks that
 * give that component a FragmentManager once its owner is created.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.components.ReAuthComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * A containing interface for ReAuth dialog functionality
 * Provides a way to store a 'ReAuthComponent' with the implementation class.
 */
interface ReAuthContainer {
    val reAuthComponent: ReAuthComponent

    class ReAuthContainerCallbacks : AndroidLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            if(f is ReAuthContainer) {
                // A fragment hands over the manager it is attached to, its parent manager, not its
                // own child manager.
                f.reAuthComponent.fragmentManager = f.parentFragmentManager
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only a FragmentActivity has a supportFragmentManager, so any other activity that
            // implements this interface gets no manager here.
            if(activity is FragmentActivity && activity is ReAuthContainer) {
                activity.reAuthComponent.fragmentManager = activity.supportFragmentManager
            }
        }
    }
}
