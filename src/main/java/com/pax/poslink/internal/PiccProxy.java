/*
 * Drives a contactless card reader through a PiccManager class loaded by name via
 * NeptuneBase.loadDex, calling each operation by reflection on that class's singleton. The
 * constructor resolves the Method objects and the PICC_PARA parameter class once. Each API method
 * then invokes its Method with the caller's arguments and casts the result to the expected type.
 * Failures become PiccException: the cause of the reflective exception is read for a public int
 * exceptionCode, and mapPiccError turns that into an EPiccException. detectCard and piccSetup also
 * move data through public fields accessed by name.
 */
package com.pax.poslink.internal;

import android.content.Context;

import com.pax.poslink.exceptions.EPiccException;
import com.pax.poslink.exceptions.PiccException;
import com.pax.poslink.peripheries.NeptuneBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PiccProxy implements PiccApi {

    /**
     * Only getInstance fills this cache; the public constructor can still create further objects.
     */
    private static PiccProxy instance;

    private Method m1ReadBlockMethod;
    private Method m1AuthorityMethod;
    private Method m1OperateMethod;
    private Method m1WriteBlockMethod;

    private Method piccCloseMethod;
    private Method piccOpenMethod;

    private Method piccDetectMethod;
    private Method piccCmdExchangeMethod;
    private Method piccSetupMethod;

    private Object piccManager;

    /**
     * picc参数
     */
    private Class<?> paraClass;

    /**
     * Synchronized, so concurrent first calls build a single object. A null context returns null
     * and caches nothing. After the first creation, the context argument is ignored, and only the
     * application context is ever passed to the constructor.
     */
    public static synchronized PiccProxy getInstance(Context context) {
        if (instance == null) {
            if (null == context) {
                return null;
            }
            instance = new PiccProxy(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Lookup failures are only logged, and every field not yet set stays null. A later call
     * through a null Method ends in a PiccException mapped from code -1.
     */
    public PiccProxy(Context context) {
        try {
            ClassLoader pxClassLoader = NeptuneBase.loadDex(context);
            Class<?> clazz = pxClassLoader.loadClass("com.pax.api.PiccManager");
            piccManager = invokeGetInstance(clazz);
            // PICC_PARA is loaded from the same class loader, so its type matches the piccSetup
            // parameter resolved below.
            this.paraClass = pxClassLoader.loadClass("com.pax.api.model.PICC_PARA");

            m1ReadBlockMethod = clazz.getMethod("m1ReadBlock", byte.class);

            // clArray is rebuilt for each signature: m1Authority takes (byte, byte, byte[],
            // byte[]) and m1Operate takes (byte, byte, byte[], byte).
            Class[] clArray = new Class[4];
            clArray[0] = byte.class;
            clArray[1] = byte.class;
            clArray[2] = byte[].class;
            clArray[3] = byte[].class;
            m1AuthorityMethod = clazz.getMethod("m1Authority", clArray);

            clArray = new Class[4];
            clArray[0] = byte.class;
            clArray[1] = byte.class;
            clArray[2] = byte[].class;
            clArray[3] = byte.class;
            m1OperateMethod = clazz.getMethod("m1Operate", clArray);

            clArray = new Class[2];
            clArray[0] = byte.class;
            clArray[1] = byte[].class;
            m1WriteBlockMethod = clazz.getMethod("m1WriteBlock", clArray);

            piccCloseMethod = clazz.getMethod("piccClose");

            piccOpenMethod = clazz.getMethod("piccOpen");

            piccDetectMethod = clazz.getMethod("piccDetect", byte.class);

            clArray = new Class[2];
            clArray[0] = byte[].class;
            clArray[1] = int.class;

            piccCmdExchangeMethod = clazz.getMethod("piccCmdExchange", clArray);

            piccSetupMethod = clazz.getMethod("piccSetup", byte.class, this.paraClass);

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    @Override
    public byte[] readBlock(byte block) throws PiccException {
        try {
            return (byte[]) m1ReadBlockMethod.invoke(piccManager, block);
        } catch (Exception e) {
            e.printStackTrace();
            // Only readBlock prints the stack trace before rethrowing; the other methods map the
            // error silently.
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void m1WriteBlock(byte block, byte[] datain) throws PiccException {
        try {
            m1WriteBlockMethod.invoke(piccManager, block, datain);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void piccClose() throws PiccException {
        try {
            piccCloseMethod.invoke(piccManager);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void piccOpen() throws PiccException {
        try {
            piccOpenMethod.invoke(piccManager);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void m1Authority(byte ucAtype, byte ucSecno, byte[] pucKey, byte[] pucDnr) throws PiccException {
        try {
            m1AuthorityMethod.invoke(piccManager, ucAtype, ucSecno, pucKey, pucDnr);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void m1Operate(byte ucOptype, byte ucBlockno, byte[] pucData, byte ucDesblock) throws PiccException {
        try {
            m1OperateMethod.invoke(piccManager, ucOptype, ucBlockno, pucData, ucDesblock);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public PiccDetectModels.PiccCardInfo detectCard(byte ucTypea) throws PiccException {
        PiccDetectModels.PiccCardInfo cardInfo = null;
        // Only type 'M' is detected. Any other value returns null without calling the reader.
        if (ucTypea != 'M') {
            return null;
        }
        try {
            Object info = piccDetectMethod.invoke(piccManager, ucTypea);
            // A null result from the reader falls through, and the method returns null.
            if (info != null) {
                // The reader's result is read through public fields by name. A missing field
                // throws NoSuchFieldException, which has no cause, so it is reported from code -1.
                final Field serialInfo = info.getClass().getField("SerialInfo");
                final Field other = info.getClass().getField("Other");
                final Field cardType = info.getClass().getField("CardType");
                final Field CID = info.getClass().getField("CID");
                byte[] serialInfoResult = (byte[]) serialInfo.get(info);
                // A result without serial data is treated as no card.
                if (serialInfoResult == null) {
                    return null;
                }

                byte[] otherResult = (byte[]) other.get(info);
                // Casting the Object to byte unboxes it, so these fields must hold Byte values.
                // Otherwise the ClassCastException is mapped from code -1 like any other failure
                // without a cause.
                byte cardTypeResult = (byte) cardType.get(info);
                byte CidResult = (byte) CID.get(info);
                cardInfo = new PiccDetectModels.PiccCardInfo(serialInfoResult, cardTypeResult, CidResult, otherResult);
            }
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
        return cardInfo;
    }

    @Override
    public byte[] piccCmdExchange(byte[] psendbuf, int isendlen) throws PiccException {
        try {
            // The buffer and isendlen are passed along as given, and the array the reader returns
            // is handed back directly.
            return (byte[]) piccCmdExchangeMethod.invoke(piccManager, psendbuf, isendlen);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }

    @Override
    public void piccSetup(byte mode, PiccExchangeParams param) throws PiccException {
        try {
            // A fresh PICC_PARA is made through its public no-argument constructor on each call,
            // and only its two exchange fields are set from param. A null param throws
            // NullPointerException, which is reported from code -1.
            Object para = this.paraClass.getConstructor().newInstance();
            final Field writeField = para.getClass().getField("picc_cmd_exchange_set_w");
            writeField.set(para, param.getWriteValue());
            final Field valueField = para.getClass().getField("picc_cmd_exchange_set_val");
            valueField.set(para, param.getValue());

            piccSetupMethod.invoke(piccManager, mode, para);
        } catch (Exception e) {
            throw new PiccException(mapPiccError(getExceptionCode(e.getCause())));
        }
    }


    private static <T> Object invokeGetInstance(Class<T> clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getInstance = clazz.getMethod("getInstance");
        return getInstance.invoke(null);
    }

    /**
     * Reads a public int exceptionCode from the cause. It returns -1 when the cause is null or the
     * field cannot be read as an int.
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
     * For example, a cause whose exceptionCode is 0x18 maps to M1_CARD_AUTHENTICATION_FAILURE. An
     * unlisted code such as 0x20 falls to DEVICES_ERR_UNEXPECTED.
     */
    private EPiccException mapPiccError(int code) {
        switch (code) {
            // -1 also covers every case where no code could be read, so a missing Method, a bad
            // cast or a null argument all reach the caller as this value.
            case -1:
                return EPiccException.INTERFACE_CHIP_DOES_NOT_EXIST_OR_ABNORMAL;
            case 0x01:
                return EPiccException.PARAMETER_ERROR;
            case 0x02:
                return EPiccException.RF_MODULE_CLOSE;
            case 0x03:
                return EPiccException.NOT_DETECT_CARD;
            case 0x04:
                return EPiccException.COMMUNICATION_CONFLICT;
            case 0x05:
                return EPiccException.PROTOCOL_ERROR_DATA;
            case 0x13:
                return EPiccException.CARD_NO_ACTIVATION;
            case 0x14:
                return EPiccException.MULTI_CARD_CONFLICT;
            case 0x15:
                return EPiccException.NO_RESPONSE_TIMEOUT;
            case 0x16:
                return EPiccException.PROTOCOL_ERROR;
            case 0x17:
                return EPiccException.COMMUNICATION_TRANSMISSION_ERROR;
            case 0x18:
                return EPiccException.M1_CARD_AUTHENTICATION_FAILURE;
            case 0x19:
                return EPiccException.SECTOR_IS_NOT_CERTIFIED;
            case 0x1A:
                return EPiccException.VALUE_BLOCK_FORMAT_ERROR;
            case 0x1B:
                return EPiccException.CARD_IS_STILL_IN_SENSING_AREA;
            case 0x1C:
                return EPiccException.CARD_STATUS_ERROR;
            case 0x22:
                return EPiccException.UNKNOWN_ERROR;
            case 0x61:
                return EPiccException.DEVICES_ERR_UNEXPECTED;
            case 0x62:
                return EPiccException.DEVICES_ERR_INVALID_ARGUMENT;
            case 0x63:
                return EPiccException.DEVICES_ERR_CONNECT;
            case 0x64:
                return EPiccException.DEVICES_ERR_NO_SUPPORT;
            case 0x65:
                return EPiccException.DEVICES_ERR_NO_PERMISSION;
            case 0x66:
                return EPiccException.RPC_BUSY;
            default:
                return EPiccException.DEVICES_ERR_UNEXPECTED;
        }
    }

    /**
     * Holds the two bytes that piccSetup copies into picc_cmd_exchange_set_w and
     * picc_cmd_exchange_set_val. Both are 0 if never set.
     */
    public static class PiccExchangeParams {
        private byte writeValue;
        private byte value;

        public byte getValue() {
            return value;
        }

        public byte getWriteValue() {
            return writeValue;
        }

        public void setValue(byte value) {
            this.value = value;
        }

        public void setWriteValue(byte writeValue) {
            this.writeValue = writeValue;
        }
    }
}
