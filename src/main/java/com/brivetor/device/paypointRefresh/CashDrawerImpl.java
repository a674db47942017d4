/*
 * Adapts the device-level cash drawer interface to the register library's CashDrawer, which is
 * built from the Android Context given to the constructor. openDrawer simply forwards to that
 * library object.
 */
package com.brivetor.device.paypointRefresh;

import android.content.Context;

import com.brivetor.device.peripherals.CashDrawer;

public class CashDrawerImpl implements CashDrawer {

    private com.jalmetro.paypoint.register2.cd.CashDrawer cashDrawer;

    public CashDrawerImpl(Context context)
    {
        cashDrawer = new com.jalmetro.paypoint.register2.cd.CashDrawer(context);
    }

    public void openDrawer() {
        cashDrawer.openDrawer();
    }
}
