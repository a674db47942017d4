/*
 * Decides whether to go past a dynamic server message: CONTINUE always proceeds, MESSAGE proceeds
 * only when its id is among the ids saved in GlobalSettings, and any other action does not.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageAction
import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import com.midavo.mobile.aprivapay.data.GlobalSettings

fun DynamicServerMessageResponse.shouldProceed() : Boolean {
    val ids = GlobalSettings.getInstance().savedDynamicServerMsgIds

    return action == DynamicServerMessageAction.KnownAction.CONTINUE ||
        (action == DynamicServerMessageAction.KnownAction.MESSAGE && ids.contains(messageId))
}
