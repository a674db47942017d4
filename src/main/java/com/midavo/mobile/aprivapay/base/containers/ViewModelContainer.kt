package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class used to manage viewmodels throughout the dependent's classes lifecycle
 */
interface ViewModelContainer<VM : ViewModel> {

    val viewModel: VM

    /**
     * A way for the viewmodel to become aware of a lifecycle
     */
    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Specific implementations up to the viewmodel implementation
    }

    /**
     * One instance serves every activity and fragment it is registered for, so the flag below is
     * shared among them.
     */
    class ViewModelContainerCallbacks : AndroidLifecycleCallbacks() {

        // Set when an activity was created and its viewmodel still needs binding
        private val viewModelBound = AtomicBoolean(false)

        /**
         * Binding waits until the view exists, because viewLifecycleOwner can only be read once
         * the fragment has a view.
         */
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            if (f is ViewModelContainer<*>) {
                // Make the fragment aware of the viewlifecycleowner
                val fragmentLifecycleOwner = f.viewLifecycleOwner
                // The view lifecycle is used instead of the fragment's own, so binding follows the
                // view being created and destroyed.
                f.bindLifecycleOwner(fragmentLifecycleOwner)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Binding is deferred until the activity is started
            viewModelBound.set(true)
        }

        /**
         * getAndSet clears the flag in one step, so only the first start after a create binds;
         * later restarts do not rebind.
         */
        override fun onActivityStarted(activity: Activity) {
            // Bind only once after the activity was created
            if (viewModelBound.getAndSet(false)) {
                if (activity is AppCompatActivity) {
                    if (activity is ViewModelContainer<*>) {
                        // Make the activity aware of its lifecycle owner
                        activity.bindLifecycleOwner(activity)
                    }
                }
            }
        }
    }
}
