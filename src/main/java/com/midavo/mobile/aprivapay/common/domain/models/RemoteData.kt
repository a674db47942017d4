package com.midavo.mobile.aprivapay.common.domain.models

/**
 * What every authenticated remote call needs: the security header and the current user's id.
 */
data class RemoteData(val securityHeader: String, val userId: Int)
