package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.poslink.exceptions.BaseSystemException;
import com.pax.poslink.exceptions.PiccException;
import com.pax.poslink.internal.BaseSystemApi;
import com.pax.poslink.internal.BaseSystemProxy;
import com.pax.poslink.internal.PiccApi;
import com.pax.poslink.internal.PiccDetectModels;
import com.pax.poslink.internal.PiccProxy;
import com.pax.poslink.peripheries.tech.CardInfo;
import com.pax.poslink.util.LogStaticWrapper;

/**
 * An API class to control PICC device.
 *
 */
public class PiccManager {

    /**
     * Process-wide singleton; the reader and module control are bound to the first context passed
     * in.
     */
    private static PiccManager instance;

    private PiccApi reader;
    private BaseSystemApi piccControl;

    private PiccManager(Context context) {
        this.reader = PiccProxy.getInstance(context);
        this.piccControl = new BaseSystemProxy(context);
    }

    /**
     * Get the instance of {@link PiccManager}.
     *
     * @param context A context used by the PICC reader.
     * @return the instance
     */
    public static synchronized PiccManager getInstance(Context context) {
        if (instance == null) {
            instance = new PiccManager(context);
        }
        return instance;
    }


    /**
     * Close the PICC reader. Open the PICC reader before use.
     *
     * @throws PiccException if close the PICC reader failed.
     * @see com.pax.poslink.peripheries.PiccManager#open()
     */
    public void close() throws PiccException {
        // The reader is closed first. If that throws, the module state is not changed.
        reader.close();

        // Sets module 3 to state 0 after closing. A BaseSystemException here is swallowed, so
        // close still succeeds.
        try {
            piccControl.setModuleState((byte) 3, (byte) 0);
        } catch (BaseSystemException e) {

        }
        LogStaticWrapper.getLog().v("Picc Close...");
    }


    /**
     * Detect PICC card information.
     *
     * @param detectMode The detect mode.
     * @return Card Info
     * @throws PiccException if detect card failed.
     */

    public CardInfo detect(DetectMode detectMode) throws PiccException {
        PiccDetectModels.PiccCardInfo cardInfo = reader.detect(detectMode.getDetectMode());
        // A null card info from the reader is passed on as null.
        if (cardInfo == null) {
            return null;
        }
        return new CardInfo(cardInfo.getCardType(), cardInfo.getSerialInfo());
    }

    /**
     * Open the PICC reader. Call {@link com.pax.poslink.peripheries.PiccManager#close()} to close the PICC reader
     *
     * @throws PiccException if open the PICC reader failed.
     */
    public void open() throws PiccException {

        reader.open();

        // Sets module 3 to state 1 after the reader opens. A failure is ignored, so open still
        // succeeds.
        try {
            piccControl.setModuleState((byte) 3, (byte) 1);
        } catch (BaseSystemException e) { }
        LogStaticWrapper.getLog().v("Picc Open...");
    }


    /**
     * Detect different card mode
     */
    public enum DetectMode {

        /**
         * The only mode; the byte sent to the reader is the character 'M'.
         */
        ONLY_M((byte) 'M');

        private byte detectMode;

        DetectMode(byte detectMode) {
            this.detectMode = detectMode;
        }

        public byte getDetectMode() {
            return detectMode;
        }
    }
}
