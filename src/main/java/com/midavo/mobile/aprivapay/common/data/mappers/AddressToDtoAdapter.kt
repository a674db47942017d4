/*
 * Declares an internal, bodyless implementation of the empty DTOAddress marker interface.
 */
package com.midavo.mobile.aprivapay.common.data.mappers

import com.midavo.mobile.aprivapay.common.data.models.DTOAddress

internal class AddressToDtoAdapter : DTOAddress
