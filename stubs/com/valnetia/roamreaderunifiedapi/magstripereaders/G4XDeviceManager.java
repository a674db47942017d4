package com.valnetia.roamreaderunifiedapi.magstripereaders;

import android.content.Context;

import com.valnetia.roamreaderunifiedapi.ConfigurationManager;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the reader SDK's G4x magstripe device manager (the SDK is not served): opens the
 * swiper through BbposCommunicationManager and reports each decoded swipe as a response map.
 */
public final class G4XDeviceManager implements DeviceManager, ConfigurationManager, TransactionManager {
    private static G4XDeviceManager instance;

    private final BbposCommunicationManager communicationManager = new BbposCommunicationManager();
    private DeviceStatusHandler statusHandler;

    /** The adapter delivers a decoded swipe with its named fields through this callback. */
    public abstract static class BbposCommandCallback implements CommandCallback {
        private final DeviceResponseHandler handler;

        protected BbposCommandCallback(DeviceResponseHandler handler) {
            this.handler = handler;
        }

        public void onSuccess(Command command, HashMap<String, String> decodeData) {
            Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
            map.put(Parameter.Command, command);
            map.put(Parameter.ResponseCode, ResponseCode.Success);
            put(map, Parameter.EncryptedTrack, decodeData.get("packedEncryptedTrack"));
            put(map, Parameter.KSN, decodeData.get("ksn"));
            put(map, Parameter.FormatID, decodeData.get("formatID"));
            put(map, Parameter.CardHolderName, decodeData.get("cardholderName"));
            put(map, Parameter.CardExpDate, decodeData.get("expiryDate"));
            put(map, Parameter.RedactedCardNumber, decodeData.get("maskedPAN"));
            respond(map);
        }

        private static void put(Map<Parameter, Object> map, Parameter parameter, String value) {
            if (value != null) {
                map.put(parameter, value);
            }
        }

        void respond(final Map<Parameter, Object> map) {
            if (handler != null) {
                RoamReaderUnifiedAPI.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(map);
                    }
                });
            }
        }

        @Override
        public void onCommandSent(Command command, String commandString) {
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
            respond(map);
        }

        @Override
        public void onProgress(Command command, final ProgressMessage progressMessage, final String message) {
            if (handler != null) {
                RoamReaderUnifiedAPI.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onProgress(progressMessage, message);
                    }
                });
            }
        }

        @Override
        public void onSuccess(Command command, byte[] response) {
            Map<Parameter, Object> map = new EnumMap<>(Parameter.class);
            map.put(Parameter.Command, command);
            map.put(Parameter.ResponseCode, ResponseCode.Success);
            respond(map);
        }

        @Override
        public void onSuspended(Command command) {
        }
    }

    private G4XDeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new G4XDeviceManager();
        }
        return instance;
    }

    @Override
    public DeviceType getType() {
        return DeviceType.G4x;
    }

    @Override
    public boolean isReady() {
        return communicationManager.isConnected();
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
    public boolean initialize(Context context, DeviceStatusHandler statusHandler) {
        this.statusHandler = statusHandler;
        communicationManager.getCommunicationAdapter().setContext(context);
        communicationManager.setInitialized(true);
        Device device = new Device(DeviceType.G4x, CommunicationType.AudioJack, "G4x", "AUDIOJACK");
        communicationManager.open(new DeviceConnectionInfo(device), null, new ConnectionCallback() {
            @Override
            public void onOpenSuccess() {
                if (G4XDeviceManager.this.statusHandler != null) {
                    G4XDeviceManager.this.statusHandler.onConnected();
                }
            }

            @Override
            public void onOpenError(DeviceStatus deviceStatus) {
                if (G4XDeviceManager.this.statusHandler != null) {
                    G4XDeviceManager.this.statusHandler.onError(String.valueOf(deviceStatus));
                }
            }

            @Override
            public void onClose(String reason) {
                if (G4XDeviceManager.this.statusHandler != null) {
                    G4XDeviceManager.this.statusHandler.onDisconnected();
                }
            }
        });
        return true;
    }

    @Override
    public boolean release() {
        communicationManager.close(null, null);
        communicationManager.release();
        statusHandler = null;
        return true;
    }

    @Override
    public void waitForMagneticCardSwipe(DeviceResponseHandler responseHandler) {
        communicationManager.execute(Command.WaitForMagneticCardSwipe, "", 30000, new BbposCommandCallback(responseHandler) {
        });
    }

    @Override
    public void stopWaitingForMagneticCardSwipe() {
        communicationManager.execute(Command.StopWaitingForMagneticCardSwipe, "", 30000, new BbposCommandCallback(null) {
        });
    }

    @Override
    public Boolean activateDevice(Device device) {
        communicationManager.setActivatedDevice(device);
        return device != null;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return new DisplayControl() {
        };
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return new KeyPadControl() {
        };
    }

    @Override
    public void sendCommand(Map<Parameter, Object> parameters, DeviceResponseHandler handler) {
        DeviceManager.notSupported((Command) parameters.get(Parameter.Command), handler);
    }
}
