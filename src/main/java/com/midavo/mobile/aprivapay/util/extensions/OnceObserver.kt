/*
 * Forwards the first change to observer after detaching from liveData; both lateinit fields must
 * be set before it is registered.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class OnceObserver : Observer<Any?> {

    lateinit var liveData: LiveData<Any?>

    lateinit var observer: Observer<Any?>

    override fun onChanged(value: Any?) {
        liveData.removeObserver(this)
        observer.onChanged(value)
    }

}
