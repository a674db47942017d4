/*
 * Drives a contact smart-card reader through a vendor library that is loaded at run time and
 * reached only by reflection. The constructor loads the vendor classes, fetches the IccManager
 * singleton and caches its Method handles. Every other method then invokes one of those handles on
 * the singleton with a card channel byte. Errors raised inside the vendor code carry a numeric
 * exceptionCode, which getExceptionCode reads and mapErrorCode turns into an EIccPaxException
 * carried by a PaxIccException.
 */
package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.poslink.entity.ApduRespInfo;
import com.pax.poslink.entity.ApduSendInfo;
import com.pax.poslink.exceptions.EIccPaxException;
import com.pax.poslink.exceptions.PaxIccException;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

class IccReflectBridge {
    /**
     * Filled only by the constructor; if one lookup there fails, the handles after it stay null
     * and the failure is only logged.
     */
    private Object iccManager;
    private Method iccClose;
    private Method iccDetect;
    private Method iccInit;
    private Method iccLight;
    private Method iccAutoResp;
    private Method iccIsoCommand;
    /**
     * Kept so that buildApduSend can find the request constructor and the iccIsoCommand lookup can
     * name its parameter type.
     */
    private Class<?> cApduSend;

    /**
     * Only channel 0 is rejected; every other byte passes and is left for the vendor call to
     * judge.
     */
    private boolean checkChannel(byte channel) {
        return channel != (byte) 0;
    }

    protected void autoResp(byte channel, boolean yes) throws PaxIccException {
        try {
            if (!checkChannel(channel))
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            iccAutoResp.invoke(iccManager, channel, (byte) (yes ? 0x01 : 0x00));
        } catch (PaxIccException pie) {
            throw pie;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            // Method.invoke wraps the vendor's exception in an InvocationTargetException, so
            // getCause yields the object carrying exceptionCode; when there is no cause, the code
            // becomes -1 and then DEVICES_ERR_UNEXPECTED.
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }

    protected ApduRespInfo isoCommand(byte channel, ApduSendInfo send) throws PaxIccException {
        try {
            if (!checkChannel(channel))
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            // The result can be null, because parseApduResp returns null when the response fields
            // cannot be read.
            Object result = iccIsoCommand.invoke(iccManager, channel, buildApduSend(send));
            return parseApduResp(result);
        } catch (PaxIccException pie) {
            throw pie;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }

    private Object buildApduSend(ApduSendInfo info) throws PaxIccException {
        try {
            // Uses the APDU_SEND constructor taking command, input data, Lc and Le; Lc and Le are
            // narrowed to short, so values outside that range wrap.
            Constructor<?> constructor = cApduSend.getConstructor(new Class[]{byte[].class, byte[].class, short.class, short.class});
            return constructor.newInstance(info.getCommand(), info.getDataIn(), (short) info.getLc(), (short) info.getLe());
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }

    /**
     * Copies the public SWA, SWB, DataOut and LenOut fields of the vendor response into an
     * ApduRespInfo; any reflection failure is logged and yields null instead of an exception.
     */
    private ApduRespInfo parseApduResp(Object resp) {
        try {
            Field fSWA = resp.getClass().getField("SWA");
            Field fSWB = resp.getClass().getField("SWB");
            Field fDataOut = resp.getClass().getField("DataOut");
            Field fLenOut = resp.getClass().getField("LenOut");
            ApduRespInfo respInfo = new ApduRespInfo(fSWA.getByte(resp), fSWB.getByte(resp), (byte[]) fDataOut.get(resp), (Short) fLenOut.get(resp));
            return respInfo;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    /**
     * Reads the public int field exceptionCode; a null cause or one without that field yields -1.
     */
    private static int getExceptionCode(Throwable cause) {
        try {
            return cause.getClass().getField("exceptionCode").getInt(cause);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Codes not listed, such as -1 from getExceptionCode, fall to DEVICES_ERR_UNEXPECTED, the same
     * result as 97.
     */
    private EIccPaxException mapErrorCode(int exceptionCode) {
        switch (exceptionCode) {
            case -2:
                return EIccPaxException.ICC_ERR_PULLOUT_CARD;
            case 7:
                return EIccPaxException.ICC_ERR_NO_RESET;
            case 3:
                return EIccPaxException.ICC_ERR_PARITY;
            case 6:
                return EIccPaxException.ICC_ERR_PROTOCOL;
            case 4:
                return EIccPaxException.ICC_ERR_CHANNEL;
            case 1:
                return EIccPaxException.ICC_ERR_TIMEOUT;
            case 5:
                return EIccPaxException.ICC_ERR_DATA_LEN;
            case 99:
                return EIccPaxException.DEVICES_ERR_CONNECT;
            case 100:
                return EIccPaxException.DEVICES_ERR_NO_SUPPORT;
            case 101:
                return EIccPaxException.DEVICES_ERR_NO_PERMISSION;
            case 102:
                return EIccPaxException.ERROR_DISABLED;
            case 98:
                return EIccPaxException.DEVICES_ERR_INVALID_ARGUMENT;
            case 97:
                return EIccPaxException.DEVICES_ERR_UNEXPECTED;
            default:
                return EIccPaxException.DEVICES_ERR_UNEXPECTED;
        }
    }

    public IccReflectBridge(Context context) {
        try {
            // APDU_RESP is loaded but not kept; if it fails to load, none of the lookups below
            // run.
            ClassLoader paxClassLoader = NeptuneBase.loadDex(context);
            Class<?> cIccManager = paxClassLoader.loadClass("com.pax.api.IccManager");
            paxClassLoader.loadClass("com.pax.api.model.APDU_RESP");
            cApduSend = paxClassLoader.loadClass("com.pax.api.model.APDU_SEND");

            // getInstance is static, hence the null receiver.
            iccManager = cIccManager.getMethod("getInstance").invoke(null);
            iccInit = cIccManager.getMethod("iccInit", new Class[]{byte.class});
            iccClose = cIccManager.getMethod("iccClose", new Class[]{byte.class});
            iccDetect = cIccManager.getMethod("iccDetect", new Class[]{byte.class});
            iccLight = cIccManager.getMethod("iccLight", new Class[]{byte.class});
            iccAutoResp = cIccManager.getMethod("iccAutoResp", new Class[]{byte.class, byte.class});
            iccIsoCommand = cIccManager.getMethod("iccIsoCommand", new Class[]{byte.class, cApduSend});
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    protected void close(byte channel) throws PaxIccException {
        try {
            if (!checkChannel(channel))
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            iccClose.invoke(iccManager, channel);
        } catch (PaxIccException pie) {
            throw pie;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }

    protected boolean detect(byte channel) throws PaxIccException {
        try {
            if (!checkChannel(channel))
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            return (boolean) iccDetect.invoke(iccManager, channel);
        } catch (PaxIccException pie) {
            throw pie;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }

    protected byte[] init(byte channel) throws PaxIccException {
        try {
            if (!checkChannel(channel))
                throw new PaxIccException(EIccPaxException.ICC_ERR_CHANNEL);
            return (byte[]) iccInit.invoke(iccManager, channel);
        } catch (PaxIccException pie) {
            throw pie;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }

    protected void light(byte channel) throws PaxIccException {
        try {
            iccLight.invoke(iccManager, channel);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            throw new PaxIccException(mapErrorCode(getExceptionCode(e.getCause())));
        }
    }
}
