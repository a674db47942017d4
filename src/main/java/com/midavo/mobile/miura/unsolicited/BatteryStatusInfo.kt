/*
 * Wraps an unsolicited battery status map; the constructor argument is neither stored nor read.
 */
package com.midavo.mobile.miura.unsolicited

import com.midavo.mobile.miura.util.TlvMap

class BatteryStatusInfo(miuraE0Tlv: TlvMap?) {

}
