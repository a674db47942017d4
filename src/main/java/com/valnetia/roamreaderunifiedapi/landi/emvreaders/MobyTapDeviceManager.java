/*
 * Adapts a locally attached reader to the shared DeviceManager interface through one lazily
 * created instance built around a LandiCommunicationManager. initialize stores the status handler,
 * attaches the communication adapter and opens it 500 ms later; ConnectionStateListener then
 * reports open, open-error and close events to that handler. searchDevices does not scan: it
 * reports one fixed Device at once, and getAvailableDevices returns it. Display calls are turned
 * into bytes by LandiCommandHelper and run as RuaCommand objects on communicationManager. Most
 * other commands go to sendCommandNotSupportedError, and release closes and detaches the adapter.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnetia.roamreaderunifiedapi.ConfigurationManager;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.communicationmanager.BaseCommunicationManager;
import com.valnetia.roamreaderunifiedapi.communicationmanager.RuaCommand;
import com.valnetia.roamreaderunifiedapi.constants.CalibrationResult;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.VasMode;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

public class MobyTapDeviceManager extends LandiReader {

	private static final String TAG = "MobyTapDeviceManager";
    /**
     * Shared by every caller of getInstance; created on the first call and never replaced.
     */
    private static DeviceManager instance;
	/**
	 * A single listener is passed to both open and close, so every connection event reaches
	 * whatever handler is in currentDeviceStatusHandler at that moment.
	 */
	private final ConnectionStateListener connectionCallback = new ConnectionStateListener();
	private SearchListener searchListener;
	/**
	 * Set only by searchDevices; until a search runs it is null, and getAvailableDevices then
	 * returns a one-element list holding null.
	 */
	private Device device;
	/**
	 * Set to true at the start of initialize and to false by release; isReady, isInitialized and
	 * activateDevice all read it.
	 */
	private boolean initialized;
	/**
	 * Built on the first getDisplayControl call and reused afterwards.
	 */
	private DisplayControl displayControl;

	public static DeviceManager getInstance() {

        if (instance == null) {
            instance = new MobyTapDeviceManager(new LandiCommunicationManager());
        }

        return instance;
    }

    /**
     * communicationManager is inherited from LandiReader; every command this class sends goes
     * through the manager assigned here.
     */
    private MobyTapDeviceManager(BaseCommunicationManager communicationManager) {

    	this.communicationManager = communicationManager;
    }

	/**
	 * The given device is ignored; the result only tells whether initialize has run since the last
	 * release.
	 */
	@Override
	public Boolean activateDevice(@NonNull Device deviceAddress) {

		/**
		 *
		 * MobyTap devices need no activation
		 */
		return isInitialized();
	}

	@Override
	public void addVasMerchant(@NonNull VasMode mode, @NonNull String clientID, @NonNull String appID, @NonNull String controlID,
			@NonNull DeviceResponseHandler responseHandler) {

		// All VAS operations end here and are answered through sendCommandNotSupportedError with
		// their own Command value, so the handler can tell which call was refused.
		sendCommandNotSupportedError(Command.AddVasMerchant, responseHandler);
	}

	@Override
	public void cancelSearch() {

		// A search finishes synchronously, so this calls onDiscoveryComplete a second time on the
		// last search's listener; without an earlier search it does nothing.
		if (searchListener != null) {
			searchListener.onDiscoveryComplete();
		}
	}

	/**
	 * Unlike the other unsupported commands, nothing is posted to responseHandler here.
	 */
	@Override
	public void changeSystemLanguage(@NonNull LanguageCode languageCode, @NonNull DeviceResponseHandler responseHandler) {
		/**
		 *
		 * Not supported
		 */
	}

	@Override
	public void clearVasMerchants(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.ClearVasMerchants, responseHandler);
	}

	@Override
	public void deleteLog(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.DeleteLog, responseHandler);
	}

	@Override
	public void enableVasMode(@NonNull VasMode mode, @NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.EnableVasMode, responseHandler);
	}

	@Override
	public void enableVasModeForMerchant(@NonNull VasMode mode, @NonNull String nfcTechOfMerchant,
			@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.EnableVasModeForMerchant, responseHandler);
	}

	@Override
	public void enableVasPlseState(@NonNull Boolean isEnable, @NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.EnableVasPlseState, responseHandler);
	}

	@Override
	public void generateBeep(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.GenerateBeep, responseHandler);
	}

	@Override
	public CommunicationType getActiveCommunicationType() {

		// Always Local, whatever adapter was passed to initialize.
		return CommunicationType.Local;
	}

	@Override
	public List<Device> getAvailableDevices() {

		// Wrapped in an ArrayList so the caller gets a list it can modify; it always has exactly
		// one element.
		return new ArrayList<Device>(Collections.singletonList(device));
	}

	@Override
	public void getBatteryLevelWithChargingStatus(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.BatteryInfoWithChargingStatus, responseHandler);
	}

	@Override
	public void getBatteryStatus(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.BatteryInfo, responseHandler);
	}

	@Override
	public ConfigurationManager getConfigurationManager() {

		// The manager itself serves as the configuration manager, and getTransactionManager
		// returns it in the same way.
		return this;
	}

	@Nullable
	@Override
	public DisplayControl getDisplayControl() {
		// The anonymous implementation captures this manager, so its commands use the current
		// communicationManager and mTimeout when they run, not when the object was built.
		if (displayControl == null) {

			displayControl = new DisplayControl() {

				@Override
				public void changeBackgroundColor(int red, int green, int blue,
						@NonNull DeviceResponseHandler responseHandler) {

					// Each display method follows this pattern: LandiCommandHelper builds the
					// payload, RuaCommand pairs it with the Command code and mTimeout, and
					// ResponseForwarder passes the device reply to responseHandler.
					RuaCommand command = new RuaCommand(Command.ChangeBackgroundColor, LandiCommandHelper.getChangeBackgroundColorCommand(red, green, blue), mTimeout);
					command.execute(communicationManager, new ResponseForwarder(responseHandler));
				}

				@Override
				public void changeBackgroundImage(@NonNull String image, @NonNull DeviceResponseHandler responseHandler) {

					// A null image is answered locally with Error and InvalidParameters on the UI
					// thread, and nothing is sent to the device.
					if (image == null) {

						EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
						parameters.put(Parameter.Command, Command.ChangeBackgroundImage);
						parameters.put(Parameter.ResponseCode, ResponseCode.Error);
						parameters.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
						postResponseOnUiThread(responseHandler, parameters);
					}
					else {

						RuaCommand command = new RuaCommand(Command.ChangeBackgroundImage, LandiCommandHelper.getChangeBackgroundImageCommand(image), mTimeout);
						command.execute(communicationManager, new ResponseForwarder(responseHandler));
					}
				}

				@Override
				public void clearDisplay(@NonNull DeviceResponseHandler responseHandler) {

					RuaCommand command = new RuaCommand(Command.ClearDisplay, LandiCommandHelper.getClearDisplayCommand(), mTimeout);
					command.execute(communicationManager, new ResponseForwarder(responseHandler));
				}

				@Override
				public void enableBackLight(boolean enable, @NonNull DeviceResponseHandler responseHandler) {

					RuaCommand command = new RuaCommand(Command.EnableBacklight, LandiCommandHelper.getEnableBacklightCommand(enable), mTimeout);
					command.execute(communicationManager, new ResponseForwarder(responseHandler));
				}

				@Override
				public void returnToHomeScreen(@NonNull DeviceResponseHandler responseHandler) {

					RuaCommand command = new RuaCommand(Command.ReturnToHomeScreen, LandiCommandHelper.getReturnToHomeScreenCommand(), mTimeout);
					command.execute(communicationManager, new ResponseForwarder(responseHandler));
				}

				@Override
				public void setBacklightControl(Boolean enable, Byte intensity, DeviceResponseHandler responseHandler) {

					// The range is inclusive: 1 and 100 are sent, while 0, negative values and 101
					// to 127 get a local InvalidParameters error.
					if (intensity >= 1 && intensity <= 100) {

						RuaCommand command = new RuaCommand(Command.SetBacklightControl, LandiCommandHelper.getSetBacklightControlCommand(enable, intensity), mTimeout);
						command.execute(communicationManager, new ResponseForwarder(responseHandler));
					}
					else {

						EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
						parameters.put(Parameter.Command, Command.SetBacklightControl);
						parameters.put(Parameter.ResponseCode, ResponseCode.Error);
						parameters.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
						postResponseOnUiThread(responseHandler, parameters);
					}
				}

				@Override
				public void showMenuOptions(@NonNull String prompt, @NonNull List<String> options,
						@NonNull DisplayTextCharset charset, @NonNull DeviceResponseHandler responseHandler) {

					// An empty options list is refused before any command is built; prompt and
					// charset are not checked.
					if (options.size() == 0) {

						EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
						parameters.put(Parameter.Command, Command.CustomMenuSelection);
						parameters.put(Parameter.ResponseCode, ResponseCode.Error);
						parameters.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
						postResponseOnUiThread(responseHandler, parameters);
					}
					else {

						RuaCommand command = new RuaCommand(Command.CustomMenuSelection, LandiCommandHelper.getCustomMenuSelectionCommand(prompt, options, charset),
								mTimeout);
						command.execute(communicationManager, new ResponseForwarder(responseHandler));
					}
				}

				@Override
				public void writeText(@NonNull Integer row, @NonNull Integer column, @NonNull DisplayTextCharset charset,
						@NonNull String text, @NonNull DeviceResponseHandler responseHandler) {

					// The EMVL9 charset is refused here along with null coordinates; every other
					// charset is passed to the helper unchanged.
					if (row == null || column == null || charset == DisplayTextCharset.EMVL9) {

						EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
						parameters.put(Parameter.Command, Command.DisplayText);
						parameters.put(Parameter.ResponseCode, ResponseCode.Error);
						parameters.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
						postResponseOnUiThread(responseHandler, parameters);
					}
					else {

						RuaCommand command = new RuaCommand(Command.DisplayText, LandiCommandHelper.getWriteTextCommand(row, column, charset, text), mTimeout);
						command.execute(communicationManager, new ResponseForwarder(responseHandler));
					}
				}

				@Override
				public void writeTextUsingCodeTable(@NonNull Integer row, @NonNull Integer column,
						@NonNull DisplayTextCharset charset, @NonNull String text, @NonNull DeviceResponseHandler responseHandler) {

					// Applies the same checks as writeText and reports errors under the same
					// Command.DisplayText, so the handler cannot tell the two calls apart from an
					// error.
					if (row == null || column == null || charset == DisplayTextCharset.EMVL9) {

						EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
						parameters.put(Parameter.Command, Command.DisplayText);
						parameters.put(Parameter.ResponseCode, ResponseCode.Error);
						parameters.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
						postResponseOnUiThread(responseHandler, parameters);
					}
					else {

						// The Command code matches writeText; only the payload built by the helper
						// differs.
						RuaCommand command = new RuaCommand(Command.DisplayText, LandiCommandHelper.getWriteTextUsingCodeTableCommand(row, column, charset, text),
								mTimeout);
						command.execute(communicationManager, new ResponseForwarder(responseHandler));
					}
				}
			};
		}
		return displayControl;
	}

	@Nullable
	@Override
	public KeyPadControl getKeypadControl() {

		// The keypad comes from the shared not-supported implementation, never null.
		return getNotSupportedKeyPadControl();
	}

	@Override
	public TransactionManager getTransactionManager() {

		return this;
	}

	@Override
	public DeviceType getType() {

		return DeviceType.MOBYTAP;
	}

	@Override
	public void getVasDataForMerchant(@NonNull Integer nfcTechOfMerchant, @NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.GetVasDataForMerchant, responseHandler);
	}

	@Override
	public void getVasErrorMessage(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.GetVasErrorMessage, responseHandler);
	}

	@Override
	public void getVasExchangedMessageLog(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.GetVasExchangedMessageLog, responseHandler);
	}

	@Override
	public void getVasMerchantCount(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.GetVasMerchantCount, responseHandler);
	}

	@Override
	public void getVasVersion(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.GetVasVersion, responseHandler);
	}

	/**
	 * Becomes true as soon as initialize is called, before the delayed open has finished, so true
	 * here does not mean the connection is up.
	 */
	@Override
	protected boolean isInitialized() {

		return initialized;
	}

	@Override
	public boolean isReady() {

		return initialized;
	}

	@Override
	public void resetDevice(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.ResetDevice, responseHandler);
	}

	@Override
	public void resetLog(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.ResetLog, responseHandler);
	}

	@Override
	public void retrieveLog(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.RetrieveLog, responseHandler);
	}

	@Override
	@Deprecated
	public void setEnergySaverModeTime(@NonNull Integer time, @NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.EnergySaverModeTime, responseHandler);
	}

	@Override
	@Deprecated
	public void setShutDownModeTime(@NonNull Integer time, @NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.ShutDownModeTime, responseHandler);
	}

	@Override
	public void startCalibration(@NonNull Context context, @NonNull CalibrationListener listener) {

		// Completes immediately and synchronously on the caller's thread with Ignored and no data.
		listener.onComplete(CalibrationResult.Ignored, null);
	}

	@Override
	public void startLogRecord(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.StartLogRecord, responseHandler);
	}

	@Override
	public void startVas(@NonNull Integer vasTriggerMode, @NonNull Boolean isAttendedMode,
			@NonNull Boolean isNFCSearchDurationMode, @NonNull Boolean isVasMessageExchangeTimeSet,
			@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.StartVas, responseHandler);
	}

	@Override
	public void stopCalibration(@NonNull Context context) {

		/**
		 *
		 * Not supported
		 */
	}

	@Override
	public void stopLogRecord(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.StopLogRecord, responseHandler);
	}

	@Override
	public void stopWaitingForMagneticCardSwipe() {

		/**
		 *
		 * Not supported
		 */
	}

	@Override
	protected boolean supportsAudioJackInterface() {

		// Of the interface and feature checks below, only supportsNFC returns true.
		return false;
	}

	@Override
	protected boolean supportsBluetoothInterface() {

		return false;
	}

	@Override
	protected boolean supportsNFC() {

		return true;
	}

	@Override
	protected boolean supportsRKI() {

		return false;
	}

	@Override
	protected boolean supportsUSBInterface() {

		return false;
	}

	@Override
	public void turnOnDeviceViaAudioJack(@NonNull Context context, @NonNull TurnOnDeviceCallback callback) {

		// The callback is called at once on the caller's thread.
		callback.notSupported();
	}

	@Override
	public boolean release() {

		// The flag is cleared first, so isReady is false even while the close is still in
		// progress.
		initialized = false;

		if (communicationManager.getCommunicationAdapter() != null) {

			// Closing with connectionCallback routes the resulting onClose to the status handler,
			// which then clears it.
			communicationManager.getCommunicationAdapter().close("", connectionCallback);
			// Detaching the adapter makes a second release skip the close; the method returns true
			// either way.
			communicationManager.setCommunicationAdapter(null);
		}

		return  true;
	}

	@Override
	public void updateRsaOaepPublicKeyDynamically(@NonNull String modulus, @NonNull String exponent,
			@NonNull String caPublicKeyIndex, @NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.UpdateRsaOaepPublicKeyDynamically, responseHandler);
	}

	@Override
	public void waitForMagneticCardSwipe(@NonNull DeviceResponseHandler responseHandler) {

		sendCommandNotSupportedError(Command.WaitForMagneticCardSwipe, responseHandler);
	}

	@Override
	public boolean initialize(@NonNull final Context context, @NonNull DeviceStatusHandler currentDeviceStatusHandler,
			@NonNull final CommunicationAdapterInterface communicationAdapter) {

		// The handler and adapter are stored before the open is scheduled, so the connection
		// callbacks and any commands find them in place.
		initialized = true;
		this.currentDeviceStatusHandler = currentDeviceStatusHandler;
		communicationManager.setCommunicationAdapter(communicationAdapter);
		this.context = context;
		// The adapter is opened after a short delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				communicationAdapter.open(null, connectionCallback);
			}
		}, 500);
		// The method returns LandiReader's result, but the flag and adapter above are set whether
		// that result is true or false.
		return super.initialize(context);
	}

	@Override
	public void searchDevices(@NonNull Context context, @NonNull Boolean includeDuplicates, @NonNull Long searchTimeout, @Nullable Short customRSSIThreshold,
			@Nullable Short minimumRSSIThreshold, @NonNull final List<CommunicationType> interfaceSearchOrder, @NonNull final SearchListener searchListener) {

		// The listener is kept so cancelSearch can signal it again later.
		this.searchListener = searchListener;
		// Every search creates a new Device with the same fixed type, channel and names, and
		// replaces the previous one.
		device = new Device(DeviceType.MOBYTAP, CommunicationType.Local, "MOBY-TAP", "MOBY-TAP");
		// Discovery and completion are both reported before this method returns; the timeout, RSSI
		// thresholds, duplicates flag and interface order are not used.
		searchListener.onDeviceDiscovered(device);
		DeviceConnectionInfo deviceConnectionInfo = new DeviceConnectionInfo(device);
		deviceConnectionInfo.setCommunicationChannel(4);
		searchListener.onDiscoveryComplete();
	}

	@Override
	public void searchDevices(@NonNull Context context, @NonNull Boolean includeDuplicates, @NonNull Long searchTimeout, @Nullable Short customRSSIThreshold,
			@Nullable Short minimumRSSIThreshold, @NonNull final SearchListener searchListener) {

		// An empty interface order is passed because the full overload does not read it.
		searchDevices(context, includeDuplicates, searchTimeout, customRSSIThreshold, minimumRSSIThreshold, new ArrayList<CommunicationType>(), searchListener);
	}

	@Override
	public void searchDevices(@NonNull Context context, @NonNull Boolean includeDuplicates, @NonNull Long searchTimeout,
			@NonNull final SearchListener searchListener) {

		// The given timeout is not passed on; a fixed 30 second timeout is used
		searchDevices(context, includeDuplicates, 30000L, (short) 0, (short) 0, searchListener);
	}

	@Override
	public void searchDevices(@NonNull Context context, @NonNull Boolean includeDuplicates,
			@NonNull final SearchListener searchListener) {

		searchDevices(context, includeDuplicates, 30000L, searchListener);
	}

	@Override
	public void searchDevices(@NonNull Context context, @NonNull final SearchListener searchListener) {

		// Duplicates are requested, which has no effect because only one device is ever reported.
		searchDevices(context, true, searchListener);
	}

	/**
	 * Turns adapter connection events into device status posts on the UI thread, using the handler
	 * set by initialize.
	 */
	private class ConnectionStateListener implements ConnectionCallback {

		@Override
		public void onClose(String reason) {

			LogUtils.write(TAG, "MobyTapConnectionCallback::onClose::");
			postDeviceStatusOnUiThread(MobyTapDeviceManager.this.currentDeviceStatusHandler, false, reason);
			// After a close, the handler is cleared, so later events post with a null handler
			// until initialize stores a new one.
			MobyTapDeviceManager.this.currentDeviceStatusHandler = null;
		}

		@Override
		public void onOpenError(DeviceStatus deviceStatus) {

			LogUtils.write(TAG, "MobyTapConnectionCallback::onOpenError::");
			// The handler is kept here, so a later open attempt still reports to the same handler;
			// the status name is passed as the message.
			postDeviceStatusOnUiThread(MobyTapDeviceManager.this.currentDeviceStatusHandler, false, deviceStatus.toString());
		}

		@Override
		public void onOpenSuccess() {

			LogUtils.write(TAG, "MobyTapConnectionCallback::onOpenSuccess::");
			postDeviceStatusOnUiThread(MobyTapDeviceManager.this.currentDeviceStatusHandler, true, null);
		}
	}

	@Override
	public boolean initialize(@NonNull Context context, @NonNull Boolean ledPairing, @NonNull DeviceStatusHandler currentDeviceStatusHandler,
			@NonNull LedPairingCallback ledPairingCallback) {

		// Only the initialize overload that takes a CommunicationAdapterInterface connects; this
		// one and the other overloads return false and change no state.
		return false;
	}

	@Override
	public boolean initialize(@NonNull Context context, boolean secureLogin, int requestTimeoutInSeconds,
			@NonNull DeviceStatusHandler currentDeviceStatusHandler) {

		return false;
	}

	@Override
	public boolean initialize(@NonNull Context context, boolean secureLogin,
			@NonNull DeviceStatusHandler currentDeviceStatusHandler) {

		return false;
	}

	@Override
	public boolean initialize(@NonNull Context context, @NonNull DeviceStatusHandler currentDeviceStatusHandler
	) {

		return false;
	}

	@Override
	public void release(@NonNull ReleaseHandler releaseHandler) {

		// Runs synchronously, so done is called only after the adapter has been closed and
		// detached.
		release();
		releaseHandler.done();
	}

	@Override
	public boolean initialize(@NonNull Context context, @NonNull DeviceStatusHandler currentDeviceStatusHandler,
			@NonNull CalibrationParameters calibrationParameters) {

		return false;
	}

	@Override
	public void startLogRecord(Boolean debugMode, @NonNull DeviceResponseHandler responseHandler) {

			// The debug flag makes no difference; the reply is the same as for the one-argument
			// startLogRecord.
			sendCommandNotSupportedError(Command.StartLogRecord, responseHandler);
	}
}
