package com.midavo.mobile.aprivapay.common.data.utils

import java.util.concurrent.CancellationException

/**
 * An exception to abort a collect operation.
 */
internal class AbortCollectException : CancellationException() {
}
