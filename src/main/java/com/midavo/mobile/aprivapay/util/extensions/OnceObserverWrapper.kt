/*
 * Detaches itself from liveData on the first change, then passes that value on to observer; assign
 * both fields before observing.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class OnceObserverWrapper : Observer<Any?> {

    lateinit var liveData: LiveData<Any?>

    lateinit var observer: Observer<Any?>

    override fun onChanged(value: Any?) {
        liveData.removeObserver(this)
        observer.onChanged(value)
    }

}
