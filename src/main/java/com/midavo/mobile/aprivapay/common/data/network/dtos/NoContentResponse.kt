/*
 * An empty serializable type that decodes from the "{}" body the interceptor substitutes for empty
 * responses.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.Serializable

/**
 * With no fields, any JSON object decodes here only because the Json converter ignores unknown
 * keys.
 */
@Serializable
class NoContentResponse
