/*
 * Wraps a list of ReversalRequest objects so they serialize as one array under ReversalRequests.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReversalRequests(
		@Expose @SerializedName("ReversalRequests")
		private var reversals: List<ReversalRequest>
)
