package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.LiveData

/**
 * LiveDataKtx: this class extends LiveData and
 * allows [T] to be nullable. All properties
 * and methods are wired to the inner [super] [LiveData].
 */
abstract class LiveDataKtx<T> : LiveData<T?>, ILiveDataKtx<T> {
    constructor() : super()

    constructor(value: T?) : super(value)

    override fun getValue(): T? = super.getValue()

    override fun setValue(value: T?) {
        super.setValue(value)
    }

    override fun postValue(value: T?) {
        super.postValue(value)
    }

    /**
     * Same result as getValue: null both when nothing was set yet and when null was set.
     */
    fun peekValue(): T? = super.getValue()
}
