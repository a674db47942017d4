package com.midavo.mobile.aprivapay.base.components

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.midavo.mobile.aprivapay.widgets.ProgressVeil
import com.midavo.mobile.aprivapayplus.R

/**
 * default implementation of a progress veil component
 * this will attempt to find a progress veil in a layout
 * and if one is not fond it will load one in
 */
open class ProgressVeilComponent(var activity: Activity? = null) : DefaultLifecycleObserver {

    /**
     * Stays null when there is no activity or no veil could be found or inflated; every action
     * below is then a no-op.
     */
    private var veil: ProgressVeil? = null

    private fun inflateVeil() {
        activity?.also {
            val layoutInflater = LayoutInflater.from(it)
            // Attaches to the window content, so the veil covers the whole activity.
            layoutInflater.inflate(R.layout.progress_veil_stub, it.findViewById<View>(android.R.id.content) as ViewGroup, true)
            findVeil()
        }
    }

    private fun findVeil() {
        veil = activity?.findViewById(R.id.progress_veil)
        if (veil == null) {
            // A stub can only be inflated once; after that the veil is found by its own id.
            veil = activity?.findViewById<View>(R.id.veil_stub)?.let { (it as? ViewStub)?.inflate() } as? ProgressVeil
        }
    }

    fun hideVeil() = veil?.fadeOutOnUi()

    /**
     * Despite the name, this dismisses the veil and reports the transition to the listener.
     */
    fun setTransitionListener(listener : ProgressVeil.TransitionCallbackListener) = veil?.dismiss(listener)

    /**
     * A veil in the layout, or a stub inflated in place, is preferred; only when neither exists is
     * the stub layout added to the content view.
     */
    override fun onCreate(owner: LifecycleOwner) {
        findVeil()
        if (veil == null) {
            inflateVeil()
        }
    }

    fun clearVeil() = veil?.showLight()

    fun showVeil() = veil?.show()

    /** Shows the dark veil over the screen while work runs. */
    fun show() = showVeil()

    /** Fades the veil out; hide and dismiss do the same. */
    fun hide() = hideVeil()

    fun dismiss() = hideVeil()
}
