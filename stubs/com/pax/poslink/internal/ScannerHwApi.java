package com.pax.poslink.internal;

import com.pax.poslink.entity.ScanResult;
import com.pax.poslink.exceptions.PaxScannerHwException;

import java.util.Map;

/* Stand-in for the POSLink library's hardware-scanner contract (the library is not served). */
public interface ScannerHwApi {
    void openScanner() throws PaxScannerHwException;

    void closeScanner() throws PaxScannerHwException;

    void stopScan() throws PaxScannerHwException;

    Map<String, Integer> getBarcodeMap() throws PaxScannerHwException;

    ScanResult readScan(int timeoutMillis) throws PaxScannerHwException;

    void setBarcodeMap(Map<String, Integer> map) throws PaxScannerHwException;

    Map<String, String> getScannerSettings() throws PaxScannerHwException;

    void setScannerSettings(Map<String, String> map) throws PaxScannerHwException;
}
