/*
 * Delegates to Application.openLoginTwoFactorError, passing the application instance itself.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application

internal fun openLoginAfterException() {
    Application.openLoginTwoFactorError(Application.instance)
}
