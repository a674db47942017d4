/*
 * Provides the shared setup, device discovery and connection handling for Landi-based EMV readers.
 * initialize stores the application context and status handler and fetches the display and keypad
 * controls. It then calls the parent initialize, and either registers for headset plug updates
 * (audio jack) or opens the manager's activated device with a connection behavior picked by its
 * connection type. searchDevices resets availableDevices, may post bonded Bluetooth devices from a
 * background task, builds a library search mode from the requested and supported interfaces, and
 * starts the search with this object as the DeviceSearchListener. Discovery callbacks turn
 * DeviceInfo into Device objects and pass them through postAvailableDevice, which drops repeats
 * and forwards new devices to the current SearchListener.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.landicorp.liu.comm.api.BluetoothCommParam;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationmanager.RuaCommand;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.AJConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.BTConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBForcedUserModeConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.USBTLVConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.LandiCommandHelper;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/* *
 *       The Base for LandiEmvReaders
 */
abstract class LandiEmvReaderBase extends LandiReader
  implements CommunicationManagerBase.DeviceSearchListener
{
    private final static String LOG_TAG = "a";

    /**
     * Listener for the search in progress. It is cleared by discoverComplete, cancelSearch and
     * release, so devices arriving afterwards are still recorded in availableDevices but no longer
     * forwarded.
     */
    private SearchListener searchListener;

    /**
     * Devices posted during the current search, used to skip repeats. The list is created by the
     * full searchDevices overload and emptied at the start of each later search;
     * postAvailableDevice expects it to exist, so discovery results must follow a searchDevices
     * call.
     */
    protected List<Device> availableDevices;

    /**
     * Filled in initialize from getDisplayControl and getKeypadControl before the parent
     * initialize runs.
     */
    protected DisplayControl mDisplayControl;
    protected KeyPadControl mKeyPadControl;

    /**
     * Delegates with calibration turned off.
     */
    public @Override boolean initialize( @NonNull Context context, @NonNull DeviceStatusHandler currentDeviceStatusHandler )
    {
        return initialize( context, false, currentDeviceStatusHandler );
    }

    /**
     * Delegates with a Bluetooth connection timeout of 30, which ends up in DeviceConnectionInfo
     * when an activated device is opened.
     */
    public @Override boolean initialize( @NonNull Context context, boolean useCalibration, @NonNull DeviceStatusHandler currentDeviceStatusHandler )
    {
        return initialize( context, useCalibration, 30, currentDeviceStatusHandler );
    }

    public @Override boolean initialize( @NonNull Context context, boolean useCalibration, int bluetoothConnectionTimeout, @NonNull DeviceStatusHandler currentDeviceStatusHandler )
    {
        // When calibration is requested, calibrationParams is replaced with Bluetooth comm
        // parameters. Otherwise any calibrationParams already held is kept and handed to
        // DeviceConnectionInfo below.
        if( useCalibration )
        {
            calibrationParams = new CalibrationParameters( new CommParameter( new BluetoothCommParam( (short) 13 ), CommParameter.CommParamType.TYPE_BLUETOOTH ) );
        }

        // Unregisters the receiver tied to the previous context before that context is replaced,
        // so a repeated initialize does not leave a receiver on the old context.
        if (supportsAudioJackInterface() && this.context != null && isRegisteredForHeadsetPlugStateUpdates)
        {
            unregisterAudioJackListener(this.context,  mHeadsetPlugStateReceiver);
        }

        // Keeps the application context, so a long-lived reader does not hold on to an Activity or
        // other short-lived context.
        this.context = context.getApplicationContext();
        this.currentDeviceStatusHandler = currentDeviceStatusHandler;

        LogUtils.write( LOG_TAG, "initialize::communicationType::" + getActivatedDeviceCommunicationType() );

        mDisplayControl = getDisplayControl();
        mKeyPadControl = getKeypadControl();

        // The parent receives the caller's context, not the application context. Its result is
        // what this method returns, whatever happens in the branches below.
        boolean result = super.initialize(context, currentDeviceStatusHandler );
        // With an audio jack, connecting is driven by headset plug broadcasts instead of an open
        // call here. Every other type opens the activated device at once.
        if( supportsAudioJackInterface() && getActivatedDeviceCommunicationType() == CommunicationType.AudioJack )
        {
            registerAudioJackListener(this.context,  mHeadsetPlugStateReceiver);
            isRegisteredForHeadsetPlugStateUpdates = true;
        }
        else
        {
            // If the manager has no activated device, nothing is opened and the result still
            // reflects only the parent initialize.
            Device device = communicationManager.getActivatedDevice();
            if( device != null )
            {
                DeviceConnectionInfo deviceConnectionInfo = new DeviceConnectionInfo( device, calibrationParams );
                deviceConnectionInfo.setBluetoothConnectionTimeout(bluetoothConnectionTimeout);
                openDevice(deviceConnectionInfo, createConnectionBehavior(device), landiConnectionCallback);
            }
        }

        return result;
    }

    /**
     * Defaults pairedListPreferred to true; the next overload then adds the default discovery
     * duration.
     */
    public @Override void searchDevices( @NonNull Context context, @NonNull SearchListener searchListener )
    {
        searchDevices( context, true, searchListener );

    }

    /**
     * Passes null product and vendor ids, so the search is not filtered by USB ids.
     */
    public @Override void searchDevices( @NonNull Context context, @NonNull Boolean pairedListPreferred, @NonNull Long discoveryTimeOutInMilliseconds, @NonNull SearchListener searchListener )
    {
        searchDevices( context, pairedListPreferred, discoveryTimeOutInMilliseconds, null, null, searchListener );
    }

    public @Override void searchDevices( @NonNull Context context, @NonNull Boolean pairedListPreferred, @NonNull SearchListener searchListener )
    {
        searchDevices( context, pairedListPreferred, DeviceManager.DEFAULT_DISCOVERY_DURATION_IN_MILLISECONDS, searchListener );
    }

    public @Override void searchDevices( @NonNull Context context, @NonNull Boolean pairedListPreferred, @NonNull Long discoveryTimeOutInMilliseconds, @Nullable Short productId, @Nullable Short vendorId, @NonNull SearchListener searchListener )
    {
        // The list holds every interface this reader supports. For example, a reader with
        // Bluetooth and USB but no audio jack yields [Bluetooth, Usb].
        List<CommunicationType> communicationTypes = new ArrayList<>();
        if (supportsAudioJackInterface())
            communicationTypes.add(CommunicationType.AudioJack );
        if (supportsBluetoothInterface())
            communicationTypes.add(CommunicationType.Bluetooth);
        if (supportsUSBInterface())
            communicationTypes.add(CommunicationType.Usb);

        searchDevices(context, pairedListPreferred, discoveryTimeOutInMilliseconds, productId, vendorId, communicationTypes, searchListener);
    }

    public @Override void searchDevices( @NonNull Context context, @NonNull Boolean pairedListPreferred, @NonNull Long discoveryTimeOutInMilliseconds, @Nullable Short productId, @Nullable Short vendorId, @NonNull List<CommunicationType> communicationTypes, @NonNull SearchListener searchListener )
    {
        // An existing context is kept. The argument is only stored when none is held yet, e.g. a
        // search before initialize; discoverOneDevice needs it for UsbManager.
        if( this.context == null )
        {
            this.context = context.getApplicationContext();
        }


        // The same list is reused and cleared, so repeats are judged within one search only.
        if(availableDevices !=null)
        {        	
        	availableDevices.clear();
        }
        else
        {
        	availableDevices = new ArrayList< Device >();
        }
        // Stored before any search starts, so results from both the bonded task and the library
        // reach this listener.
        this.searchListener = searchListener;

        // Paired devices are read on a pool thread and posted from onPostExecute. They may
        // interleave with library discoveries; postAvailableDevice drops any device already in the
        // list.
        if( ( pairedListPreferred && ( supportsBluetoothInterface() ) && communicationTypes.contains(CommunicationType.Bluetooth) ) )
        {
            new BondedDevicesTask().executeOnThreadPool();
        }

        // AUDIOJACK is the fallback when no requested type is also supported, e.g. an empty
        // communicationTypes list.
        CommunicationManagerBase.SearchMode searchMode = CommunicationManagerBase.SearchMode.AUDIOJACK;
        StringBuilder searchModeString = new StringBuilder();

        // Names are joined with underscores in the fixed order audio jack, Bluetooth, USB. For
        // example, Bluetooth plus USB gives "BLUETOOTH_USB", which valueOf must find among the
        // SearchMode constants or it throws IllegalArgumentException.
        if (communicationTypes.contains(CommunicationType.AudioJack) && supportsAudioJackInterface())
            searchModeString.append( "AUDIOJACK" );
        if (communicationTypes.contains(CommunicationType.Bluetooth) && supportsBluetoothInterface())
        {
            if( searchModeString.length() > 0 )
                searchModeString.append( "_" );
            searchModeString.append( "BLUETOOTH" );
        }
        if (communicationTypes.contains(CommunicationType.Usb) && supportsUSBInterface())
        {
            if( searchModeString.length() > 0 )
                searchModeString.append( "_" );
            searchModeString.append( "USB" );
        }


        if( searchModeString.length() > 0 )
            searchMode = CommunicationManagerBase.SearchMode.valueOf(searchModeString.toString());


        // The filtered search needs both ids; if only one is given, the unfiltered search runs.
        if (productId != null && vendorId != null)
        {
            // Search for devices with vendor and product id
            CommunicationManagerBase.searchDevices(
                    this,
                    searchMode,
                    context,
                    discoveryTimeOutInMilliseconds,
                    productId,
                    vendorId);
        }
        else
        {
            // Default search without Product and Vendor Id
            CommunicationManagerBase.searchDevices(
                    this,
                    searchMode,
                    context,
                    discoveryTimeOutInMilliseconds);
        }
    }

    public @Override void updateFirmware( @NonNull String filePath, @NonNull DeviceResponseHandler responseHandler )
    {
        // Uses update option 0.
        updateFirmware( filePath, Integer.valueOf( 0 ), responseHandler );
    }

    public @Override void updateFirmware( @NonNull String filePath, @NonNull Integer updateOption, @NonNull DeviceResponseHandler responseHandler )
    {
        // Progress and results reach the caller through the CommandResponseHandler wrapper. The
        // connection callback is passed as well.
        communicationManager.updateFirmware( filePath, updateOption, new LandiReader.CommandResponseHandler( responseHandler ), landiConnectionCallback );
    }

    /**
     * An RP450c on USB gets the forced user mode behavior and other USB devices the TLV behavior.
     * A null device or an unmatched connection type falls back to the audio jack behavior, so this
     * never returns null.
     */
    private ConnectionBehavior createConnectionBehavior( Device device )
    {
        ConnectionBehavior connectionBehavior = null;
        if (device != null) {

            switch (device.getConnectionType()) {
                case Bluetooth:
                    connectionBehavior = new BTConnectionBehavior();
                    break;
                case AudioJack:
                    connectionBehavior = new AJConnectionBehavior();
                    break;
                case Usb:
                    if( device.getDeviceType() == DeviceType.RP450c )
                        connectionBehavior = new USBForcedUserModeConnectionBehavior();
                    else
                        connectionBehavior = new USBTLVConnectionBehavior();
                    break;
                default:
                    break;
            }
        }

        if( connectionBehavior == null )
        {
            connectionBehavior = new AJConnectionBehavior();
        }

        return connectionBehavior;
    }

    public @Override void cancelSearch()
    {
        // The listener is dropped before stopping, so callbacks that arrive while the library
        // stops are not forwarded.
        searchListener = null;
        CommunicationManagerBase.stopSearchDevices();
    }

    public @Override void changeSystemLanguage( @NonNull LanguageCode languageCode, @NonNull DeviceResponseHandler responseHandler) {
        // Always reports NOT_SUPPORTED_BY_READER without sending anything to the device.
        notifyHandlerOfError( Command.ChangeSystemLanguage, ErrorCode.NOT_SUPPORTED_BY_READER, responseHandler );
    }

    /**
     * Called when search operation is completed.
     *
     */
    public @Override void discoverComplete()
    {
        LogUtils.writeInfo( LOG_TAG, "discoveryComplete" );

        // The listener is notified once and then cleared, so a second completion call or later
        // results are not forwarded.
        if(searchListener != null)
        {
            searchListener.onDiscoveryComplete();
            searchListener = null;
        }
    }

     /**
     * Called when each device is found.
     *
     * @param device
     */
    public @Override void discoverOneDevice(DeviceInfo device) {
 		Map<Parameter, Object> additionalDeviceInfo = new EnumMap<>(Parameter.class );

		Device discoveredDevice = null;

        // Audio jack devices get the fixed name and identifier "AUDIOJACK", since the channel
        // gives no address of its own.
        if( supportsAudioJackInterface() && device.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK )
        {
            discoveredDevice = new Device(getType(), CommunicationType.AudioJack, "AUDIOJACK", "AUDIOJACK");
        }
        else if( device.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH )
        {
            // Bluetooth results without an identifier leave discoveredDevice null, and
            // postAvailableDevice ignores them.
            if( device.getIdentifier() != null )
            {
                additionalDeviceInfo.put(Parameter.BluetoothDeviceRssi, device.getRSSI());
                discoveredDevice = new Device(getType(), CommunicationType.Bluetooth, device.getName(), device.getIdentifier(), additionalDeviceInfo);
            }
        }
        else
        {
            // Any other channel is treated as USB. The reported name is used as the key into
            // UsbManager's device list; if no device matches, a null UsbDevice is stored under
            // UsbDeviceInfo.
            UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            UsbDevice usbDevice = mUsbManager.getDeviceList().get(device.getName());

            additionalDeviceInfo.put(Parameter.UsbDeviceInfo, usbDevice);
            discoveredDevice = new Device(getType(), CommunicationType.Usb, device.getName(), device.getIdentifier(), additionalDeviceInfo);
        }

        postAvailableDevice(discoveredDevice);
	}

	public @Override
    void enableFirmwareUpdateMode( @NonNull final DeviceResponseHandler responseHandler )
    {
        // Sends the enable-firmware-update command with the reader's standard timeout, using the
        // same response wrapper as the other commands.
        new RuaCommand(Command.EnableFirmwareUpdateMode, LandiCommandHelper.getEnableFirmwareUpdateCommand(), mTimeout).execute( communicationManager, new LandiReader.CommandResponseHandler( responseHandler ) );
    }

	public @Override
    void getDeviceStatistics( @NonNull final DeviceResponseHandler responseHandler )
    {
        new RuaCommand(Command.DeviceStatistics, LandiCommandHelper.getDeviceStatisticsCommand(), mTimeout).execute( communicationManager, new LandiReader.CommandResponseHandler( responseHandler ) );
    }

    /**
     * Builds a new list of bonded Bluetooth devices from the system adapter each time, without
     * looking at availableDevices. It is empty when the device has no Bluetooth adapter.
     */
    public @Override List< Device > getAvailableDevices()
    {
        List< Device > devices = new ArrayList< Device >();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if( bluetoothAdapter != null )
        {
            for( BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices() )
            {
                devices.add( new Device( getType(), CommunicationType.Bluetooth, bluetoothDevice.getName(), bluetoothDevice.getAddress() ));
            }
        }

        return devices;
    }

    protected void postAvailableDevice( Device device )
    {
        // Null devices and devices already in the list are skipped, so each device reaches the
        // listener at most once per search. A device is still recorded when no listener is set.
        if( device != null && ! availableDevices.contains( device ) )
        {
            LogUtils.write( LOG_TAG, "postAvailableDevice::" + device.toString() );
        	availableDevices.add( device );
            if( searchListener != null )
    		    searchListener.onDeviceDiscovered( device );

        }
    }

    public @Override boolean release()
    {
        LogUtils.write( LOG_TAG, "release::" + getActivatedDeviceCommunicationType() );
        // Unregisters only when an audio jack is active and the receiver was registered. The flag
        // and the listener are reset in every case before the parent release runs.
        if(supportsAudioJackInterface() && getActivatedDeviceCommunicationType() == CommunicationType.AudioJack && isRegisteredForHeadsetPlugStateUpdates)
        {
            unregisterAudioJackListener(this.context,  mHeadsetPlugStateReceiver);
        }

        isRegisteredForHeadsetPlugStateUpdates = false;
        searchListener = null;

        return super.release();
    }

    /**
     * Reads the system's bonded Bluetooth devices off the main thread and returns them as Device
     * objects for the current search.
     */
    private class BondedDevicesTask extends AsyncTask< Void, Void, List< Device > >
    {
        @Override protected List< Device > doInBackground( Void... params )
        {
            List< Device > devices = new ArrayList< Device >();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if( bluetoothAdapter != null )
            {
                Device discoveredDevice;
                for( BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices() )
                {
                    // Devices without an address are skipped; the rest are built with an empty
                    // parameter map and the extra flag set to true.
                    if( bluetoothDevice.getAddress() != null )
                    {
                        discoveredDevice = new Device( getType(), CommunicationType.Bluetooth, bluetoothDevice.getName(), bluetoothDevice.getAddress(), new EnumMap<Parameter, Object>( Parameter.class ), true );
                        devices.add( discoveredDevice );
                    }
                }
            }
            return devices;
        }

        @Override protected void onPostExecute( List< Device > devices )
        {
            // Runs on the main thread, so posting here does not race with other main-thread
            // callers of postAvailableDevice.
            for( Device discoveredDevice : devices )
            {
                postAvailableDevice( discoveredDevice );
            }
        }

        @SuppressLint("NewApi") protected void executeOnThreadPool()
        {
            // Uses the thread pool executor so this task runs alongside other AsyncTasks instead
            // of queuing behind them on the default serial executor.
            executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        }
    }
}
