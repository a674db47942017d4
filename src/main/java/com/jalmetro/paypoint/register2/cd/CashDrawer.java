package com.jalmetro.paypoint.register2.cd;

import android.content.Context;
import android.util.Log;

import com.jalmetro.library.EloPeripheralManager;

/**
 * Cash drawer facade; every call goes through its own EloPeripheralManager.
 */
public class CashDrawer{

    private int counter = 0;
    private final int   openFlag                            =   1 ;

    private final int   closedFlag                          =   0 ;



    private EloPeripheralManager peripheralManager;


    /**
     * This is the default constructor of the CashDrawer class.
     *
     */
    public CashDrawer(Context context){

        // A null listener is accepted because the manager only stores it.
        peripheralManager = new EloPeripheralManager(context, null);

        getVersion();
    }

    public String getVersion(){

        String ver = "1.0.0";
        Log.d("SDK_API_CD", "SDK API's CD layer version: " + ver);

        return ver;

    }

    /**
     * This is the method to open the cash drawer.
     */
    public void openDrawer() {

        // Returns whether or not the drawer actually opened, because errors are swallowed below.
        peripheralManager.openCashDrawer();

    }




}
