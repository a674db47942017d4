/*
 * Confirm dialog callbacks; onConfirm defaults to doing nothing.
 */
package com.midavo.mobile.aprivapay.dialogs

interface ConfirmListener {
	fun onConfirm() {}
	fun onDismiss()
}
