/*
 * Exposes a hardware barcode scanner through ScannerHwApi by calling a scanner manager class
 * loaded at runtime from the dex that NeptuneBase provides. The constructor fetches the manager
 * singleton and resolves each method once, and every public operation invokes one of them on that
 * instance. All operations share one failure path: the exception is logged, the exceptionCode of
 * its cause is read, and toHwError turns that number into the EScannerHwException carried by the
 * thrown PaxScannerHwException. No call order is enforced here.
 */
package com.pax.poslink.internal;

import android.content.Context;

import com.pax.poslink.entity.ScanResult;
import com.pax.poslink.exceptions.EScannerHwException;
import com.pax.poslink.exceptions.PaxScannerHwException;
import com.pax.poslink.peripheries.NeptuneBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ScannerHwAdapter implements ScannerHwApi {
  private Object scannerInstance;
  private Method openMethod;
  private Method closeMethod;
  private Method stopMethod;
  private Method readMethod;
  private Method getBarcodeMapMethod;
  private Method getSettingsMethod;
  private Method setBarcodeMapMethod;
  private Method setSettingsMethod;

  /**
   * A failure here is logged and not rethrown, so unresolved Method fields stay null. Each later
   * call then fails with an exception that has no cause, which maps to DEVICES_ERR_UNEXPECTED.
   */
  public ScannerHwAdapter(Context context) {
    try {
      final Class<?> scannerClass = loadScannerClass(context);
      scannerInstance = createManagerInstance(scannerClass);
      openMethod = scannerClass.getMethod("scanOpen");
      closeMethod = scannerClass.getMethod("scanClose");
      stopMethod = scannerClass.getMethod("scanStop");
      readMethod = scannerClass.getMethod("scanRead", int.class);
      getBarcodeMapMethod = scannerClass.getMethod("getBarcodeMap");
      getSettingsMethod = scannerClass.getMethod("getScannerSettings");
      setBarcodeMapMethod = scannerClass.getMethod("setBarcodeMap", Map.class);
      setSettingsMethod = scannerClass.getMethod("setScannerSettings", Map.class);
    } catch (Exception e) {
      logError(e);
    }
  }

  private Class<?> loadScannerClass(Context context) throws Exception {
    return NeptuneBase.loadDex(context).loadClass("com.pax.api.scanner.hw.ScannerManagerHw");
  }

  /**
   * getInstance is invoked as a static method, which is why the receiver is null.
   */
  private static Object createManagerInstance(Class<?> managerClass) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    return managerClass.getMethod("getInstance").invoke(null);
  }

  private static void logError(Exception e) {
    LogStaticWrapper.getLog().exceptionLog(e);
  }

  @Override
  public void openScanner() throws PaxScannerHwException {
    try {
      openMethod.invoke(scannerInstance);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  @Override
  public void closeScanner() throws PaxScannerHwException {
    try {
      closeMethod.invoke(scannerInstance);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  @Override
  public void stopScan() throws PaxScannerHwException {
    try {
      stopMethod.invoke(scannerInstance);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  @Override
  public Map<String, Integer> getBarcodeMap() throws PaxScannerHwException {
    try {
      //noinspection unchecked
      return (Map<String, Integer>) getBarcodeMapMethod.invoke(scannerInstance);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  @Override
  public ScanResult readScan(int timeoutMillis) throws PaxScannerHwException {
    Object result;
    try {
      result = readMethod.invoke(scannerInstance, timeoutMillis);
      // A null result from the vendor read becomes a ScanResult with null format and content
      // rather than an error.
      if (result == null) {
        return new ScanResult(null, null);
      }
      // Format and content are looked up by name on the result's runtime class. A value that is
      // not a String makes the cast fail, and that causeless exception ends in
      // DEVICES_ERR_UNEXPECTED.
      Object format = result.getClass().getMethod("getFormat").invoke(result);
      Object content = result.getClass().getMethod("getContent").invoke(result);
      return new ScanResult(format == null ? null : (String) format, content == null ? null : (String) content);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  /**
   * Returns -1 when the throwable is null or lacks a public int exceptionCode, as with exceptions
   * raised here rather than by the vendor. toHwError has no case for -1.
   */
  private static int getExceptionCode(Throwable throwable) {
    try {
      return throwable.getClass().getField("exceptionCode").getInt(throwable);
    } catch (Exception e) {
      return -1;
    }
  }

  private EScannerHwException toHwError(int errorCode) {
    // Vendor codes map one to one, for example -4 to SCANNER_HW_ERR_OUT_OF_TIME and 98 to
    // DEVICES_ERR_INVALID_ARGUMENT. Any other value, including the -1 fallback, becomes
    // DEVICES_ERR_UNEXPECTED.
    switch (errorCode) {
      case 1:
        return EScannerHwException.SERVICE_NOT_AVAILABLE;
      case -2:
        return EScannerHwException.SCANNER_HW_ERR_NO_MODULE;
      case -3:
        return EScannerHwException.SCANNER_HW_ERR_EXECUTE;
      case -4:
        return EScannerHwException.SCANNER_HW_ERR_OUT_OF_TIME;
      case -5:
        return EScannerHwException.SCANNER_HW_ERR_SEND_SIGNAL;
      case -6:
        return EScannerHwException.SCANNER_HW_ERR_COMMUNICATION;
      case -7:
        return EScannerHwException.SCANNER_HW_ERR_USER_STOP_OP;
      case 98:
        return EScannerHwException.DEVICES_ERR_INVALID_ARGUMENT;
      case 100:
        return EScannerHwException.DEVICES_ERR_NO_SUPPORT;
      default:
        return EScannerHwException.DEVICES_ERR_UNEXPECTED;
    }
  }

  @Override
  public void setBarcodeMap(Map<String, Integer> map) throws PaxScannerHwException {
    try {
      // The map is passed to the vendor as given, with no check of its entries here.
      setBarcodeMapMethod.invoke(scannerInstance, map);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  @Override
  public Map<String, String> getScannerSettings() throws PaxScannerHwException {
    try {
      //noinspection unchecked
      return (Map<String, String>) getSettingsMethod.invoke(scannerInstance);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }

  @Override
  public void setScannerSettings(Map<String, String> map) throws PaxScannerHwException {
    try {
      // As with setBarcodeMap, the map is handed over unchanged, and a vendor rejection is
      // reported only through the translated code.
      setSettingsMethod.invoke(scannerInstance, map);
    } catch (Exception e) {
      logError(e);
      throw new PaxScannerHwException(toHwError(getExceptionCode(e.getCause())));
    }
  }
}
