/*
 * Wraps the platform peripheral service obtained from the Context under the name "elo" and exposes
 * customer display and cash drawer calls. Each public action forwards to an API field on that
 * service and logs a RemoteException instead of throwing it, so callers get no failure signal. The
 * constructor also builds a listener and a UsbPort around the same service and logs the
 * middle-layer version from BuildConfig.
 */
package com.jalmetro.library;

import android.content.Context;
import android.elo.peripheral.ELOPeripheralEventListener;
import android.elo.peripheral.ELOPeripheralManager;
import android.os.RemoteException;
import android.util.Log;

public class EloPeripheralManager  {

    private ELOPeripheralManager peripheralManager = null;
    private UsbPort usbPort = null;
    private ELOPeripheralEventListener peripheralListener;
    private EloPeripheralEventListener eventListener;

    public class UsbPort {
        private ELOPeripheralManager manager;

        public UsbPort(ELOPeripheralManager m) {
            manager = m;
        }
    }

    private class PeripheralListener extends ELOPeripheralEventListener {

    }

    public EloPeripheralManager(Context context, EloPeripheralEventListener eventListener) {
        // The cast expects the "elo" service to be an ELOPeripheralManager; if the lookup returns
        // null, every later API call throws NullPointerException.
        peripheralManager = (ELOPeripheralManager) context.getSystemService("elo");
        peripheralListener = new PeripheralListener();
        this.eventListener = eventListener;
        usbPort = new UsbPort(peripheralManager);
        Log.d("Elo", "[Peripheral Manager] Constructor");
        getVersion();
    }

    public String getVersion()
    {
        String ver = BuildConfig.VERSION_NAME;
        Log.d("Elo", "[Peripheral Manager] SDK API's middle layer version: " + ver);

        return ver;
    }

    public void setCfdBacklight(boolean enabled) {

        try {
            peripheralManager.mCFD_APIs.setCFDBacklight(enabled);

        } catch (RemoteException e) {
            Log.e("Elo", "RemoteException, ex: " + e);
        }
    }

    public void setCfdText(int button_num, String text) {

        try {
            // button_num is passed straight through; the register CFD wrapper always sends 0.
            peripheralManager.mCFD_APIs.setCFDText(button_num, text);

        } catch (RemoteException e) {
            Log.e("Elo", "RemoteException, ex: " + e);
        }
    }

    public void clearCfdDisplay() {

        try {
            peripheralManager.mCFD_APIs.clearCFDDisplay();

        } catch (RemoteException e) {
            Log.e("Elo", "RemoteException, ex: " + e);
        }
    }

    /**
     * This call uses mCD_APIs rather than the display API field, but its failures are logged the
     * same way.
     */
    public void openCashDrawer() {
        try {
            peripheralManager.mCD_APIs.openCD();

        } catch (RemoteException e) {
            Log.e("Elo", "RemoteException, ex: " + e);
        }
    }

}// EloPeripheralManager class end
