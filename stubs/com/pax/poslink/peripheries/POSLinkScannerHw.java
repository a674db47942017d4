package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.poslink.entity.ScanResult;
import com.pax.poslink.exceptions.PaxScannerHwException;
import com.pax.poslink.internal.ScannerHwAdapter;
import com.pax.poslink.internal.ScannerHwApi;

import java.util.Map;

/* Stand-in for the POSLink library's hardware scanner (the library is not served): the scanner adapter behind one instance. */
public final class POSLinkScannerHw {
    private static POSLinkScannerHw instance;
    private final ScannerHwApi scanner;

    private POSLinkScannerHw(Context context) {
        this.scanner = new ScannerHwAdapter(context);
    }

    public static synchronized POSLinkScannerHw getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkScannerHw(context);
        }
        return instance;
    }

    public void scanOpen() throws PaxScannerHwException {
        scanner.openScanner();
    }

    public void scanClose() throws PaxScannerHwException {
        scanner.closeScanner();
    }

    public ScanResult scanRead(int timeoutMillis) throws PaxScannerHwException {
        return scanner.readScan(timeoutMillis);
    }

    public void stop() throws PaxScannerHwException {
        scanner.stopScan();
    }

    public Map<String, Integer> getBarcodeMap() throws PaxScannerHwException {
        return scanner.getBarcodeMap();
    }

    public void setBarcodeMap(Map<String, Integer> map) throws PaxScannerHwException {
        scanner.setBarcodeMap(map);
    }

    public Map<String, String> getScannerSettings() throws PaxScannerHwException {
        return scanner.getScannerSettings();
    }

    public void setScannerSettings(Map<String, String> map) throws PaxScannerHwException {
        scanner.setScannerSettings(map);
    }
}
