package com.pax.poslink.internal;

import com.pax.poslink.exceptions.PiccException;

/* Stand-in for the POSLink library's contactless-reader contract (the library is not served). */
public interface PiccApi {
    byte[] readBlock(byte block) throws PiccException;

    void m1WriteBlock(byte block, byte[] data) throws PiccException;

    void piccClose() throws PiccException;

    void piccOpen() throws PiccException;

    void m1Authority(byte keyType, byte block, byte[] key, byte[] serial) throws PiccException;

    void m1Operate(byte operation, byte block, byte[] data, byte updateBlock) throws PiccException;

    PiccDetectModels.PiccCardInfo detectCard(byte mode) throws PiccException;

    byte[] piccCmdExchange(byte[] send, int length) throws PiccException;

    void piccSetup(byte mode, PiccProxy.PiccExchangeParams params) throws PiccException;

    default void open() throws PiccException {
        piccOpen();
    }

    default void close() throws PiccException {
        piccClose();
    }

    default PiccDetectModels.PiccCardInfo detect(byte mode) throws PiccException {
        return detectCard(mode);
    }
}
