package com.midavo.mobile.aprivapay.common.domain.qualifiers

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for network instances.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class Network
