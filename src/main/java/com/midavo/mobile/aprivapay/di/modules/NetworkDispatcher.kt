package com.midavo.mobile.aprivapay.di.modules

import javax.inject.Qualifier

/**
 * Qualifier for the dispatcher network calls run on.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class NetworkDispatcher
