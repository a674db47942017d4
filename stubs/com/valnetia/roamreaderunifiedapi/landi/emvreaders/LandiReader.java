package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.ConfigurationManager;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.RuaCommand;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationAdapter;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LandiResponseParser;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the reader SDK's base of the Landi-family device managers (the SDK is not served).
 * It turns the public calls into reader commands (built by LandiCommandHelper), sends them over the
 * communication manager and turns the reader's replies (BER-TLV data + status word) into the
 * Parameter maps the app reads.
 */
public abstract class LandiReader implements DeviceManager, ConfigurationManager, TransactionManager {
    private static final String TAG = "LandiReader";

    protected BaseCommunicationManager communicationManager;
    protected int mTimeout = 30000;
    protected Context context;
    protected DeviceStatusHandler currentDeviceStatusHandler;
    protected CalibrationParameters calibrationParams;
    protected boolean isRegisteredForHeadsetPlugStateUpdates;
    protected boolean canCallCancelWait;
    protected String mOnGuardEncryptedPan;

    /** Reports link changes to the status handler the app gave initialize. */
    protected final ConnectionCallback landiConnectionCallback = new ConnectionCallback() {
        @Override
        public void onOpenSuccess() {
            postDeviceStatusOnUiThread(currentDeviceStatusHandler, true, null);
        }

        @Override
        public void onOpenError(DeviceStatus deviceStatus) {
            postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, String.valueOf(deviceStatus));
        }

        @Override
        public void onClose(String reason) {
            postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, reason);
        }
    };

    /** An unplugged audio-jack reader is reported as disconnected. */
    protected final BroadcastReceiver mHeadsetPlugStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 0) == 0) {
                closeDevice("Audio jack unplugged");
            }
        }
    };

    public abstract DeviceType getType();

    protected abstract boolean supportsAudioJackInterface();

    protected abstract boolean supportsBluetoothInterface();

    protected abstract boolean supportsUSBInterface();

    protected boolean supportsNFC() {
        return false;
    }

    protected boolean supportsRKI() {
        return false;
    }

    public boolean initialize(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (communicationManager.getCommunicationAdapter() == null) {
            communicationManager.setCommunicationAdapter(new LandiCommunicationAdapter());
        }
        communicationManager.getCommunicationAdapter().setContext(this.context);
        communicationManager.setInitialized(true);
        return true;
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler statusHandler) {
        this.currentDeviceStatusHandler = statusHandler;
        return initialize(context);
    }

    protected boolean isInitialized() {
        return communicationManager != null && communicationManager.isInitialized();
    }

    @Override
    public boolean isReady() {
        return communicationManager != null && communicationManager.isConnected();
    }

    @Override
    public boolean release() {
        if (communicationManager != null) {
            if (communicationManager.isConnected()) {
                communicationManager.close("release", null);
            }
            communicationManager.release();
        }
        currentDeviceStatusHandler = null;
        return true;
    }

    @Override
    public ConfigurationManager getConfigurationManager() {
        return this;
    }

    @Override
    public TransactionManager getTransactionManager() {
        return this;
    }

    @Override
    public CommunicationType getActiveCommunicationType() {
        return communicationManager.getActiveCommunicationType();
    }

    protected CommunicationType getActivatedDeviceCommunicationType() {
        Device device = communicationManager.getActivatedDevice();
        return device != null ? device.getConnectionType() : CommunicationType.UNKNOWN;
    }

    @Override
    public Boolean activateDevice(Device device) {
        communicationManager.setActivatedDevice(device);
        return device != null;
    }

    protected void openDevice(DeviceConnectionInfo connectionInfo, ConnectionBehavior behavior, ConnectionCallback callback) {
        communicationManager.open(connectionInfo, behavior, callback);
    }

    protected void closeDevice(String reason) {
        communicationManager.close(reason, landiConnectionCallback);
    }

    protected DisplayControl getNotSupportedDisplayControl() {
        return new DisplayControl() {
        };
    }

    protected KeyPadControl getNotSupportedKeyPadControl() {
        return new KeyPadControl() {
        };
    }

    protected boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    protected void postRunnableOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected void postResponseOnUiThread(final DeviceResponseHandler handler, final Map<Parameter, Object> data) {
        if (handler == null) {
            return;
        }
        RoamReaderUnifiedAPI.post(new Runnable() {
            @Override
            public void run() {
                handler.onResponse(data);
            }
        });
    }

    protected void postDeviceStatusOnUiThread(final DeviceStatusHandler handler, final boolean connected, final String error) {
        if (handler == null) {
            return;
        }
        RoamReaderUnifiedAPI.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    handler.onConnected();
                } else if (error != null) {
                    handler.onError(error);
                    handler.onDisconnected();
                } else {
                    handler.onDisconnected();
                }
            }
        });
    }

    protected void notifyHandlerOfError(Command command, ErrorCode errorCode, DeviceResponseHandler handler) {
        Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
        map.put(Parameter.Command, command);
        map.put(Parameter.ResponseCode, ResponseCode.Error);
        map.put(Parameter.ErrorCode, errorCode);
        postResponseOnUiThread(handler, map);
    }

    protected void sendCommandNotSupportedError(Command command, DeviceResponseHandler handler) {
        notifyHandlerOfError(command, ErrorCode.NOT_SUPPORTED_BY_READER, handler);
    }

    protected void registerAudioJackListener(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    protected void unregisterAudioJackListener(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                LogUtils.write(TAG, "audio jack listener was not registered");
            }
        }
    }

    protected boolean isHeadsetPluggedIn() {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /** The audio-jack link needs the music stream at full volume. */
    protected void raiseVolume() {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private void run(Command command, String hex, DeviceResponseHandler handler) {
        if (hex == null) {
            notifyHandlerOfError(command, ErrorCode.InvalidParameters, handler);
            return;
        }
        new RuaCommand(command, hex, mTimeout).execute(communicationManager, new CommandResponseHandler(handler));
    }

    @Override
    public void getBatteryStatus(DeviceResponseHandler handler) {
        run(Command.BatteryInfo, LandiCommandHelper.getBatteryStatusCommand(), handler);
    }

    @Override
    public void getBatteryLevelWithChargingStatus(DeviceResponseHandler handler) {
        run(Command.BatteryInfoWithChargingStatus, LandiCommandHelper.getBatteryLevelWithChargingStatusCommand(), handler);
    }

    @Override
    public void readVersion(DeviceResponseHandler handler) {
        run(Command.ReadVersion, LandiCommandHelper.getReadVersionCommand(), handler);
    }

    @Override
    public void getFirmwareVersion(FirmwareComponentType type, DeviceResponseHandler handler) {
        run(Command.ReadVersion, LandiCommandHelper.getGetFirmwareVersionCommand(type), handler);
    }

    @Override
    public void startLogRecord(Boolean debugMode, DeviceResponseHandler handler) {
        run(Command.StartLogRecord, LandiCommandHelper.getStartLogRecordCommand(debugMode), handler);
    }

    @Override
    public void stopLogRecord(DeviceResponseHandler handler) {
        run(Command.StopLogRecord, LandiCommandHelper.getStopLogRecordCommand(), handler);
    }

    @Override
    public void retrieveLog(DeviceResponseHandler handler) {
        run(Command.RetrieveLog, LandiCommandHelper.getRetrieveLogCommand(), handler);
    }

    @Override
    public void deleteLog(DeviceResponseHandler handler) {
        run(Command.DeleteLog, LandiCommandHelper.getDeleteLogCommand(), handler);
    }

    @Override
    public void resetLog(DeviceResponseHandler handler) {
        run(Command.ResetLog, LandiCommandHelper.getResetLogCommand(), handler);
    }

    @Override
    public void resetDevice(DeviceResponseHandler handler) {
        run(Command.ResetDevice, LandiCommandHelper.getResetReaderCommand(), handler);
    }

    @Override
    public void generateBeep(DeviceResponseHandler handler) {
        run(Command.GenerateBeep, LandiCommandHelper.getGenerateBeepCommand(), handler);
    }

    @Override
    public void performJsonProvisioningString(String json, DeviceResponseHandler handler) {
        String hex = LandiCommandHelper.getStartJsonProvisioningCommand(mTimeout / 1000)
                + ByteUtils.byteArray2HexString(json.getBytes(StandardCharsets.UTF_8));
        run(Command.JsonProvisioning, hex, handler);
    }

    private void configureDol(Command command, List<Parameter> parameters) {
        String hex = LandiCommandHelper.getConfigureDOLListCommand(command, parameters);
        if (hex != null) {
            new RuaCommand(command, hex, mTimeout).execute(communicationManager, new CommandResponseHandler(null));
        }
    }

    @Override
    public void setExpectedAmountDOL(List<Parameter> parameters) {
        configureDol(Command.ConfigureAmountDOLData, parameters);
    }

    @Override
    public void setExpectedOnlineDOL(List<Parameter> parameters) {
        configureDol(Command.ConfigureOnlineDOLData, parameters);
    }

    @Override
    public void setExpectedResponseDOL(List<Parameter> parameters) {
        configureDol(Command.ConfigureResponseDOLData, parameters);
    }

    @Override
    public void setExpectedContactlessOnlineDOL(List<Parameter> parameters) {
        configureDol(Command.ConfigureContactlessOnlineDOLData, parameters);
    }

    @Override
    public void setExpectedContactlessResponseDOL(List<Parameter> parameters) {
        configureDol(Command.ConfigureContactlessResponseDOLData, parameters);
    }

    /** EMV start/data/complete, final application selection and stop, named by Parameter.Command. */
    @Override
    public void sendCommand(Map<Parameter, Object> parameters, DeviceResponseHandler handler) {
        Object value = parameters.get(Parameter.Command);
        Command command = value instanceof Command ? (Command) value : null;
        if (command == null) {
            notifyHandlerOfError(null, ErrorCode.InvalidParameters, handler);
            return;
        }
        String hex;
        switch (command) {
            case EMVStartTransaction:
            case EMVTransactionData:
            case EMVCompleteTransaction:
                hex = LandiCommandHelper.getTransactionCommand(getType(), parameters);
                break;
            case EMVFinalApplicationSelection:
                hex = LandiCommandHelper.getFinalAppSelectionCommand(parameters);
                break;
            case EMVTransactionStop:
                hex = LandiCommandHelper.getTransactionStopCommand(parameters);
                break;
            default:
                sendCommandNotSupportedError(command, handler);
                return;
        }
        run(command, hex, handler);
    }

    /**
     * Turns a reader reply into the response map: the command, the response code and, for a
     * success, the data (the version record, the battery level, or the BER-TLV elements by tag).
     */
    public static class CommandResponseHandler implements CommandCallback {
        private final DeviceResponseHandler handler;

        public CommandResponseHandler(DeviceResponseHandler handler) {
            this.handler = handler;
        }

        protected void respond(final Map<Parameter, Object> map) {
            if (handler == null) {
                return;
            }
            RoamReaderUnifiedAPI.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResponse(map);
                }
            });
        }

        @Override
        public void onCommandSent(Command command, String commandString) {
            LogUtils.write(TAG, "sent " + command);
        }

        @Override
        public void onCommandTimeout(Command command, String message) {
            onError(command, ErrorCode.ReaderTimeout, message, null);
        }

        @Override
        public void onError(Command command, ErrorCode errorCode, String message, byte[] response) {
            Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
            map.put(Parameter.Command, command);
            map.put(Parameter.ResponseCode, ResponseCode.Error);
            map.put(Parameter.ErrorCode, errorCode);
            if (message != null) {
                map.put(Parameter.ErrorDetails, message);
            }
            respond(map);
        }

        @Override
        public void onProgress(Command command, final ProgressMessage progressMessage, final String message) {
            if (handler == null) {
                return;
            }
            RoamReaderUnifiedAPI.post(new Runnable() {
                @Override
                public void run() {
                    handler.onProgress(progressMessage, message);
                }
            });
        }

        @Override
        public void onSuccess(Command command, byte[] response) {
            Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
            if (command == Command.ReadVersion && response != null && response.length > 0 && response[0] != (byte) 0xDF) {
                map.putAll(LandiResponseParser.parseReaderVersion(response, null));
            } else if ((command == Command.BatteryInfo || command == Command.BatteryInfoWithChargingStatus)
                    && response != null && response.length > 0) {
                map.put(Parameter.BatteryLevel, response[0] & 0xFF);
            } else {
                parseTlv(response, map);
            }
            // A chip transaction answers the start with the amount DOL, then the data request with
            // the online DOL (the ARQC); a swipe answers with its track data instead.
            if (command == Command.EMVStartTransaction || command == Command.EMVTransactionData) {
                if (map.containsKey(Parameter.EncryptedTrack) || map.containsKey(Parameter.Track2Data)) {
                    map.put(Parameter.ResponseType, ResponseType.MAGNETIC_CARD_DATA);
                } else if (command == Command.EMVStartTransaction) {
                    map.put(Parameter.ResponseType, ResponseType.CONTACT_AMOUNT_DOL);
                } else {
                    map.put(Parameter.ResponseType, ResponseType.CONTACT_ONLINE_DOL);
                    // the online DOL's data elements together, as the reader sent them (for the host)
                    map.put(Parameter.EMVTLVData, ByteUtils.byteArray2HexString(response));
                }
            }
            map.put(Parameter.Command, command);
            map.put(Parameter.ResponseCode, ResponseCode.Success);
            respond(map);
        }

        @Override
        public void onSuspended(Command command) {
            Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
            map.put(Parameter.Command, command);
            map.put(Parameter.ResponseCode, ResponseCode.Suspended);
            respond(map);
        }
    }

    /** The same reply-to-map callback under the name some readers use. */
    public static class DeviceResponseCallback extends CommandResponseHandler {
        public DeviceResponseCallback(DeviceResponseHandler handler) {
            super(handler);
        }
    }

    /** Reads BER-TLV elements; values of known tags go in as hex strings, text tags as text. */
    static void parseTlv(byte[] data, Map<Parameter, Object> map) {
        if (data == null) {
            return;
        }
        int i = 0;
        while (i < data.length) {
            int tagStart = i;
            if (data[i] == 0x00 || data[i] == (byte) 0xFF) {
                i++;
                continue;
            }
            boolean more = (data[i] & 0x1F) == 0x1F;
            i++;
            while (more && i < data.length) {
                more = (data[i] & 0x80) != 0;
                i++;
            }
            if (i >= data.length) {
                return;
            }
            String tag = ByteUtils.byteArray2HexString(java.util.Arrays.copyOfRange(data, tagStart, i));
            int length = data[i] & 0xFF;
            i++;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count && i < data.length; k++, i++) {
                    length = (length << 8) | (data[i] & 0xFF);
                }
            }
            if (i + length > data.length) {
                return;
            }
            byte[] value = java.util.Arrays.copyOfRange(data, i, i + length);
            i += length;
            Parameter parameter = Parameter.fromTag(tag);
            if (parameter == null) {
                continue;
            }
            switch (parameter) {
                case ApplicationLabel:
                case ApplicationPreferredName:
                case CardHolderName:
                case LanguagePreference:
                case FirmwareVersion:
                case RedactedCardNumber:
                    map.put(parameter, new String(value, StandardCharsets.ISO_8859_1).trim());
                    break;
                default:
                    map.put(parameter, ByteUtils.byteArray2HexString(value));
                    break;
            }
        }
    }
}
