/*
 * Gift balance reply that hands its amounts to GiftTransactionResponse with the second argument
 * fixed to true.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift

import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.GiftTransactionResponse

class GiftBalanceGetResponse(
  amountsResponse: AmountsResponse
) : GiftTransactionResponse(amountsResponse, true)
