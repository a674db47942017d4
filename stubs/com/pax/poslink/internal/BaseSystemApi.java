package com.pax.poslink.internal;

import com.pax.poslink.exceptions.BaseSystemException;
import com.pax.poslink.exceptions.EBaseSystemException;
import com.pax.poslink.peripheries.BaseSystemManager;

/* Stand-in for the POSLink library's terminal base-system contract (the library is not served). */
public interface BaseSystemApi {
    void ledControl(byte ledCode, BaseSystemManager.LedMode mode) throws BaseSystemException;

    void beep() throws BaseSystemException;

    void beepF(byte frequency, int delay) throws BaseSystemException;

    boolean isBaseReady() throws BaseSystemException;

    byte[] pciGetRandom(int size) throws BaseSystemException;

    void devNotifyLight(byte lightColor, byte times) throws BaseSystemException;

    String readSn() throws BaseSystemException;

    /** Powers a terminal module on (1) or off (0); no terminal here has switchable modules. */
    default void setModuleState(byte module, byte state) throws BaseSystemException {
        throw new BaseSystemException(EBaseSystemException.DEVICES_ERR_NO_SUPPORT);
    }
}
