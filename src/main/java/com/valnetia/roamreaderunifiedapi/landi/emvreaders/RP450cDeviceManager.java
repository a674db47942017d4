/*
 * Provides the DeviceManager for DeviceType.RP450c on top of LandiEmvReaderBase, and adds a
 * pairing flow that uses the audio jack to set up a Bluetooth link. requestPairing stores a
 * listener and starts a PairTask on a pool thread. The task asks the reader over audio for its MAC
 * address and name, then opens a Bluetooth connection to that address. If a passkey callback
 * arrives, it reads the reader's passkey over audio and waits for confirmPairing. Shared
 * ConditionVariable fields connect these threads. Listener callbacks run on the main looper, and
 * AudioChannel turns asynchronous audio callbacks into blocking calls.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is the implementation of {@link DeviceManager} allowing you to communicate with the RP450c reader.
 */
public final class RP450cDeviceManager extends LandiEmvReaderBase {
    private static final String LOG_TAG = RP450cDeviceManager.class.getSimpleName();

    /**
     * Lazily created singleton shared by both getInstance overloads. release sets it back to null,
     * so the next getInstance call builds a fresh manager.
     */
    private static DeviceManager instance;

    // Pairing
    private Object pairingListener;
    /**
     * Created by startPairing and blocked on by pairFromAudio for up to 30 s. confirmPairing opens
     * it to wake that wait, and it is set to null again when an attempt ends.
     */
    private ConditionVariable passkeyConfirmCondition;
    /**
     * User's answer to the passkey prompt, written by confirmPairing before it opens
     * passkeyConfirmCondition. pairFromAudio resets it to false at the end of every attempt.
     */
    private boolean pairingConfirmed;
    /**
     * Created at the start of each PairTask run. On failure the task waits on it so that
     * pairFromAudio can finish its audio exchange before the failure is reported. pairFromAudio
     * opens it and the task nulls it on exit.
     */
    private ConditionVariable notifyPairFailedCondition;

    /**
     * Gets the instance of RP450cDeviceManager
     *
     * @return the instance
     */
    public static DeviceManager getInstance() {
        // No locking here, so the first call decides the communication manager for the singleton.
        if (instance == null) {
            instance = new RP450cDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    /**
     * Overload that injects the communication manager. If an instance already exists, the argument
     * is ignored and the existing manager is returned.
     */
    public static DeviceManager getInstance(final BaseCommunicationManager communicationManager) {
        if (instance == null) {
            instance = new RP450cDeviceManager(communicationManager);
        }
        return instance;
    }

    private RP450cDeviceManager(BaseCommunicationManager communicationManager) {
        super();
        this.communicationManager = communicationManager;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return getNotSupportedKeyPadControl();
    }

    @Override
    public DeviceType getType() {
        return DeviceType.RP450c;
    }

    @Override
    public boolean release() {
        // Clears the singleton before the base release so that a later getInstance builds a new
        // instance rather than returning this released one.
        instance = null;
        return super.release();
    }

    /**
     * @see LandiEmvReaderBase#supportsUSBInterface()
     */
    @Override
    protected boolean supportsUSBInterface() {
        return true;
    }

    /**
     * @see LandiEmvReaderBase#supportsBluetoothInterface()
     */
    @Override
    protected boolean supportsBluetoothInterface() {
        return true;
    }

    /**
     * @see LandiEmvReaderBase#supportsAudioJackInterface()
     */
    @Override
    protected boolean supportsAudioJackInterface() {
        return true;
    }

    /**
     * @see LandiEmvReaderBase#supportsNFC()
     */
    @Override
    protected boolean supportsNFC() {
        return true;
    }

    @Override
    protected boolean supportsRKI() {
        // Remote key injection is reported as unsupported only while the active device link is the
        // audio jack. Every other link type returns true.
        return getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    @Override
    public void requestPairing(@NonNull AudioJackPairingListenerWithDevice audioJackPairingListener) {
        // A second request while pairingListener is still set is silently ignored. The field is
        // cleared only when notifyPairSuccess or notifyPairFailed delivers its result, so one
        // attempt runs at a time.
        if (this.pairingListener == null) {
            this.pairingListener = audioJackPairingListener;
            startPairing();
        }
    }

    @Override
    public void requestPairing(AudioJackPairingListener audioJackPairingListener) {
        // Same single-attempt guard as the overload above. The listener is stored as Object, and
        // the notify methods later pick the callback form with instanceof.
        if (this.pairingListener == null) {
            this.pairingListener = audioJackPairingListener;
            startPairing();
        }
    }

    @Override
    public void confirmPairing(@NonNull Boolean confirmed) {
        // A non-null condition means an attempt is under way. The answer is stored before open()
        // so that pairFromAudio reads it once its block returns. With no attempt pending, the
        // answer is dropped and the flag is reset.
        if (passkeyConfirmCondition != null) {
            this.pairingConfirmed = confirmed;
            passkeyConfirmCondition.open();
        } else {
            this.pairingConfirmed = false;
        }
    }

    /**
     * Needs a context, because both the audio and Bluetooth channels are obtained from it. Without
     * one, failure is reported at once with no audio channel to clean up.
     */
    private void startPairing() {
        if (this.context != null) {
            // A fresh condition per attempt, so an open() left over from an earlier attempt cannot
            // release the new wait.
            passkeyConfirmCondition = new ConditionVariable();
            new PairTask().start();
        } else {
            LogUtils.write(LOG_TAG, "notifyPairFailed::request pairing failed");
            notifyPairFailed(null);
        }
    }

    /**
     * Posts to the main looper after 100 ms so the listener runs on the UI thread. The
     * Device-aware listener also gets a Bluetooth Device built from the name and MAC read over
     * audio.
     */
    private void notifyPairSuccess(final String btName, final String macAddress) {
        LogUtils.write(LOG_TAG, "notifyPairSuccess");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (pairingListener instanceof AudioJackPairingListenerWithDevice) {
                    ((AudioJackPairingListenerWithDevice) pairingListener).onPairSucceeded(createDevice(btName,
                            macAddress));
                } else if (pairingListener instanceof AudioJackPairingListener) {
                    ((AudioJackPairingListener) pairingListener).onPairSucceeded();
                }
                // Clearing the listener is what lets requestPairing accept the next request.
                pairingListener = null;
            }
        }, 100);
    }

    /**
     * Called from startPairing with null and from PairTask with its audio channel. With a channel,
     * it cancels any exchange in progress and sends the same three-byte command that pairFromAudio
     * sends on confirmation, but with a last byte of 0x00. It then closes the audio resource
     * before the listener is told.
     */
    private void notifyPairFailed(RP450cDeviceManager.AudioChannel audioChannel) {
        LogUtils.write(LOG_TAG, "notifyPairFailed");
        // Drops the pending condition, so a late confirmPairing takes its else branch and does not
        // set a stale answer.
        passkeyConfirmCondition = null;
        if (audioChannel != null) {
            byte[] enterPayPassCmd = new byte[3];
            enterPayPassCmd[0] = 0x23;
            enterPayPassCmd[1] = 0x33;
            enterPayPassCmd[2] = 0x00;
            // Return codes here are only logged, and the failure is reported to the listener
            // whatever they are.
            int ret = audioChannel.cancelExchange();
            LogUtils.write(LOG_TAG, "notifyPairFailed::cancelExchange, ret: " + ret);
            ret = audioChannel.exchangeData(enterPayPassCmd, 5000);
            LogUtils.write(LOG_TAG, "notifyPairFailed::exchangeData, ret: " + ret);
            audioChannel.closeAudio();
            LogUtils.write(LOG_TAG, "notifyPairFailed::close ");
        }
        // Posted with the same 100 ms delay as the success path, on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (pairingListener instanceof AudioJackPairingListenerWithDevice) {
                    LogUtils.write(LOG_TAG, "notifyPairConfirmation with AudioJackPairingListenerWithDevice");
                    ((AudioJackPairingListenerWithDevice) pairingListener).onPairFailed();
                    pairingListener = null;
                } else if (pairingListener instanceof AudioJackPairingListener) {
                    LogUtils.write(LOG_TAG, "notifyPairConfirmation with AudioJackPairingListener");
                    ((AudioJackPairingListener) pairingListener).onPairFailed();
                    pairingListener = null;
                } else {
                    // Reached when no listener is stored; nothing is notified and the field stays
                    // null.
                    LogUtils.write(LOG_TAG, "No pairingListener to call for onPairFailed");
                }
            }
        }, 100);
    }

    /**
     * Shows the passkey to the listener on the main thread. Unlike the success and failure paths,
     * it leaves pairingListener set, because the attempt continues until confirmPairing answers or
     * the 30 s wait in pairFromAudio runs out.
     */
    private void notifyPairConfirmation(final String passkey, final String formattedPasskey, final String btName,
                                        final String macAddress) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtils.write(LOG_TAG, "notifyPairConfirmation");
                if (pairingListener instanceof AudioJackPairingListenerWithDevice) {
                    ((AudioJackPairingListenerWithDevice) pairingListener).onPairConfirmation(passkey,
                            formattedPasskey, createDevice(btName, macAddress));
                } else if (pairingListener instanceof AudioJackPairingListener) {
                    ((AudioJackPairingListener) pairingListener).onPairConfirmation(passkey, formattedPasskey);
                }
            }
        }, 100);
    }

    /**
     * The Device always reports Bluetooth as its communication type, since it describes the link
     * that the pairing set up, not the audio jack used to arrange it.
     */
    private Device createDevice(String btName, String macAddress) {
        return new Device(getType(), CommunicationType.Bluetooth, btName, macAddress);
    }

    /**
     * Runs one pairing attempt off the main thread. It also serves as the Bluetooth passkey
     * callback, so onPasskey writes into the same fields that doInBackground reads. Each attempt
     * creates a new task and with it a new audio channel.
     */
    private class PairTask extends AsyncTask<Void, Void, Void> implements BluetoothManager.PasskeyCallBack {

        private String btName;
        private String macAddress;
        /**
         * Set by setupBluetoothConnection, doInBackground and pairFromAudio. doInBackground reads
         * it to choose between the success and failure notification.
         */
        private boolean pairSucceeded;
        /**
         * Audio channel used for the passkey exchange and for the cleanup in notifyPairFailed.
         * turnBluetoothOn opens its own separate channel.
         */
        RP450cDeviceManager.AudioChannel audioChannel = new AudioChannel();
        private CommunicationManagerBase btChannel = null;

        /**
         * Zero means no passkey callback has arrived. setupBluetoothConnection uses that to tell
         * an existing pairing (status 1) from a new one (status 0).
         */
        private int passkey = 0;
        private String rawPasskey = "";
        private String formattedPasskey = "";

        @SuppressLint("NewApi")
        protected void start() {
            // The thread-pool executor lets this task run in parallel with other AsyncTasks
            // instead of queuing on the default serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Void doInBackground(Void... params) {
            LogUtils.write(LOG_TAG, "PairTask.doInBackground entered");

            // Created before any Bluetooth work, so it already exists when onPasskey leads to
            // pairFromAudio, which opens it at the end.
            notifyPairFailedCondition = new ConditionVariable();

            // Fills macAddress and btName from the reader's audio reply. When this returns false,
            // no Bluetooth step runs and pairSucceeded keeps its default false.
            boolean onResult = turnBluetoothOn();
            LogUtils.write(LOG_TAG, "isBluetoothOn::" + onResult);
            if (onResult) {
                startDiscovery();
                // Status 0 means the device opened after a passkey exchange, 1 means it opened
                // with no passkey (treated as already paired), and 2 means it did not open. Both 0
                // and 1 count as success.
                int setupConnectionResult = setupBluetoothConnection();
                LogUtils.write(LOG_TAG, "setupConnectionViaBluetooth::" + setupConnectionResult);
                if (setupConnectionResult == 0) {
                    LogUtils.write(LOG_TAG, "setupConnectionViaBluetooth::Pairing Success");
                    pairSucceeded = true;
                } else if (1 == setupConnectionResult) {
                    LogUtils.write(LOG_TAG, "setupConnectionViaBluetooth::Already Paired");
                    pairSucceeded = true;
                } else {
                    LogUtils.write(LOG_TAG, "setupConnectionViaBluetooth::Pairing Failed");
                    pairSucceeded = false;
                }
                // Discovery is cancelled and the Bluetooth resource and device are closed whatever
                // the result, so the task does not keep the connection open after pairing.
                cancelDiscovery();
                closeBtChannel();
                if (btChannel != null) {
                    btChannel.closeDevice();
                }
            }

            if (pairSucceeded) {
                notifyPairSuccess(btName, macAddress);
            } else {
                LogUtils.write(LOG_TAG, "PairTask.doInBackground block on notifyPairFailedCondition");
                // Waits up to 30 s for pairFromAudio to open the condition. If no passkey callback
                // ever arrived, nothing opens it and the full timeout elapses before failure is
                // reported.
                notifyPairFailedCondition.block(30000);
                notifyPairFailed(audioChannel);
                // With no headset plugged in while the manager reports ready, the device is closed
                // so the disconnect path runs.
                if (!isHeadsetPluggedIn() && isReady()) {
                    LogUtils.write(LOG_TAG,
                            "Call to startCloseDeviceTask to make ensure thatonDisconnected is invoked when " +
                                    "headset is not plugged in");
                    closeDevice(null);
                }
            }
            // Cleared on every exit path, so a later pairFromAudio from a stale callback skips its
            // open() call.
            notifyPairFailedCondition = null;
            LogUtils.write(LOG_TAG, "PairTask.doInBackground exited");
            return null;
        }

        @Override
        public void onPasskey(final int passkey) {
            this.passkey = passkey;
            LogUtils.write(LOG_TAG, "onPassKey:: " + passkey + ", now sleep for 3000ms");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pairFromAudio(audioChannel);
        }

        private void pairFromAudio(RP450cDeviceManager.AudioChannel audioChannel) {
            LogUtils.write(LOG_TAG, "pairFromAudio::started");
            // -999 matches the code AudioChannel.open returns when it has no audio manager, so a
            // null channel takes the same failure branch.
            int ret = -999;
            if (audioChannel != null) {
                ret = audioChannel.open();
            }

            if (ret != 0) {
                LogUtils.write(LOG_TAG, "pairFromAudio::cannot open audio channel, ret: " + ret);
                // Pair Failed
            } else {
                LogUtils.write(LOG_TAG, "pairFromAudio::audio open successful!");
                // Clears bytes left from earlier exchanges so that receivedCount counts only the
                // reply to this request.
                audioChannel.clearReceived();
                byte[] enterPayPassCmd = new byte[2];
                enterPayPassCmd[0] = 0x23;
                enterPayPassCmd[1] = 0x32;
                ret = audioChannel.exchangeData(enterPayPassCmd, 10000);
                if (ret == 0) {
                    LogUtils.write(LOG_TAG, "pairFromAudio::audio exchangeData successful!");
                    int receiveDateLen = audioChannel.receivedCount();
                    if (receiveDateLen == 0) {
                        LogUtils.write(LOG_TAG, "pairFromAudio::no data received");
                    } else {
                        // The whole reply is taken as the raw passkey text, converted with the
                        // platform default charset.
                        byte[] rcvData = audioChannel.readReceived(receiveDateLen);
                        LogUtils.write(LOG_TAG, "pairFromAudio::rcvData: " + ByteUtils.byteArray2HexString(rcvData) + " = " + ByteUtils.byteArray2ASCIIString(rcvData));
                        rawPasskey = new String(rcvData, 0, rcvData.length);
                        // Zero-pads the numeric passkey to the length of the raw reply. For
                        // example, a 6-byte reply with passkey 1234 gives the pattern %06d and the
                        // string 001234.
                        formattedPasskey = String.format("%0" + rawPasskey.length() + "d", this.passkey);
                        notifyPairConfirmation(rawPasskey, formattedPasskey, btName, macAddress);

                        // A false return from block means 30 s passed without confirmPairing,
                        // which counts as rejection. If the condition is already null, there is no
                        // wait and whatever pairingConfirmed holds is used.
                        if (passkeyConfirmCondition != null && !passkeyConfirmCondition.block(30000)) {
                            pairingConfirmed = false;
                            LogUtils.write(LOG_TAG, "pairFromAudio::passkeyConfirmCondition.block timeout");
                        } else {
                            if (pairingConfirmed) {
                                LogUtils.write(LOG_TAG, "pairFromAudio::passkeys match");
                            } else {
                                LogUtils.write(LOG_TAG, "pairFromAudio::passkeys DON'T match");
                            }
                        }

                        if (passkeyConfirmCondition != null) {
                            // Closing resets the condition, so a later open() is needed before
                            // another block returns.
                            passkeyConfirmCondition.close();
                        }

                        // Clears the passkey reply so that the next receivedCount sees only the
                        // reply to the confirmation command.
                        audioChannel.clearReceived();

                        if (pairingConfirmed) {

                            enterPayPassCmd = new byte[3];
                            enterPayPassCmd[0] = 0x23;
                            enterPayPassCmd[1] = 0x33;
                            enterPayPassCmd[2] = 0x01;
                            // Sends the confirmation command with a last byte of 0x01, which
                            // differs from the failure command in notifyPairFailed only in that
                            // byte.
                            ret = audioChannel.exchangeData(enterPayPassCmd, 5000);
                            if (ret == 0) {
                                LogUtils.write(LOG_TAG, "pairFromAudio::audio exchangeData successful!");
                                receiveDateLen = audioChannel.receivedCount();
                                // An empty reply after a successful exchange still counts as
                                // success. A non-empty reply is only logged.
                                if (receiveDateLen == 0) {
                                    LogUtils.write(LOG_TAG, "pairFromAudio::no data receive::pairingSuccessful");
                                    pairSucceeded = true;
                                } else {
                                    rcvData = audioChannel.readReceived(receiveDateLen);
                                    LogUtils.write(LOG_TAG, "pairFromAudio::rcvData=" + ByteUtils.byteArray2HexString(rcvData) + " = " + ByteUtils.byteArray2ASCIIString(rcvData));
                                    LogUtils.write(LOG_TAG, "pairFromAudio::audio help bt pair finish");
                                    if (pairingConfirmed) {
                                        LogUtils.write(LOG_TAG, "pairFromAudio::passkeyMatch::pairingSuccessful");
                                        pairSucceeded = true;
                                    }
                                }
                            } else {
                                LogUtils.write(LOG_TAG, "pairFromAudio::audio exchangeData failed, ret: " + ret);
                                LogUtils.write(LOG_TAG, "pairFromAudio::cannot exchange data over audio channel");
                            }
                        } else {
                            LogUtils.write(LOG_TAG, "pairFromAudio::passkeys do not match");
                        }
                    }
                } else {
                    LogUtils.write(LOG_TAG, "pairFromAudio::audio exchangeData failed, ret:" + ret);
                }
            }
            // Cleanup runs on every path through this method. It ends the confirmation window,
            // resets the answer, and then wakes doInBackground if it is waiting on a failure.
            passkeyConfirmCondition = null;
            pairingConfirmed = false;
            LogUtils.write(LOG_TAG, "pairFromAudio:: call notifyPairFailedCondition.open()");
            if (notifyPairFailedCondition != null) {
                notifyPairFailedCondition.open();
            }

            LogUtils.write(LOG_TAG, "pairFromAudio:: ended");

        }

        /**
         * Returns 0 after releasing the Bluetooth resource, or 1 when no channel was ever
         * obtained.
         */
        private int closeBtChannel() {
            if (btChannel != null) {
                btChannel.closeResource();
                return 0;
            }
            return 1;
        }

        /**
         * The passkey callback is registered only for the duration of openDevice and removed
         * afterwards. Status stays 2 when no channel is obtained or openDevice returns non-zero.
         */
        private int setupBluetoothConnection() {
            int status = 2;
            LogUtils.write(LOG_TAG, "setupConnectionViaBluetooth::setPasskeyCallback to " + this);
            BluetoothManager.setPasskeyCallback(this);
            // macAddress must already be set by turnBluetoothOn, because openDevice uses it just
            // below.
            btChannel = CommunicationManagerBase.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH, context);// no pariied,pair device
            if (btChannel != null) {
                long timeStart = System.currentTimeMillis();
                if (btChannel.openDevice(macAddress) == 0) {
                    LogUtils.write(LOG_TAG, "openTime=" + (System.currentTimeMillis() - timeStart));
                    status = 0;
                    // The passkey is still 0 after a successful open only when onPasskey never
                    // ran, and that case is reported as status 1.
                    if (passkey == 0) {
                        status = 1;
                        pairSucceeded = true;
                    }
                }
            }
            LogUtils.write(LOG_TAG, "setupConnectionViaBluetooth::setPasskeyCallback to NULL");
            BluetoothManager.setPasskeyCallback(null);
            return status;
        }

        private void cancelDiscovery() {
            try {
                // Discovery errors, such as a null default adapter, are swallowed, so pairing goes
                // on without discovery.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            } catch (Exception ex) {
            }
        }

        private void startDiscovery() {
            try {
                // Same swallowing of errors as cancelDiscovery, so a failed start does not stop
                // the Bluetooth connection attempt.
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            } catch (Exception ex) {
            }
        }

        /**
         * Sends a two-byte request over a fresh audio channel and parses the reply into macAddress
         * and btName. It returns true only when both fields parse within the reply length. Every
         * path after a successful open closes the audio resource.
         */
        private boolean turnBluetoothOn() {
            RP450cDeviceManager.AudioChannel audioChannel = new AudioChannel();
            int ret = audioChannel.open();
            if (ret == 0) {
                LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--audio open successful!");
                audioChannel.clearReceived();

                byte[] enterPayPassCmd = new byte[2];
                enterPayPassCmd[0] = 0x23;
                enterPayPassCmd[1] = 0x31;

                ret = audioChannel.exchangeData(enterPayPassCmd, 10000);
                if (ret == 0) {
                    LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--audio exchangeData successful!");
                    int receiveDateLen = audioChannel.receivedCount();
                    if (receiveDateLen == 0) {
                        LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--no data receive");
                        audioChannel.closeAudio();
                        return false;
                    } else {
                        // Reply layout: macLen, mac bytes, nameLen, name bytes
                        byte[] rcvData = audioChannel.readReceived(receiveDateLen);
                        LogUtils.write(LOG_TAG, "rcvData=" + ByteUtils.byteArray2HexString(rcvData) + " = " + ByteUtils.byteArray2ASCIIString(rcvData));
                        // Masked to read the length byte as unsigned, 0 to 255.
                        int macLen = (rcvData[0] & 0xff);
                        LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--macLen=" + macLen);

                        // The MAC block plus its length byte must fit in the reply. This check
                        // also covers the name-length byte at index macLen + 1, which is read
                        // next.
                        if (macLen + 2 > rcvData.length) {
                            LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--macLen+2>rcvData.length");
                            audioChannel.closeAudio();
                            return false;
                        }
                        // Copies macLen bytes starting at index 1, just after the length byte.
                        byte macArray[] = new byte[macLen];
                        int macArrayIndex = 0;
                        int rcvArrayIndex = 1;
                        int rcvArrayItemCount = macLen;
                        while (rcvArrayItemCount > 0) {
                            macArray[macArrayIndex] = rcvData[rcvArrayIndex];
                            macArrayIndex++;
                            rcvArrayIndex++;
                            rcvArrayItemCount--;
                        }

                        int nameLen = (rcvData[macLen + 1] & 0xff);
                        LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--macLen=" + macLen);

                        // The name block must end inside the reply. For example, a 10-byte reply
                        // with macLen 3 has its name length at index 4, which allows at most 5
                        // name bytes at indices 5 to 9.
                        if (nameLen + 1 > rcvData.length - macLen - 1) {
                            LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--nameLen+1>rcvData.length-macLen-1");
                            audioChannel.closeAudio();
                            return false;
                        }
                        byte nameArray[] = new byte[nameLen];
                        int nameArrayIndex = 0;
                        // The name starts right after the MAC block and the name-length byte,
                        // which is index macLen plus 2.
                        rcvArrayIndex = rcvData[0] + 2;
                        rcvArrayItemCount = nameLen;
                        while (rcvArrayItemCount > 0) {
                            nameArray[nameArrayIndex] = rcvData[rcvArrayIndex];
                            nameArrayIndex++;
                            rcvArrayIndex++;
                            rcvArrayItemCount--;
                        }

                        // Both strings are decoded with the platform default charset.
                        macAddress = new String(macArray, 0, macLen);
                        btName = new String(nameArray, 0, nameLen);
                        LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON ok");
                        LogUtils.write(LOG_TAG, "btNameStr=" + btName + ",btMacStr=" + macAddress);
                        audioChannel.closeAudio();
                        return true;
                    }
                } else {
                    LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--audio exchangeData failed,ret=" + ret);
                    audioChannel.closeAudio();
                    return false;
                }
            } else {
                LogUtils.write(LOG_TAG, "turnConnectedDeviceBluetoothON--audio open failed,ret=" + ret);
                return false;
            }
        }

    }

    /**
     * Wraps the audio jack manager as a blocking channel. callback appends incoming bytes to
     * receivedBytes under lock and opens dataReady, which exchangeData waits on. resultCode holds
     * the error or timeout code of the last exchange.
     */
    private class AudioChannel {
        private AudioJackManager audioManager = null;
        private ConditionVariable dataReady = null;
        private final List<Byte> receivedBytes = new ArrayList<>();
        private int resultCode = 0;
        private Lock lock = null;

        public AudioChannel() {

            // Taken from CommunicationManagerBase with the outer class's context. The cast assumes
            // the AUDIOJACK channel is an AudioJackManager, and open() checks the result for null.
            audioManager = (AudioJackManager) CommunicationManagerBase
                    .getInstance(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK, context);
            dataReady = new ConditionVariable();
            resultCode = 0;
            lock = new ReentrantLock();
            receivedBytes.clear();
        }

        public void clearReceived() {
            lock.lock();
            receivedBytes.clear();
            lock.unlock();
        }

        public void closeAudio() {
            if (audioManager != null) {
                audioManager.closeResource();
                LogUtils.write(LOG_TAG, "AudioJackManagerUtil::audio close successful!");
            }
        }

        /**
         * No null check, unlike open and closeAudio, so the channel's audio manager must exist.
         */
        public int cancelExchange() {
            return audioManager.cancelExchange();
        }

        /**
         * Starts an asynchronous exchange, then waits up to the timeout for any callback to open
         * dataReady. A wait that times out turns the result into -1. A code set by onError (1) or
         * onTimeout (2) takes precedence over both.
         */
        public int exchangeData(byte[] data, int timeout) {
            List<Byte> byteRequest = new ArrayList<Byte>();
            int result;
            // Reset first, so a code from an earlier exchange does not leak into this one.
            resultCode = 0;
            for (byte b : data) {
                byteRequest.add(b);
            }

            result = audioManager.exchangeData(byteRequest, timeout, callback);
            result = dataReady.block(timeout) ? result : -1;
            // Closing lets the next exchange block again, because open() leaves the condition
            // open.
            dataReady.close();
            return resultCode != 0 ? resultCode : result;
        }

        /**
         * Returns at most len bytes from the front of the buffer, under lock. If fewer bytes are
         * buffered than asked for, it returns all of them and empties the buffer. For example,
         * with 5 bytes buffered and len 8, a 5-byte array comes back.
         */
        public byte[] readReceived(int len) {
            int rcvByteCount;
            byte[] result;
            lock.lock();
            rcvByteCount = receivedBytes.size();
            if (len > rcvByteCount) {
                result = new byte[receivedBytes.size()];
                for (int i = 0; i < receivedBytes.size(); ++i)
                    result[i] = receivedBytes.get(i);
                receivedBytes.clear();
            } else {
                result = new byte[len];
                for (int i = 0; i < len; ++i)
                    result[i] = receivedBytes.remove(0);
            }
            lock.unlock();
            return result;
        }

        /**
         * Returns -999 when no audio manager was obtained, 0 when one is already connected (it
         * does not reopen), or otherwise the openDevice result. It clears the buffer and
         * resultCode in every case where a manager exists.
         */
        public int open() {
            if (audioManager == null) {
                return -999;
            }

            resultCode = 0;
            lock.lock();
            receivedBytes.clear();
            lock.unlock();
            if (audioManager.isConnected()) {
                return 0;
            }
            // Opens in duplex mode with the shared callback, so replies land in receivedBytes.
            int ret = audioManager.openDevice("", callback, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
            if (ret == 0) {
                LogUtils.write(LOG_TAG, "AudioJackManagerUtil::audio open successful!");
            } else {
                LogUtils.write(LOG_TAG, "AudioJackManagerUtil::audio open failed,ret=" + ret);
            }
            return ret;
        }

        /**
         * Shared by open and exchangeData. Every outcome except onSendOK and onProgress opens
         * dataReady, so exchangeData wakes on errors and timeouts as well as on data.
         */
        final CommunicationCallBack callback = new CommunicationCallBack() {
            final private String tag = "audioCommunicationCallback";

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.write(tag, "onError--code=" + errorCode + ", description:" + errorMessage);
                ErrorCode errorCodeEnum = ErrorCode.getEnum(errorCode);

                if (errorCodeEnum == ErrorCode.AUDIO_STREAM_INTERRUPTED
                        || errorCodeEnum == ErrorCode.MEDIA_SERVICE_TERMINATED_OR_RESTARTED
                        || errorCodeEnum == ErrorCode.AUDIO_PLAYED_BY_ANOTHER_APPLICATION
                        || errorCodeEnum == ErrorCode.DEVICE_NOT_DETECTED) {

                    // These audio errors close the device unless Bluetooth is the active link, so
                    // a failing audio jack does not tear down a Bluetooth session.
                    if (getActiveCommunicationType() != CommunicationType.Bluetooth) {
                        closeDevice(errorMessage);
                    }

                }
                // Marks the exchange as failed even for error codes that do not close the device.
                resultCode = 1;
                dataReady.open();
            }

            @Override
            public void onSendOK() {
                LogUtils.write(tag, "onSendOK");
            }

            @Override
            public void onReceive(byte[] data) {
                LogUtils.write(tag, "audioUtil::onReceive--rcv data len=" + data.length);
                LogUtils.write(tag, "audioUtil::onReceive--rcv data=" + ByteUtils.byteArray2HexString(data));

                // Appends under lock, because readReceived and receivedCount may read the buffer
                // from another thread.
                lock.lock();
                for (byte b : data) {
                    receivedBytes.add(b);
                }
                lock.unlock();
                dataReady.open();
            }

            @Override
            public void onProgress(byte[] progress) {
                LogUtils.write(tag, "onProgress--data len=" + progress.length);
                LogUtils.write(tag, "onProgress--data=" + ByteUtils.byteArray2HexString(progress));
            }

            @Override
            public void onTimeout() {
                LogUtils.write(tag, "onTimeout");
                // Code 2 lets exchangeData report a device-side timeout separately from its own
                // wait timeout (-1) and from errors (1).
                resultCode = 2;
                dataReady.open();
            }
        };

        /**
         * Size read under the same lock that guards appends and reads, so a caller sees a count
         * from one consistent state of the buffer.
         */
        public int receivedCount() {
            int l;
            lock.lock();
            l = receivedBytes.size();
            lock.unlock();
            return l;
        }
    }
}
