/*
 * Drives a terminal barcode scanner through one of two paths, picked by the scanner type fixed at
 * creation. LASER goes to POSLinkScannerHw, while FRONT and REAR go to a scanner manager class
 * loaded by reflection from the dex that NeptuneBase supplies. The expected call order is open(),
 * then start() with a listener, then close(); for FRONT and REAR, open() also tells the manager
 * whether to use the front camera. On the manager path, scan events arrive on a dynamic proxy that
 * passes them to the caller's listener as a plain string or as a ScanResult, depending on the
 * listener's interface. The barcode map and settings calls always go to POSLinkScannerHw, whatever
 * the type.
 */
package com.pax.poslink.peripheries;

import android.content.Context;
import android.text.TextUtils;

import com.pax.poslink.entity.ScanResult;
import com.pax.poslink.exceptions.PaxScannerHwException;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An API class to control and use internal scanner.
 *
 * @see POSLinkScanner
 */
public class POSLinkScanner {

    /**
     * ScannerType with String
     */
    public interface ScannerType {
        /**
         * These three strings are the only values getPOSLinkScanner accepts; any other string
         * makes it throw IllegalArgumentException.
         */
        String FRONT = "FRONT";
        String REAR = "REAR";
        String LASER = "LASER";
    }

    /**
     * Holds the application context, so the instance does not keep an Activity alive.
     */
    private final Context context;

    /**
     * Fixed at construction; startScan, open and close use it to choose between the laser hardware
     * path and the reflective manager path.
     */
    private String scannerType;

    /**
     * Package-level entry point that masks scanned content before it is logged.
     */
    static String maskData(String str) {
        return maskString(str);
    }

    /**
     * Keeps only the first and last characters, so "123456" becomes "1******6"; any string of
     * length 2 or less becomes "****", which hides even the length.
     */
    private static String maskString(String str) {
        try {
            if (str.length() > 2) {
                return str.charAt(0) + "******" + str.charAt(str.length() - 1);
            } else {
                return "****";
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return "******";
    }


    /**
     * Common parent of both public listener types, so startScan and ScannerCallbackHandler can
     * accept either; T is the type passed to onRead.
     */
    private interface IBaseScanListener<T> {
        void onRead(T data);

        void onFinish();
    }

    /**
     * For use with method start() please use IScanListener
     */
    @Deprecated
    public interface ScannerListener extends IBaseScanListener<String> {
        /**
         * Receives only the content string; the barcode format is dropped for this listener type.
         */
        @Deprecated
        @Override
        void onRead(String data);

        void onFinish();
    }

    /**
     * Implements, through Proxy, the manager's listener interface, which exists only at runtime;
     * calls are matched by method name for that reason.
     */
    private static class ScannerCallbackHandler implements InvocationHandler {

        /**
         * Raw type: onRead is called with a String or a ScanResult after a runtime instanceof
         * check.
         */
        private IBaseScanListener listener;

        public ScannerCallbackHandler(IBaseScanListener listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Any method name other than the three handled here does nothing and returns null.
            final String methodName = method.getName();
            if (methodName.equals("scanOnComplete")) {
                LogStaticWrapper.getLog().v("Scan Success ...");
                listener.onFinish();
            } else if (methodName.equals("scanOnRead")) {
                // The first argument is the manager's own result object, so its content and format
                // can only be read through reflection.
                Object scanResult = args[0];
                Method getContent = scanResult.getClass().getMethod("getContent");
                String content = (String) getContent.invoke(scanResult);

                // Empty or null content is not logged but is still passed on to the listener
                // below.
                if (!TextUtils.isEmpty(content)) {
                    LogStaticWrapper.getLog().v("Scan Read: length=" + content.length() +
                            ", data=" + maskData(content));
                }

                // An IScanListener gets both format and content; a deprecated ScannerListener gets
                // only the content string.
                if (listener instanceof IScanListener) {
                    Method getFormat = scanResult.getClass().getMethod("getFormat");
                    String format = (String) getFormat.invoke(scanResult);
                    LogStaticWrapper.getLog().v("Scan Read: format=" + format);
                    listener.onRead(new ScanResult(format, content));
                } else {
                    listener.onRead(content);
                }
            } else if (methodName.equals("scanOnCancel")) {
                LogStaticWrapper.getLog().v("Scan Aborted ...");
                listener.onFinish();
            }
            return null;
        }
    }

    /**
     * Returns null instead of throwing on any failure; callers read null as "not supported".
     */
    private static Object getScannerManager(Context context) {
        try {
            ClassLoader loader = NeptuneBase.loadDex(context);
            Class<?> managerClass = loader.loadClass("com.pax.api.scanner.ScannerManager");
            Method managerGetInstance = managerClass.getMethod("getInstance", Context.class);
            return managerGetInstance.invoke(null, context);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    /**
     * Start the scan.
     *
     * @param listener The callback will be called when read barcode data.
     * @see #open()
     * @see #close()
     * @deprecated Use {@link #start(IScanListener)}
     */
    @Deprecated
    public void start(ScannerListener listener) {
        // Kept for older callers; onRead receives only the content string.
        startScan(listener);
    }

    /**
     * Preferred entry point; onRead receives a ScanResult with both format and content.
     */
    public void start(IScanListener listener) {
        startScan(listener);
    }

    /**
     * On the LASER path the read blocks the calling thread, with 10000 passed as the scanRead
     * timeout, and onFinish runs even when the read throws and onRead is skipped. On the manager
     * path this returns once the proxy is registered, and if no manager is found neither callback
     * is ever called.
     */
    private void startScan(IBaseScanListener listener) {
        LogStaticWrapper.getLog().v("Start Scan...");
        if (ScannerType.LASER.equals(scannerType)) {
            try {
                POSLinkScannerHw hw = POSLinkScannerHw.getInstance(context);
                ScanResult res = hw.scanRead(10000);
                String data = res.getContent();
                if (listener instanceof IScanListener) {
                    listener.onRead(res);
                } else {
                    listener.onRead(data);
                }
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
            listener.onFinish();
            return;
        }

        Object scannerManager = getScannerManager(context);
        if (scannerManager == null) {
            return;
        }
        try {

            // Loads the listener interface through the manager's own class loader, because
            // getMethod matches parameter types by Class identity and a copy loaded elsewhere
            // would not match scanStart.
            ClassLoader loader = scannerManager.getClass().getClassLoader();
            Class<?> callback = loader.loadClass("com.pax.api.scanner.ScannerListener");

            InvocationHandler handler = new ScannerCallbackHandler(listener);
            Object delegate = Proxy.newProxyInstance(callback.getClassLoader(), new Class[]{callback}, handler);

            Method managerScanStart = scannerManager.getClass().getMethod("scanStart", callback);
            managerScanStart.invoke(scannerManager, delegate);

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * Private; instances come only from getPOSLinkScanner.
     */
    private POSLinkScanner(Context context, String scannerType) {
        this.context = context.getApplicationContext();
        this.scannerType = scannerType;
    }

    /**
     * Get instance of POSLinkScanner api with special scanner type.
     *
     * @param context     A context used to get the application context.
     * @param scannerType One of the values listed as {@link ScannerType}
     * @return The POSLinkScanner instance with special scannerType.
     */
    public synchronized static POSLinkScanner getPOSLinkScanner(Context context, String scannerType) {
        // Checks the type before building; each call returns a new instance rather than a shared
        // one.
        List<String> list = Arrays.asList(ScannerType.FRONT, ScannerType.REAR, ScannerType.LASER);
        if (!list.contains(scannerType)) {
            throw new IllegalArgumentException("Invalid ScannerType");
        }
        return new POSLinkScanner(context.getApplicationContext(), scannerType);
    }

    /**
     * Set the scan result mode of the terminal.
     *
     * @param context A context used to load the terminal API.
     * @param mode    The mode value passed to the terminal.
     * @return True indicates successful; False indicates failed.
     */
    public static boolean setScanResultMode(Context context, int mode) {
        // Static and independent of the scanner type; mode is passed to MiscSettings unchanged,
        // and true only means the reflective call returned without throwing.
        try {
            final String neptuneClass = "com.pax.api.MiscSettings";
            ClassLoader loader = NeptuneBase.loadDex(context);
            final Class dexClass = loader.loadClass(neptuneClass);
            Method getInstance = dexClass.getMethod("setScanResultMode", Integer.TYPE);
            getInstance.invoke(null, mode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return false;
    }

    /**
     * Close the scanner.
     *
     * @return An instance of ProcessResult. getCode returns 000000 if success for other value see {@link ProcessResult getMessage}
     * @see #open()
     * @see #start(ScannerListener)
     */
    public ProcessResult close() {
        // "000000" means success; for LASER any hardware exception becomes "209900".
        if (ScannerType.LASER.equals(scannerType)) {
            try {
                POSLinkScannerHw scannerHw = POSLinkScannerHw.getInstance(context);
                scannerHw.scanClose();
                return new ProcessResult("000000", "OK");
            } catch (PaxScannerHwException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return new ProcessResult("209900", "Not Found. May Not Supported");
            }
        }

        LogStaticWrapper.getLog().v("Close Scan...");
        Object scannerManager = getScannerManager(context);
        if (scannerManager == null) {
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }

        try {
            // scanStop runs before scanClose; if either call throws, the result is "209900" and
            // any later step is skipped.
            Method managerScanStop = scannerManager.getClass().getMethod("scanStop");
            managerScanStop.invoke(scannerManager);

            Method managerScanClose = scannerManager.getClass().getMethod("scanClose");
            managerScanClose.invoke(scannerManager);
            return new ProcessResult("000000", "OK");
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }
    }

    /**
     * Always asks the hardware API regardless of the scanner type, and returns null on failure.
     */
    public Map<String, Integer> getBarcodeMap() {
        try {
            POSLinkScannerHw scannerHw = POSLinkScannerHw.getInstance(context);
            return scannerHw.getBarcodeMap();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    /**
     * Like getBarcodeMap, returns null when the hardware API throws.
     */
    public Map<String, String> getScannerSettings() {
        try {
            POSLinkScannerHw scannerHw = POSLinkScannerHw.getInstance(context);
            return scannerHw.getScannerSettings();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    /**
     * Open the scanner.
     *
     * @return An instance of ProcessResult. getCode returns 000000 if success for other value see {@link ProcessResult getMessage}
     * @see #close()
     * @see #start(ScannerListener)
     */
    public ProcessResult open() {
        // On LASER a failed open gives "209902", while on the manager path a missing manager gives
        // "209900" instead.
        if (ScannerType.LASER.equals(scannerType)) {
            try {
                POSLinkScannerHw scannerHw = POSLinkScannerHw.getInstance(context);
                scannerHw.scanOpen();
                return new ProcessResult("000000", "OK");
            } catch (PaxScannerHwException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return new ProcessResult("209902", "Open Scanner Fail");
            }
        }

        LogStaticWrapper.getLog().v("Open Scan...");
        Object scannerManager = getScannerManager(context);
        if (scannerManager == null) {
            return new ProcessResult("209900", "Not Found. May Not Supported");
        }

        try {
            Method managerScanOpen = scannerManager.getClass().getMethod("scanOpen");
            // A null return from scanOpen would throw on unboxing, and the catch below turns that
            // into "209902".
            Boolean success = (Boolean) managerScanOpen.invoke(scannerManager);
            if (success) {
                Method managerUseFrontCcd = scannerManager.getClass().getMethod("setUseFrontCcd", boolean.class);
                // Passes true for FRONT and false for REAR; LASER never gets here because it
                // returned above.
                managerUseFrontCcd.invoke(scannerManager, scannerType.equals(ScannerType.FRONT));
                return new ProcessResult("000000", "OK");
            } else {
                return new ProcessResult("209902", "Open Scanner Fail");
            }
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return new ProcessResult("209902", "Open Scanner Fail");
        }
    }

    /**
     * Set the barcode mapping table for barcode format.
     *
     * @param barcodeMap is a map of barcode names to barcode ids
     * @see #getBarcodeMap()
     */
    public void setBarcodeMap(Map<String, Integer> barcodeMap) {
        // Failures are only logged, so the caller gets no sign that the map was not applied.
        try {
            POSLinkScannerHw scannerHw = POSLinkScannerHw.getInstance(context);
            scannerHw.setBarcodeMap(barcodeMap);
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * Set settings to the scanner.
     *
     * @param settings map of settings key and values
     * @see #getScannerSettings()
     */
    public void setScannerSettings(Map<String, String> settings) {
        // Like setBarcodeMap, errors are logged and swallowed.
        try {
            POSLinkScannerHw scannerHw = POSLinkScannerHw.getInstance(context);
            scannerHw.setScannerSettings(settings);
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * A listener interface to get scan results
     * You can use this to get getFormat and getContent
     *
     * @see #start(IScanListener)
     */
    public interface IScanListener extends IBaseScanListener<ScanResult> {
        /**
         * Receives a ScanResult that carries both the barcode format and its content.
         */
        void onRead(ScanResult data);

        void onFinish();
    }
}
