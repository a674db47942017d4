package com.valnetia.roamreaderunifiedapi;

import android.os.Handler;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY3000DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY5500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY6500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY8500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MOBY9500DeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.MobyTapDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP350XDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP450cDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP45BTDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP45USBDeviceManager;
import com.valnetia.roamreaderunifiedapi.landi.emvreaders.RP750XDeviceManager;
import com.valnetia.roamreaderunifiedapi.magstripereaders.G4XDeviceManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the reader SDK's entry point (the SDK is not served): hands out the device manager
 * of each reader model and reads the component versions a firmware package carries.
 */
public final class RoamReaderUnifiedAPI {
    private static boolean postResponseOnUIThread = true;

    private RoamReaderUnifiedAPI() {
    }

    public static DeviceManager getDeviceManager(DeviceType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case G4x:
                return G4XDeviceManager.getInstance();
            case RP350x:
                return RP350XDeviceManager.getInstance();
            case RP450c:
                return RP450cDeviceManager.getInstance();
            case RP45BT:
                return RP45BTDeviceManager.getInstance();
            case RP45USB:
                return RP45USBDeviceManager.getInstance();
            case RP750x:
                return RP750XDeviceManager.getInstance();
            case MOBY3000:
                return MOBY3000DeviceManager.getInstance();
            case MOBY5500:
                return MOBY5500DeviceManager.getInstance();
            case MOBY6500:
                return MOBY6500DeviceManager.getInstance();
            case MOBY8500:
                return MOBY8500DeviceManager.getInstance();
            case MOBY9500:
                return MOBY9500DeviceManager.getInstance();
            case MOBYTAP:
                return MobyTapDeviceManager.getInstance();
            default:
                return null;
        }
    }

    public static boolean postResponseOnUIThread() {
        return postResponseOnUIThread;
    }

    public static void setPostResponseOnUIThread(boolean onUiThread) {
        postResponseOnUIThread = onUiThread;
    }

    /** Runs the task on the main thread when responses go there, else right away. */
    public static void post(Runnable task) {
        if (postResponseOnUIThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            task.run();
        }
    }

    /**
     * The components a firmware package (.uns) holds. The package starts with a header line
     * "UNS;count" followed by one 64-byte record a component: name (32 bytes), version (24),
     * version flag (8), NUL padded. Null when the file is missing or not such a package.
     */
    public static List<ReaderVersionInfo.FileVersionInfo> getUnsFileVersionInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            String header = file.readLine();
            if (header == null || !header.startsWith("UNS;")) {
                return null;
            }
            int count = Integer.parseInt(header.substring(4).trim());
            List<ReaderVersionInfo.FileVersionInfo> list = new ArrayList<>();
            byte[] record = new byte[64];
            for (int i = 0; i < count; i++) {
                file.readFully(record);
                list.add(new ReaderVersionInfo.FileVersionInfo(
                        new String(record, 0, 32, StandardCharsets.ISO_8859_1).replace("\u0000", "").trim(),
                        new String(record, 32, 24, StandardCharsets.ISO_8859_1),
                        new String(record, 56, 8, StandardCharsets.ISO_8859_1)));
            }
            return list;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
