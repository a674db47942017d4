package com.midavo.mobile.aprivapay.di.modules

import javax.inject.Qualifier

/**
 * Qualifier for the app-wide coroutine scope.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class GlobalScope
