/*
 * Abstract ViewModel base that holds a private PublishLiveDataKtx of Any and declares an empty
 * UIEvent interface.
 */
package com.midavo.mobile.aprivapay.base.viewmodel

import androidx.lifecycle.ViewModel

import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx

abstract class BaseLiveCoroutinesViewModel : ViewModel() {

    private val publishLiveData = PublishLiveDataKtx<Any>()

    interface UIEvent


}
