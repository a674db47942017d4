/*
 * Context helpers for a typed, nullable Bluetooth manager and for showing or hiding the soft
 * keyboard, each also available under another name for callers.
 */
package com.midavo.mobile.aprivapay.util.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.inputmethod.InputMethodManager

val Context.bluetoothManager: BluetoothManager?
    @SuppressLint("NewApi")
    get() {
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE)
        // Returns null whenever the system service is absent or is not a BluetoothManager.
        return if (bluetoothManager is BluetoothManager) {
            bluetoothManager
        } else {
            null
        }
    }

fun Context.toggleKeyboard(visible : Boolean) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Showing forces the keyboard through toggleSoftInput. Hiding needs a window token, so it acts
    // only when this context is an Activity, and uses its focused view's token.
    if (visible){
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0)
    }else{
        if (this is Activity){
            imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
        }
    }
}

@JvmName("bluetoothManagerOrNull")
fun Context.getBluetoothManager(): BluetoothManager? = bluetoothManager

fun Context.setKeyboardVisible(visible: Boolean) = toggleKeyboard(visible)
