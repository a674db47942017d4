/*
 * Wraps the TemLibrary singleton so that its integer result codes reach callers as Parameter maps
 * through a DeviceResponseHandler. Library initialization runs on the Runner, update polling and
 * status reporting run on AsyncTask's shared executor, and reader-context setup and state saving
 * run on the calling thread. Each of these paths ends in toResponseMap and a single onResponse
 * call. The remaining public methods return the library's raw values unchanged.
 */
package com.valnetia.roamreaderunifiedapi.firmwaremanager;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.ingenico.temlibrary.TemLibrary;
import com.ingenico.temlibrary.config.Ntpt3Config;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

import java.util.HashMap;

public class TemCommunicationManager {
    private static TemCommunicationManager instance;

    private final TemLibrary temLibrary;
    private String appKey;

    private TemCommunicationManager(TemLibrary temLibrary) {
        this.temLibrary = temLibrary;
    }

    /**
     * Creates the single instance around TemLibrary.getInstance() on the first call; later calls
     * return that same instance.
     */
    public static TemCommunicationManager getInstance() {
        if (instance == null) {
            TemLibrary temLibraryInstance = TemLibrary.getInstance();
            instance = new TemCommunicationManager(temLibraryInstance);
        }
        return instance;
    }

    /**
     * This and the other pass-through methods return the library's raw result without going
     * through toResponseMap.
     */
    public int exportReaderLog(String applicationLogPath) {
        return temLibrary.exportReaderLog(applicationLogPath);
    }

    public String getRkiFileName(String clientID) {
        return temLibrary.getRKIFileName(clientID);
    }

    public String getUpdateFilePath(String updateFileName) {
        return temLibrary.getUpdateFilePath(updateFileName);
    }

    /**
     * Stores the app key and returns at once; the handler later gets the outcome of
     * TemLibrary.init on whatever thread the Runner uses.
     */
    public void initialize(@NonNull final DeviceResponseHandler deviceResponseHandler, String appKey, String clientID, Ntpt3Config config) {
        this.appKey = appKey;
        Runner.getInstance().run(() -> initLibrary(clientID, appKey, config, deviceResponseHandler));
    }

    /**
     * Runs synchronously, so the handler is called before this method returns; saveStateJson
     * behaves the same way.
     */
    public void initializeReaderContext(@NonNull DeviceResponseHandler deviceResponseHandler, String readerID) {
        int responseCode = temLibrary.initReaderContext(readerID);
        HashMap<Parameter, Object> responseMap = toResponseMap(responseCode);
        deviceResponseHandler.onResponse(responseMap);
    }

    public Boolean isUpdateAvailable(String readerID) {
        return temLibrary.isUpdateAvailable(readerID);
    }

    /**
     * Returns at once; the handler is invoked on an AsyncTask background thread, not on the
     * caller's thread.
     */
    public void pollForUpdates(@NonNull DeviceResponseHandler deviceResponseHandler) {
        AsyncTask.execute(() -> runPollForUpdates(deviceResponseHandler));
    }

    public void reportFirmwareStatus(@NonNull DeviceResponseHandler deviceResponseHandler) {
        AsyncTask.execute(() -> runReportFirmwareStatus(deviceResponseHandler));
    }

    public void saveStateJson(String readerSource, @NonNull DeviceResponseHandler deviceResponseHandler) {
        int responseCode = temLibrary.saveStateJson(readerSource);
        HashMap<Parameter, Object> responseMap = toResponseMap(responseCode);
        deviceResponseHandler.onResponse(responseMap);
    }

    private void initLibrary(String clientID, String appKey, Ntpt3Config config, DeviceResponseHandler deviceResponseHandler) {
        int responseCode = temLibrary.init(clientID, appKey, config);
        HashMap<Parameter, Object> responseMap = toResponseMap(responseCode);
        deviceResponseHandler.onResponse(responseMap);
    }

    private void runPollForUpdates(DeviceResponseHandler deviceResponseHandler) {
        // call type 0: poll
        int responseCode = temLibrary.performCall(0);
        HashMap<Parameter, Object> responseMap = toResponseMap(responseCode);
        deviceResponseHandler.onResponse(responseMap);
    }

    private void runReportFirmwareStatus(DeviceResponseHandler deviceResponseHandler) {
        // call type 4: report update status
        int responseCode = temLibrary.performCall(4);
        HashMap<Parameter, Object> responseMap = toResponseMap(responseCode);
        deviceResponseHandler.onResponse(responseMap);
    }

    /**
     * Zero is the only success code. Any other value, say 7, gives ResponseCode.Error,
     * ErrorCode.InvalidParameters and ErrorDetails "TEM Error : 7", so the raw code survives only
     * in that text. A success map holds just the ResponseCode entry.
     */
    private HashMap<Parameter, Object> toResponseMap(int responseCode) {
        HashMap<Parameter, Object> returnMap = new HashMap<>();
        if (responseCode != 0) {
            returnMap.put(Parameter.ResponseCode, ResponseCode.Error);
            returnMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
            returnMap.put(Parameter.ErrorDetails, "TEM Error : " + responseCode);
        } else {
            returnMap.put(Parameter.ResponseCode, ResponseCode.Success);
        }
        return returnMap;
    }

}
