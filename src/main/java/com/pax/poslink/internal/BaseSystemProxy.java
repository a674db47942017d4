/*
 * Bridges BaseSystemApi calls to a BaseSystemManager class that is loaded by name through the
 * class loader from NeptuneBase.loadDex, and calls it only by reflection. The constructor looks up
 * that class's singleton and each Method once and caches them in fields. Each API method then
 * invokes its cached Method on the singleton. Failures become BaseSystemException: the cause of
 * the reflective exception is read for a public int exceptionCode field, and mapBaseError turns
 * that number into an EBaseSystemException value.
 */
package com.pax.poslink.internal;

import android.content.Context;

import com.pax.poslink.exceptions.BaseSystemException;
import com.pax.poslink.exceptions.EBaseSystemException;
import com.pax.poslink.peripheries.BaseSystemManager;
import com.pax.poslink.peripheries.NeptuneBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseSystemProxy implements BaseSystemApi {

    private Method ledControlMethod;
    private Method beepMethod;
    private Method beepFMethod;
    private Method baseStatusMethod;
    private Method pciGetRandomMethod;
    private Method devNotifyLightMethod;
    private Method readSnMethod;

    private Object instance;

    /**
     * Lookup failures are only logged, so instance or the Method fields after the failing step
     * stay null. A later call through a null Method throws NullPointerException, which has no
     * cause, so getExceptionCode gives -1 and the caller sees ERROR_CLOCK_CHIP.
     */
    public BaseSystemProxy(Context context) {
        try {
            ClassLoader pxClassLoader = NeptuneBase.loadDex(context);
            Class<?> clazz = pxClassLoader.loadClass("com.pax.api.BaseSystemManager");
            instance = invokeGetInstance(clazz);
            // Parameter types must match the target signatures exactly, as primitive byte and int
            // rather than boxed types. Otherwise getMethod throws NoSuchMethodException and every
            // lookup after it is skipped.
            ledControlMethod = clazz.getMethod("ledControl", byte.class, byte.class);
            beepMethod = clazz.getMethod("beep");
            beepFMethod = clazz.getMethod("beepF", byte.class, int.class);
            baseStatusMethod = clazz.getMethod("getBaseStatus");
            pciGetRandomMethod = clazz.getMethod("pciGetRandom", int.class);
            devNotifyLightMethod = clazz.getMethod("devNotifyLight", byte.class, byte.class);
            readSnMethod = clazz.getMethod("readSN");
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    @Override
    public void ledControl(byte ledCode, BaseSystemManager.LedMode mode) throws BaseSystemException {
        try {
            ledControlMethod.invoke(instance, ledCode, mode.getMode());
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is what carries the exceptionCode field.
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void beep() throws BaseSystemException {
        try {
            beepMethod.invoke(instance);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void beepF(byte frequency, int delay) throws BaseSystemException {
        try {
            beepFMethod.invoke(instance, frequency, delay);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public boolean isBaseReady() throws BaseSystemException {
        try {
            Integer state = (Integer) baseStatusMethod.invoke(instance);
            // The base counts as ready only when the status is exactly 1. A null status makes the
            // unboxing throw, and that is mapped from code -1. Failures from here down are
            // rethrown without being logged.
            return state == 1;
        } catch (Exception e) {
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public byte[] pciGetRandom(int size) throws BaseSystemException {
        try {
            // size is passed to the target as is, and the array the target returns is handed back
            // directly.
            return (byte[]) pciGetRandomMethod.invoke(instance, size);
        } catch (Exception e) {
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void devNotifyLight(byte LightColor, byte Times) throws BaseSystemException {
        try {
            devNotifyLightMethod.invoke(instance, LightColor, Times);
        } catch (Exception e) {
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }

    /**
     * Translates the target's numeric code into the enum. For example, a cause whose exceptionCode
     * is 0x63 gives DEVICES_ERR_CONNECT. A code that is not listed, such as 0x20, falls to
     * DEVICES_ERR_UNEXPECTED.
     */
    private EBaseSystemException mapBaseError(int code) {
        switch (code) {
            // -1 is also what getExceptionCode returns when no code can be read, so lookup
            // failures and exceptions without a cause surface as this value.
            case -1:
                return EBaseSystemException.ERROR_CLOCK_CHIP;
            case 0x01:
                return EBaseSystemException.ERROR_YEAR;
            case 0x02:
                return EBaseSystemException.ERROR_MONTH;
            case 0x03:
                return EBaseSystemException.ERROR_DAY;
            case 0x04:
                return EBaseSystemException.ERROR_HOUR;
            case 0x05:
                return EBaseSystemException.ERROR_MIN;
            case 0x06:
                return EBaseSystemException.ERROR_SECOND;
            case 0x07:
                return EBaseSystemException.ERROR_TIME_LENGTH;
            case 0x10:
                return EBaseSystemException.ERROR_WRITE_CSN;
            case 0x61:
                return EBaseSystemException.DEVICES_ERR_UNEXPECTED;
            case 0x62:
                return EBaseSystemException.DEVICES_ERR_INVALID_ARGUMENT;
            case 0x63:
                return EBaseSystemException.DEVICES_ERR_CONNECT;
            case 0x64:
                return EBaseSystemException.DEVICES_ERR_NO_SUPPORT;
            case 0x65:
                return EBaseSystemException.DEVICES_ERR_NO_PERMISSION;
            case 0x66:
                return EBaseSystemException.ERROR_DISABLED;
            default:
                return EBaseSystemException.DEVICES_ERR_UNEXPECTED;
        }
    }

    /**
     * Calls the static no-argument getInstance. A null receiver is what Method.invoke takes for a
     * static method.
     */
    private static <T> Object invokeGetInstance(Class<T> clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getInstance = clazz.getMethod("getInstance");
        return getInstance.invoke(null);
    }

    /**
     * Reads a public int field named exceptionCode from the throwable by reflection. A null
     * throwable, a missing or non-public field, or a field that cannot be read as an int all end
     * in the catch and yield -1.
     */
    private static int getExceptionCode(Throwable ex) {
        int exceptionCode;
        try {
            Field exceptionCodeField = ex.getClass().getField("exceptionCode");
            exceptionCode = exceptionCodeField.getInt(ex);
        } catch (Exception e) {
            exceptionCode = -1;
        }

        return exceptionCode;
    }

    /**
     * Casts the reflective result to String. A ClassCastException here has no cause, so it is
     * reported through the same mapping as code -1.
     */
    public String readSn() throws BaseSystemException {
        try {
            return (String) readSnMethod.invoke(instance);
        } catch (Exception e) {
            throw new BaseSystemException(mapBaseError(getExceptionCode(e.getCause())));
        }
    }
}
