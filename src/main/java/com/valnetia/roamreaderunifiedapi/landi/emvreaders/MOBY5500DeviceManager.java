/*
 * Manages a MOBY5500 reader as one shared instance and, for non-USB connections, runs an
 * LED-sequence pairing handshake before reporting the device as connected. initialize sends USB
 * devices straight to the base setup; otherwise it uses Runner to run the base setup, open the
 * device over Bluetooth and send the start-LED-sequence command. StartLedSequenceCallback either
 * reports the device as connected or stores the app's LedPairingCallback in pendingCallback and
 * calls showLedSequences, which hands the parsed sequences and confirmationCallback to the app.
 * The app's answer leads to confirmPairing, cancelPairing or restartLedSequence, and the notify
 * methods report the outcome and then clear pendingCallback.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.data.LedSequence;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.BTConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

import java.util.ArrayList;

public class MOBY5500DeviceManager extends LandiEmvReaderBase implements TransactionManager {

    private static final String TAG = "MOBY5500DeviceManager";
    /**
     * Shared manager created on the first getInstance call and cleared by release, so a later call
     * builds a new one.
     */
    private static DeviceManager instance = null; //Singleton
    /**
     * Passed to the app with every list of LED sequences; each of its three answers sends the
     * matching pairing command to the reader.
     */
    private LedPairingConfirmationCallback confirmationCallback = new LedPairingConfirmationCallback() {
        @Override
        public void pairingConfirmed() {
            confirmPairing();
        }

        @Override
        public void cancelled() {
            cancelPairing();
        }

        @Override
        public void repeated() {
            restartLedSequence();
        }
    };
    /**
     * Set by StartLedSequenceCallback when the reader returns sequences, and read by
     * showLedSequences and the notify methods; each notify call sets it back to null after
     * reporting, so hasPairingCallback tells whether a pairing result is still owed.
     */
    LedPairingCallback pendingCallback;

    public static DeviceManager getInstance() {
        if (instance == null)
            instance = new MOBY5500DeviceManager(new LandiCommunicationManager());
        return instance;
    }

    /**
     * The argument is used only when no instance exists yet; otherwise it is ignored and the
     * existing manager is returned until release clears it.
     */
    public static DeviceManager getInstance(BaseCommunicationManager communicationManager) {
        if (instance == null)
            instance = new MOBY5500DeviceManager(communicationManager);
        return instance;
    }

    private MOBY5500DeviceManager(BaseCommunicationManager communicationManager) {
        this.communicationManager = communicationManager;
    }

    @Override
    public boolean initialize(@NonNull final Context context, @NonNull Boolean fastConnect, @NonNull DeviceStatusHandler deviceStatusHandler, @NonNull final LedPairingCallback ledCallback) {
        // A device must already be activated on the communication manager; without one nothing can
        // be opened, so this returns false.
        final Device device = this.communicationManager.getActivatedDevice();

        if(device == null)
            return false;

        // Stored before branching so that the USB path and the later Bluetooth pairing callbacks
        // report status to the same handler.
        this.currentDeviceStatusHandler = deviceStatusHandler;

        // USB connections skip LED pairing entirely and use the two-argument initialize.
        if(device.getConnectionType() == CommunicationType.Usb)
            return initialize(context, deviceStatusHandler);

        // The pairing work is queued on Runner, so true here only means pairing was started; its
        // result arrives later through ledCallback or the status handler.
        Runner.getInstance().run(new Runnable() {

            @Override
            public void run() {
                initialize(context);
                startLedPairing(communicationManager.getActivatedDevice(), ledCallback);
            }
        });
        return true;
    }

    private void startLedPairing(Device device, final LedPairingCallback callback){
        // The LED sequence is requested only from onOpenSuccess, after the Bluetooth open has
        // succeeded.
        this.communicationManager.open(new DeviceConnectionInfo(device), new BTConnectionBehavior(), new ConnectionCallback() {
            @Override
            public void onOpenSuccess() {
                  startLedSequence(callback);
             }

            @Override
            public void onOpenError(DeviceStatus deviceStatus) {
                String message = deviceStatus.toString();
                Log.e(TAG, "startLedPairing::onOpenError::message::" + message);
                // An open failure is reported as a not-connected status carrying the DeviceStatus
                // text; ledCallback is not called in this case.
                postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, message);
            }

            @Override
            public void onClose(String errorMessage) {
                // nothing to do;
            }
        });
    }

    private void startLedSequence(final LedPairingCallback callback)
    {
        final CommandCallback ledSequenceCallback = new StartLedSequenceCallback(this,callback);

        // Every pairing command in this class uses a 30000 ms timeout.
        this.communicationManager.execute(Command.InternalUseOnly_StartLedSequence,"FFFFFFFF01",30000,ledSequenceCallback);
    }

    /**
     * Called by StartLedSequenceCallback right after it sets pendingCallback; parsing the payload
     * and asking the app to confirm both happen on the UI thread.
     */
    void showLedSequences(final byte[] payload)
    {
        postRunnableOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<LedSequence> ledSequences = LedSequence.getLedSequences(payload);
                pendingCallback.confirmLedSequence(ledSequences, confirmationCallback);
            }
        });
    }
    /**
     * Waits 2000 ms on the main looper, then asks the reader for a new sequence; the reply goes
     * through showLedSequences again, so the app is asked again with the same pendingCallback.
     */
    final void restartLedSequence(){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.wtf(TAG,"restartLedSequence");
                communicationManager.execute(Command.InternalUseOnly_RestartLedSequence, "FFFFFFFF04", 30000, new PairingCommandCallback() {
                    @Override
                    public void onError(Command command, ErrorCode errorCode, String transactionResult, byte[] bytes) {
                        // Errors take the shared PairingCommandCallback path, which fails the
                        // pending pairing if one is owed.
                        super.onError(command,errorCode,transactionResult,bytes);
                    }
                    @Override
                    public void onSuccess(Command command, byte[] payload) {
                        showLedSequences(payload);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Waits 2000 ms, then sends the confirmation; success is reported from onCommandSent, once the
     * command has gone out, and the onSuccess reply is ignored.
     */
    final void confirmPairing(){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.wtf(TAG,"confirmPairing");
                communicationManager.execute(Command.InternalUseOnly_ConfirmLedSequence, "FFFFFFFF02", 30000, new PairingCommandCallback() {
                    @Override public void onSuccess(Command command, byte[] payload) { }
                    @Override
                    public void onCommandSent(Command command, String message) {
                        super.onCommandSent(command, message);

                        // With no pending callback only a log line is written, but the status
                        // handler is still told the device is connected.
                        if(hasPairingCallback())
                            notifyPairingSucceeded();
                        else
                            Log.wtf(TAG,"pairing success - callback not initalized");
                        postDeviceStatusOnUiThread(currentDeviceStatusHandler, true,null);
                    }
                    @Override
                    public void onError(Command command, ErrorCode errorCode, String transactionResult, byte[] bytes) {
                        super.onError(command,errorCode,transactionResult,bytes);
                     }
                });
            }
        }, 2000);

    }

    /**
     * Unlike confirm and restart, this is sent at once with no delay; the reply is handled by
     * CancelLedSequenceCallback, which receives this manager.
     */
    final void cancelPairing(){
        Log.wtf(TAG, "cancelPairing");
        communicationManager.execute(Command.InternalUseOnly_CancelLedSequence, "FFFFFFFF03", 30000, new CancelLedSequenceCallback(this));
    }

    /**
     * Inner class, so each instance needs an enclosing manager. It gives default handling for
     * pairing commands: it logs sends, ignores progress, timeout and suspension, and on an error
     * either fails the pending pairing or may close the device.
     */
    abstract class PairingCommandCallback implements CommandCallback{

        @Override
        public void onCommandSent(Command command, String message) {
            Log.e(TAG, "PairingCommandCallback::onCommandSent::Command::" + command.toString() + "::msg::" + message);
        }

        @Override
        public void onProgress(Command command, ProgressMessage message, String progressInfo) {

        }

        @Override
        public void onCommandTimeout(Command command, String message) {

        }

        @Override
        public void onError(Command command, ErrorCode errorCode, String message, byte[] payload) {
            Log.e(TAG, "PairingCommandCallback::onError::Command::" + command.toString() + "::errorCode::" + errorCode + "::message::" + message);
            // An owed pairing result takes priority, so the error is reported as a pairing
            // failure; otherwise only CardReaderNotConnected is acted on.
            if(hasPairingCallback())
                notifyPairingFailed();
            else if(ErrorCode.CardReaderNotConnected == errorCode) {
                // Over Bluetooth the device is closed only when the message contains "Bluetooth
                // channel"; over any other transport every CardReaderNotConnected error closes it.
                if(getActivatedDeviceCommunicationType() == CommunicationType.Bluetooth && !message.contains("Bluetooth channel"))
                    return;
                closeDevice(message);
            }
        }

        @Override
        public void onSuspended(Command command) {

        }
    }

    final boolean hasPairingCallback(){ return pendingCallback != null;}
    /**
     * When responses must go to the UI thread and this is another thread, the report is posted;
     * otherwise it is made directly. In both cases the callback is cleared afterward, so it is
     * reported only once.
     */
    final void notifyPairingCanceled(){

        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
            postRunnableOnUiThread(new Runnable() {
                @Override public void run() {

                    pendingCallback.canceled();
                    pendingCallback = null;
                }
            });
        } else {
                pendingCallback.canceled();
                pendingCallback = null;
        }
    }
    private void notifyPairingFailed() {

        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
            postRunnableOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Checked again inside the posted task because another notify call may clear
                    // the callback before this task runs.
                    if (pendingCallback == null)
                        return;
                    pendingCallback.fail();
                    pendingCallback = null;
                }
            });
        } else {

            pendingCallback.fail();
            pendingCallback = null;
        }
    }
    private void notifyPairingSucceeded() {

        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
            postRunnableOnUiThread(new Runnable() {
                @Override public void run() {
                    pendingCallback.success();
                    pendingCallback = null;
                }
            });
        } else {
                pendingCallback.success();
                pendingCallback = null;
        }
    }

    /**
     * This reader has no display or keypad controls, so the not-supported stubs from the base
     * class are returned.
     */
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
        return DeviceType.MOBY5500;
    }

    // Connect/Disconnect

    @Override
    public boolean release(){
        // The singleton is cleared before the base release, so the next getInstance builds a new
        // manager.
        instance = null;
        return super.release();
    }

    // Features supported

    @Override
    protected boolean supportsAudioJackInterface() {
        return false;
    }

    @Override
    protected boolean supportsBluetoothInterface() {
        return true;
    }

    @Override
    protected boolean supportsUSBInterface() { return true; }

    @Override
    protected boolean supportsNFC() {
        return true;
    }

    @Override
    protected boolean supportsRKI() {
        return true;
    }
}
