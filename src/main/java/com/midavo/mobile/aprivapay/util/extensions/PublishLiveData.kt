/*
 * Collects flow into a liveData builder: values that transform accepts become the source via a
 * PublishLiveDataKtx holding them, other values are emitted directly.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx
import kotlinx.coroutines.flow.Flow

internal suspend fun LiveDataScope<Any>.publishLiveData(
    flow: Flow<Any>,
    transform: (Any) -> Boolean
) {
    flow.collect {
        if (transform(it)) {
            @Suppress("UNCHECKED_CAST")
            emitSource(PublishLiveDataKtx(it) as LiveData<Any>)
        } else {
            emit(it)
        }
    }
}
