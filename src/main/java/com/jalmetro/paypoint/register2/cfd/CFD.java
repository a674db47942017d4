package com.jalmetro.paypoint.register2.cfd;

import android.content.Context;
import android.util.Log;

import com.jalmetro.library.EloPeripheralManager;

/**
 * Customer facing display facade over its own EloPeripheralManager.
 */
public class CFD {

    private EloPeripheralManager peripheralManager;

    public CFD(Context context) {
        // No event listener is registered, so the display raises no events here.
        peripheralManager = new EloPeripheralManager(context, null);

        getVersion();
    }

    public String getVersion() {
        String ver = "1.0.1";
        Log.d("SDK_API_CFD", "SDK API's CFD layer version: " + ver);

        return ver;
    }
    /*====================================================================
     PUBLIC METHODS
    ====================================================================*/


    /**
     * This is the method to set the backlight of the Customer Facing Display
     * @param on true  set the back light on
     *           false set the back light off
     */
    public void setBacklight(boolean on){

        peripheralManager.setCfdBacklight(on);

    }


    /**
     * This is the method to display the string in the Customer Facing Display
     * @param text set what you want to chow for user
     */
    public void setText(String text){

        // Text always goes to index 0; nothing here reaches any other index.
        peripheralManager.setCfdText(0, text);
    }

    /**
     * This is the method to clear the Customer Facing Display
     */
    public void clearDisplay(){

        // Remote errors are logged, not thrown, so the display may not be cleared.
        peripheralManager.clearCfdDisplay();
    }


}
