package com.midavo.mobile.aprivapay.util

import com.midavo.mobile.aprivapay.data.User

import java.util.Date

object EMVDeviceStatusUtil {
    /**
     * @return TRUE if the CAPK values needs updating. FALSE if outdated values are OK
     */
    fun isCapkUpdateRequired(): Boolean {
        // at most one update per day (86,400,000 ms)
        return if (Date().time - (User.lastCapkCheckTime?.time ?: 0L) < 86_400_000L) {
            Logger.debug("READER", "CAPK update not required due to frequency debounce")
            false
        } else {
            Logger.debug("READER", "CAPK update required for device")
            true
        }
    }
}
