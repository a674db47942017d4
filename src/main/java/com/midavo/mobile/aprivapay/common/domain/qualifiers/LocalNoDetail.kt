package com.midavo.mobile.aprivapay.common.domain.qualifiers

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for local instances without detail.
 */
@Qualifier
@Retention(
    AnnotationRetention.BINARY
)
/**
 * Binary retention keeps it in class files for the injection processor.
 */
annotation class LocalNoDetail
