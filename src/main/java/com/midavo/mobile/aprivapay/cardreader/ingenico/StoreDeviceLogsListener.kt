/*
 * Hands the DeviceLogs entry of each response map to the controller's listener for saving. A
 * missing or non-string value is passed as null.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.valnetia.roamreaderunifiedapi.constants.Parameter

class StoreDeviceLogsListener(
	private val controller: IngenicoController
) : (Map<Parameter, Any?>) -> Unit {

	override fun invoke(p1: Map<Parameter, Any?>) = storeDeviceLogs(p1)

	private fun storeDeviceLogs(map: Map<Parameter, Any?>) {
		controller.listener.saveLogs(map[Parameter.DeviceLogs] as? String)
	}
}
