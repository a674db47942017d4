package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.poslink.internal.MapBuilder;
import com.pax.poslink.internal.TaskExecutor;
import com.pax.poslink.util.ArrayUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An API class to control and use POSLink SDK decoder for the barcode digital image.
 *
 * @see POSLinkScanner
 */
public class POSLinkScanDecoder {

    /**
     * Process-wide singleton created lazily in getInstance; every caller shares one decoder state
     * and one disabled-format list.
     */
    private static POSLinkScanDecoder instance;
    private final Context appContext;

    private Object scanner;

    /**
     * Holds the alias names (for example "UPC-A") the caller has disabled. decode() filters
     * results by this list, because the device can only switch the whole "UPC" family on or off.
     */
    private List<String> disabledFormats = new ArrayList<>(8);
    /**
     * Maps caller-facing alias names to the family name the device knows. Both "UPC-A" and "UPC-E"
     * collapse to "UPC", which owns one device code.
     */
    private static final Map<String, String> aliasMap = MapBuilder.<String, String>builder()
            .put("UPC-A", "UPC")
            .put("UPC-E", "UPC")
            .build();

    /**
     * Integer codes passed to disableCodec/enableCodec on the device. Names not in this map, after
     * alias resolution, are silently ignored.
     */
    private static final Map<String, Integer> formatCodes = MapBuilder.<String, Integer>builder()
            .put("UPC", 1)
            .put("C39", 2)
            .put("C128", 3)
            .put("I25", 4)
            .put("C93", 5)
            .put("GS1 DATABAR", 6)
            .put("MSI", 7)
            .put("CODEBLOCK F", 8)
            .put("PDF417", 9)
            .put("MICROPDF", 10)
            .put("MAXICODE", 11)
            .put("QR CODE", 12)
            .put("DATA MATRIX", 13)
            .put("AZTEC", 14)
            .put("HAXIN", 15)
            .put("MATRIX 25", 16)
            .put("TRIOPTIC", 17)
            .put("STRAIGHT 25", 18)
            .put("TELEPEN", 19)
            .put("C11", 20)
            .put("NEC25", 21)
            .put("CodaBar", 22)
            .put("HK25", 23)
            .put("POSTAL", 24)
            .build();

    /**
     * Precondition for every public method except init(); scanner is only non-null between a
     * successful init() and release().
     */
    private void ensureInitialized() {
        if (scanner == null) {
            throw new IllegalAccessError("init() is not called!");
        }
    }

    /**
     * Each call loads the device API dex again through NeptuneBase; disableFormat/enableFormat use
     * this to reach the same singleton that init() stored.
     */
    private Class<?> loadScannerManagerClass(Context context) throws Exception {
        ClassLoader loader = NeptuneBase.loadDex(context);
        return loader.loadClass("com.pax.api.scanner.lite.ScannerManagerLite");
    }

    private static Object invokeGetInstance(Class<?> clz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getInstanceMethod = clz.getMethod("getInstance");
        return getInstanceMethod.invoke(null);
    }

    private static void logException(Exception e) {
        e.printStackTrace();
        LogStaticWrapper.getLog().exceptionLog(e);
    }

    /**
     * Keeps the application context, so the singleton does not hold on to an Activity.
     */
    private POSLinkScanDecoder(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Get the POSLinkScanDecoder instance.
     *
     * @param context A context used to get the application context.
     * @return An instance of POSLinkScanDecoder
     */
    public static synchronized POSLinkScanDecoder getInstance(Context context) {
        // The context is only used on first creation; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            instance = new POSLinkScanDecoder(context);
        }
        return instance;
    }

    /**
     * Asyn Decode a digital image and get a decoded result.
     *
     * @param data     Data of a digital image.
     * @param callback A callback after the decode is done.
     * @see #decode(byte[])
     */
    public void asyncDecode(final byte[] data, final DecodeCallback callback) {
        // Runs on the shared TaskExecutor, so the callback fires on that worker thread, not the
        // caller's. A failed decode still calls back, with null format and content.
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                callback.onDecoded(decode(data));
            }
        });
    }

    /**
     * Decode a digital image and get a decoded result.
     *
     * @param data Data of a digital image.
     * @return Decoded result.
     * @see #asyncDecode(byte[], DecodeCallback)
     */
    public DecodeResult decode(byte[] data) {
        ensureInitialized();

        try {
            // Each call looks up the method by reflection, because the device API classes are only
            // reachable through the dynamically loaded class loader.
            Method startDecodeMethod = scanner.getClass().getMethod("startDecode", byte[].class);
            Object decodeResult = startDecodeMethod.invoke(scanner, (Object) data);
            // A null device result means nothing was decoded. The caller always gets a non-null
            // DecodeResult whose fields may be null.
            if (decodeResult == null) {
                return new DecodeResult(null, null);
            } else {
                DecodeResult result;

                Method getFormatMethod = decodeResult.getClass().getMethod("getFormat");
                Object format = getFormatMethod.invoke(decodeResult);

                Method getContentMethod = decodeResult.getClass().getMethod("getContent");
                Object content = getContentMethod.invoke(decodeResult);

                // The DecodeResult constructor runs normalizeFormat, so "UPC" may already be
                // turned into "UPC-A" or "UPC-E" before the disabled check below.
                result = new DecodeResult(
                        format == null ? null : (String) format,
                        content == null ? null : (String) content
                );

                // Drops results whose specific UPC variant was disabled while the shared "UPC"
                // codec is still on. Example: with only "UPC-A" disabled, a 12-digit UPC read
                // returns an empty result.
                if (disabledFormats.contains(result.getFormat())) {
                    return new DecodeResult(null, null);
                }

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().e(e.getMessage());
            return new DecodeResult(null, null);
        }
    }

    /**
     * Disable a decoder for a barcode format.
     * This method should be called after this entity is init()ed.
     *
     * @param format the name of a barcode format
     * @see #enableFormat(String)
     */
    public void disableFormat(String format) {
        ensureInitialized();
        LogStaticWrapper.getLog().v("Disable:" + format);

        // For an alias, the name is first recorded. The device's family codec is only turned off
        // once every alias of that family is disabled. Example: disabling "UPC-A" alone leaves
        // "UPC" on; disabling "UPC-E" as well turns it off.
        if (aliasMap.containsKey(format)) {
            // Each alias is recorded once, so a single remove() in enableFormat clears it.
            if (!disabledFormats.contains(format)) {
                disabledFormats.add(format);
            }
            format = aliasMap.get(format);

            List<String> formatList = ArrayUtil.getKeyListFromValue(aliasMap, format);
            // Not every sibling alias is disabled yet, so the device codec stays on and decode()
            // filters instead.
            if (!ArrayUtil.listContainsSubList(disabledFormats, formatList)) {
                return;
            }
        }
        Integer intValue = formatCodes.get(format);
        if (intValue == null) {
            return;
        }

        try {
            Class<?> clz = loadScannerManagerClass(appContext);
            Object scannerManagerLite = invokeGetInstance(clz);
            Method disableCodecMethod = scannerManagerLite.getClass().getMethod("disableCodec", int.class);
            disableCodecMethod.invoke(scannerManagerLite, intValue.intValue());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Enable a decoder for a barcode format.
     * This method should be called after this entity is init()ed.
     *
     * @param format the name of a barcode format
     * @see #disableFormat(String)
     */
    public void enableFormat(String format) {
        ensureInitialized();
        LogStaticWrapper.getLog().v("Enable:" + format);

        // Any alias being enabled turns the whole family back on in the device. A sibling alias
        // that is still listed remains filtered in decode().
        if (aliasMap.containsKey(format)) {
            disabledFormats.remove(format);
            format = aliasMap.get(format);
        }
        Integer intValue = formatCodes.get(format);
        if (intValue == null) {
            return;
        }

        try {
            Class<?> clz = loadScannerManagerClass(appContext);
            Object scannerManagerLite = invokeGetInstance(clz);
            Method enableCodecMethod = scannerManagerLite.getClass().getMethod("enableCodec", int.class);
            enableCodecMethod.invoke(scannerManagerLite, intValue.intValue());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Init.
     *
     * @param width  The width of image data.
     * @param height The height of image data.
     * @return true if successful
     */
    public boolean init(int width, int height) {
        LogStaticWrapper.getLog().v("Init scanner decoder:Width=" + width + ", Height=" + height);

        // The scanner field is only valid if init on the device returns without an exception. On
        // failure it may still hold the instance, even though false is returned.
        try {
            Class<?> clz = loadScannerManagerClass(appContext);
            scanner = invokeGetInstance(clz);
            Method initMethod = scanner.getClass().getMethod("init", Context.class, int.class, int.class);
            initMethod.invoke(scanner, appContext, width, height);
            return true;
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    /**
     * Release this entity. init() must be called again before it is used.
     */
    public synchronized void release() {
        // Throws if release() runs before init() or twice in a row.
        ensureInitialized();
        LogStaticWrapper.getLog().v("Release scanner decoder");

        try {
            Method unInitMethod = scanner.getClass().getMethod("unInit");
            unInitMethod.invoke(scanner);
        } catch (Exception e) {
            logException(e);
        }

        // Cleared even when unInit failed, so init() must be called again before the next use.
        scanner = null;
    }

    /**
     * A callback class. will be called after the decode is done.
     *
     * @see #asyncDecode(byte[], DecodeCallback)
     */
    public interface DecodeCallback {
        void onDecoded(DecodeResult result);
    }

    /**
     * The decoded result.
     */
    public static class DecodeResult {
        private String format;
        private String content;

        private DecodeResult(String format, String content) {
            this.format = normalizeFormat(format, content);
            this.content = content;
        }

        /**
         * Refines the device's family name "UPC" by content length. 12 characters gives "UPC-A". 7
         * or 8 characters starting with 0 or 1 gives "UPC-E". Any other UPC content stays "UPC".
         */
        private static String normalizeFormat(String format, String content) {
            if ("UPC".equals(format) && content != null) {
                if (content.length() == 12) {
                    return "UPC-A";
                } else if (content.length() == 7 || content.length() == 8) {
                    if (content.startsWith("0") || content.startsWith("1")) {
                        return "UPC-E";
                    }
                }
            }
            return format;
        }

        public String getContent() {
            return content;
        }

        public String getFormat() {
            return format;
        }
    }
}
