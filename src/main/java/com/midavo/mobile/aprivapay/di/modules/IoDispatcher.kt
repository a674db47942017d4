package com.midavo.mobile.aprivapay.di.modules

import javax.inject.Qualifier

/**
 * Qualifier for the dispatcher for blocking IO work.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
