/*
 * Exposes one DES call from a ComputingManager class loaded by name through NeptuneBase.loadDex.
 * The constructor looks up that class's singleton and its des Method once, and each des call then
 * invokes them by reflection.
 */
package com.pax.poslink.internal;

import android.content.Context;

import com.pax.poslink.peripheries.NeptuneBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ComputingProxy implements ComputingApi {

    private Method desMethod;

    private Object instance;

    /**
     * Lookup failures are only logged. If they happen, des later returns null.
     */
    public ComputingProxy(Context context) {
        try {
            ClassLoader pxClassLoader = NeptuneBase.loadDex(context);
            Class<?> clazz = pxClassLoader.loadClass("com.pax.api.ComputingManager");
            instance = invokeGetInstance(clazz);

            // The signature looked up is des(byte[], byte[], byte), with mode as a primitive byte.
            // A boxed Byte class in this array would not match.
            Class[] clArray = new Class[3];
            clArray[0] = byte[].class;
            clArray[1] = byte[].class;
            clArray[2] = byte.class;
            desMethod = clazz.getMethod("des", clArray);

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    private static <T> Object invokeGetInstance(Class<T> clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getInstance = clazz.getMethod("getInstance");
        return getInstance.invoke(null);
    }

    @Override
    public byte[] des(byte[] data, byte[] key, byte mode) {
        // Stays null when the call fails, so no caller takes a failure for encrypted data.
        byte[] encryptData = null;
        try {
            // Any failure is logged and swallowed here, including a null Method left by a failed
            // constructor.
            encryptData = (byte[]) desMethod.invoke(instance, data, key, mode);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return encryptData;
    }
}
