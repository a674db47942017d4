/*
 * Drives one serial port through a port manager class loaded at runtime, calling it by reflection
 * with the port number fixed at construction. The constructor resolves the manager instance and
 * its methods once, and every operation reuses them. Vendor failures arrive wrapped by reflection,
 * so handlers pass the cause to translateError and get back one of the negative codes described in
 * ERROR_MESSAGES. Each operation then chooses to log, return a code, return empty data or rethrow.
 */
package com.pax.poslink.internal;

import android.content.Context;

import com.pax.poslink.peripheries.NeptuneBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Method;
import java.util.Map;

public class PortManagerProxy {
  /**
   * Maps vendor exceptionCode values to this class's codes. For example, vendor 3 becomes -103,
   * which ERROR_MESSAGES gives as "CHANNEL IS NOT OPEN". Codes absent here become -99.
   */
  private static final Map<Integer, Integer> ERROR_CODE_MAP = MapBuilder.<Integer, Integer>create()
      .put(-0x10, -116)
      .put(3, -103)
      .put(16, -216)
      .put(2, -202)
      .put(5, -205)
      .put(-255, -101)
      .build();
  public static final Map<Integer, String> ERROR_MESSAGES = MapBuilder.<Integer, String>create()
      .put(-116, "CHANNEL IS OCCUPIED")
      .put(-103, "CHANNEL IS NOT OPEN")
      .put(-216, "DEVICE NOT FIND")
      .put(-202, "INVALID CHANNEL NUMBER")
      .put(-205, "NO AVAILABLE PORTS")
      .put(-101, "TIMEOUT RECEIVING DATA")
      .put(-99, "UNKNOWN ERROR")
      .build();
  private byte portNumber;
  private Method openMethod;
  private Method sendMethod;
  private Method receiveMethod;
  private Method closeMethod;
  private Object portManager;
  private Method resetMethod;
  private Method txPoolCheckMethod;

  /**
   * A load or lookup failure is only logged, so the later fields stay null and later operations
   * fail when they invoke them.
   */
  public PortManagerProxy(Context context, byte portNumber) {
    this.portNumber = portNumber;
    try {
      final Class<?> portManagerClass = NeptuneBase.loadDex(context).loadClass("com.pax.api.PortManager");
      portManager = portManagerClass.getMethod("getInstance").invoke(null);
      openMethod = portManagerClass.getMethod("portOpen", byte.class, String.class);
      closeMethod = portManagerClass.getMethod("portClose", byte.class);
      receiveMethod = portManagerClass.getMethod("portRecvs", byte.class, int.class, int.class);
      sendMethod = portManagerClass.getMethod("portSends", byte.class, byte[].class);
      resetMethod = portManagerClass.getMethod("portReset", byte.class);
      txPoolCheckMethod = portManagerClass.getMethod("portTxPoolCheck", byte.class);
    } catch (Exception e) {
      LogStaticWrapper.getLog().exceptionLog(e);
    }
  }

  public int open(String baudRate) {
    try {
      openMethod.invoke(portManager, portNumber, baudRate);
      return 0;
    } catch (Exception e) {
      try {
        // Returns the mapped code. If the cause is null or has no readable exceptionCode,
        // translation throws, and the failure is logged and reported as -1.
        return translateError(e.getCause());
      } catch (Exception ignored) {}
      LogStaticWrapper.getLog().exceptionLog(e);
      return -1;
    }
  }

  /**
   * Unlike sendLogged, this lets failures reach the caller, with vendor errors wrapped in
   * InvocationTargetException.
   */
  public void send(byte[] bytes) throws Exception {
    sendMethod.invoke(portManager, portNumber, bytes);
  }

  public int reset() {
    try {
      resetMethod.invoke(portManager, portNumber);
      return 0;
    } catch (Exception e) {
      try {
        int code = translateError(e.getCause());
        // a channel that is not open is not logged
        if(code != -103) {
          LogStaticWrapper.getLog().exceptionLog(e);
        }
        return code;
      } catch (Exception ignored) {}
    }
    return 0;
  }

  public void close() {
    try {
      closeMethod.invoke(portManager, portNumber);
    } catch (Exception e) {
      try {
        // Only a vendor code that maps to -202 returns quietly. Every other failure, including one
        // that cannot be translated, is logged below.
        int code = translateError(e.getCause());
        // an invalid channel number is not logged
        if(code == -202) {
          return;
        }
      } catch (Exception ignored) {}
      LogStaticWrapper.getLog().exceptionLog(e);
    }
  }

  public void sendLogged(byte[] data) {
    try {
      sendMethod.invoke(portManager, portNumber, data);
    } catch (Exception e) {
      LogStaticWrapper.getLog().exceptionLog(e);
    }
  }

  /**
   * Every failure yields an empty array rather than null, so the result alone does not tell a
   * timeout from other errors.
   */
  public byte[] receive(int timeoutMillis, int receiveLength) {
    try {
      return (byte[]) receiveMethod.invoke(portManager, portNumber, timeoutMillis, receiveLength);
    } catch (Exception e) {
      try {
        int errorType = translateError(e.getCause());
        // timeouts and unknown errors are not logged
        if(errorType == -101 || errorType == -99) {
          return new byte[0];
        }
      } catch (Exception ignored) {}
      LogStaticWrapper.getLog().exceptionLog(e);
      return new byte[0];
    }
  }

  /**
   * Reads the public exceptionCode field of the vendor exception. For example, 16 maps to -216,
   * while an unmapped 7 logs "PortManager Error=7" and returns -99.
   */
  private static int translateError(Throwable e) throws NoSuchFieldException, IllegalAccessException {
    int code = e.getClass().getField("exceptionCode").getInt(e);
    if(ERROR_CODE_MAP.containsKey(code)) {
      return ERROR_CODE_MAP.get(code);
    } else {
      LogStaticWrapper.getLog().e("PortManager Error=" + code);
      return -99;
    }
  }

  public boolean isTxPoolAvailable() {
    try {
      // Reports available only when the vendor call returns the byte 0; any failure is logged and
      // reported as unavailable.
      return ((Byte)txPoolCheckMethod.invoke(portManager, portNumber)) == 0;
    } catch (Exception e) {
      LogStaticWrapper.getLog().exceptionLog(e);
    }
    return false;
  }
}
