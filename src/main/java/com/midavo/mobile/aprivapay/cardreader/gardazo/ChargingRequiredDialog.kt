/*
 * Shows an OK dialog with the error title and the firmware-charging-required message on the given
 * activity, returning OkDialog.show's result.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapayplus.R

internal suspend fun chargingRequiredDialog(currentActivity: FragmentActivity) = OkDialog.show(
    currentActivity,
    R.string.Error,
    R.string.firmware_charging_required,
    false,
)
