package com.landicorp.emv.comm.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Stand-in for the reader link library (the library is not served). There is no reader on this
 * machine: each link talks to a stand-in reader that answers the commands the SDK sends. It holds
 * one card (reported when a transaction starts) and computes its answers from what it was sent:
 * the amount and unpredictable number of a transaction go into the cryptogram it returns, the
 * authorisation response code decides approval at completion.
 */
public abstract class CommunicationManagerBase {

    public enum DeviceCommunicationChannel {
        AUDIOJACK,
        BLUETOOTH,
        USB_HID,
        USB_TLV
    }

    public enum CommunicationMode {
        MODE_DUPLEX,
        MODE_MASTERSLAVE
    }

    public enum SearchMode {
        AUDIOJACK,
        BLUETOOTH,
        USB,
        AUDIOJACK_BLUETOOTH,
        AUDIOJACK_USB,
        BLUETOOTH_USB,
        AUDIOJACK_BLUETOOTH_USB
    }

    /** Told about each reader a search finds. */
    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo device);

        void discoverComplete();
    }

    /** The stand-in readers a search finds: Bluetooth name, address and the model they report. */
    static final String[][] STAND_IN_READERS = {
            {"MOB55-STANDIN", "02:00:00:00:55:00", "MOBY5500"},
            {"MOB85-STANDIN", "02:00:00:00:85:00", "MOBY8500"},
    };

    private static final Map<DeviceCommunicationChannel, CommunicationManagerBase> INSTANCES =
            new EnumMap<>(DeviceCommunicationChannel.class);
    private static volatile boolean searching;
    /** Set by a test: the stand-in reader then holds an Interac debit chip card (offline PIN) instead of a Visa credit one. */
    public static volatile boolean interacCard;

    private final DeviceCommunicationChannel channel;
    private volatile boolean connected;
    private volatile boolean exchangeCancelled;
    private String identifier;
    private int transactionCounter;
    /** The firmware components installed on the stand-in reader, name to "version:flag"; a firmware package replaces them. */
    private final Map<String, String> components = new LinkedHashMap<>();

    {
        components.put("EMV", "1.0.0:01");
        components.put("CFG", "1.0.0:01");
    }

    CommunicationManagerBase(DeviceCommunicationChannel channel) {
        this.channel = channel;
    }

    public static synchronized CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        CommunicationManagerBase manager = INSTANCES.get(channel);
        if (manager == null) {
            if (channel == DeviceCommunicationChannel.AUDIOJACK) {
                manager = new AudioJackManager();
            } else if (channel == DeviceCommunicationChannel.BLUETOOTH) {
                manager = new BluetoothManager();
            } else {
                manager = new UsbLink(channel);
            }
            INSTANCES.put(channel, manager);
        }
        return manager;
    }

    public static String getLibVersion() {
        return "standin-1.0";
    }

    public static void searchDevices(DeviceSearchListener listener, SearchMode mode, Context context, long timeout) {
        searchDevices(listener, mode, context, timeout, (short) 0, (short) 0);
    }

    public static void searchDevices(final DeviceSearchListener listener, final SearchMode mode, Context context,
                                     long timeout, short productId, short vendorId) {
        searching = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String name = mode.name();
                if (name.contains("BLUETOOTH")) {
                    for (String[] reader : STAND_IN_READERS) {
                        if (searching) {
                            listener.discoverOneDevice(new DeviceInfo(DeviceCommunicationChannel.BLUETOOTH, reader[0], reader[1], -50));
                        }
                    }
                }
                if (name.contains("AUDIOJACK") && searching) {
                    listener.discoverOneDevice(new DeviceInfo(DeviceCommunicationChannel.AUDIOJACK, "AUDIOJACK", "AUDIOJACK", 0));
                }
                if (searching) {
                    listener.discoverComplete();
                }
                searching = false;
            }
        }, "landi-search");
        thread.setDaemon(true);
        thread.start();
    }

    public static void stopSearchDevices() {
        searching = false;
    }

    public DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return channel;
    }

    public int openDevice(String identifier) {
        this.identifier = identifier;
        connected = true;
        return 0;
    }

    public int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode) {
        return openDevice(identifier);
    }

    public int openDevice(String identifier, CommParameter parameter, CommunicationCallBack callback, CommunicationMode mode) {
        return openDevice(identifier);
    }

    public void breakOpenProcess() {
    }

    public boolean isConnected() {
        return connected;
    }

    public void closeDevice() {
        connected = false;
    }

    public void closeResource() {
        connected = false;
    }

    public void calibrateCommParameter(String parameter, CalibrateParamCallback callback) {
        callback.onProgress(1.0);
        callback.onComplete(0, new CommParameter(parameter, CommParameter.CommParamType.TYPE_AUDIOJACK));
    }

    public void stopCalibrate() {
    }

    public int cancelExchange() {
        exchangeCancelled = true;
        return 0;
    }

    public void cancelDownload() {
    }

    /**
     * Installs a firmware package (.uns): a header line "UNS;count", then one 64-byte record a
     * component (name 32 bytes, version 24, version flag 8, NUL padded). Each component replaces the
     * installed one of its name; the reader then restarts (its link closes).
     */
    public void downLoad(String filePath, DownloadCallback callback) {
        if (filePath == null || !new java.io.File(filePath).isFile()) {
            callback.onDownloadError(-4);
            return;
        }
        Map<String, String> update = new LinkedHashMap<>();
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(filePath, "r")) {
            String header = file.readLine();
            if (header == null || !header.startsWith("UNS;")) {
                callback.onDownloadError(-1);
                return;
            }
            int count = Integer.parseInt(header.substring(4).trim());
            byte[] record = new byte[64];
            for (int i = 0; i < count; i++) {
                file.readFully(record);
                update.put(field(record, 0, 32), field(record, 32, 24) + ":" + field(record, 56, 8));
                callback.onDownloadProgress(i + 1, count);
            }
        } catch (java.io.IOException | NumberFormatException e) {
            callback.onDownloadError(-5);
            return;
        }
        synchronized (this) {
            components.putAll(update);
        }
        connected = false;
        callback.onDownloadComplete();
    }

    private static String field(byte[] record, int offset, int length) {
        return new String(record, offset, length, StandardCharsets.ISO_8859_1).replace("\u0000", "").trim();
    }

    /** Sends one command to the stand-in reader; the answer arrives on the callback. */
    public int exchangeData(List<Byte> command, int timeout, final CommunicationCallBack callback) {
        if (!connected) {
            return -2;
        }
        final byte[] request = new byte[command.size()];
        for (int i = 0; i < request.length; i++) {
            request[i] = command.get(i);
        }
        exchangeCancelled = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSendOK();
                byte[] response = answer(request);
                if (exchangeCancelled) {
                    callback.onError(20, "exchange cancelled");
                } else {
                    callback.onReceive(response);
                }
            }
        }, "landi-exchange");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    // ---- the stand-in reader ----

    private String model() {
        for (String[] reader : STAND_IN_READERS) {
            if (reader[1].equals(identifier)) {
                return reader[2];
            }
        }
        return channel == DeviceCommunicationChannel.AUDIOJACK ? "RP350X" : "MOBY5500";
    }

    synchronized byte[] answer(byte[] request) {
        String hex = hex(request);
        if (hex.startsWith("FFFFFFFF")) {
            // LED-sequence and echo commands come back as sent
            return hex.equals("FFFFFFFF000901020304050607") ? withStatus(request, "9000") : request;
        }
        String header = hex.length() >= 8 ? hex.substring(0, 8) : hex;
        if (header.startsWith("FF000100")) {
            StringBuilder installed = new StringBuilder();
            for (Map.Entry<String, String> component : components.entrySet()) {
                installed.append(installed.length() > 0 ? "|" : "").append(component.getKey()).append(':').append(component.getValue());
            }
            String version = model() + ";" + serialNumber() + ";" + (identifier != null && identifier.contains(":") ? identifier : "")
                    + ";" + installed;
            return withStatus(version.getBytes(StandardCharsets.ISO_8859_1), "9000");
        }
        if (header.startsWith("FF8800")) {
            return bytes("55" + "9000");
        }
        if (header.startsWith("FF8110") || header.startsWith("FF811300")) {
            return bytes(cardData(tlvData(hex)) + "9000");
        }
        if (header.startsWith("FF811500")) {
            Map<String, String> sent = tlvData(hex);
            String arc = sent.get("8A");
            boolean approved = arc != null && (arc.equals("3030") || arc.equals("00"));
            return bytes(tlv("8A", arc != null ? arc : "3035") + tlv("9F27", approved ? "40" : "00")
                    + tlv("9B", "E800") + "9000");
        }
        return bytes("9000");
    }

    private String serialNumber() {
        return String.format(Locale.ROOT, "SN%08X", Math.abs(String.valueOf(identifier).hashCode()));
    }

    /** The card the stand-in reader reads, with a cryptogram over what the transaction sent. */
    private String cardData(Map<String, String> sent) {
        transactionCounter++;
        String amount = sent.containsKey("9F02") ? sent.get("9F02") : "000000000000";
        String unpredictable = sent.containsKey("9F37") ? sent.get("9F37")
                : String.format(Locale.ROOT, "%08X", (amount + transactionCounter).hashCode());
        String currency = sent.containsKey("5F2A") ? sent.get("5F2A") : "0840";
        String atc = String.format(Locale.ROOT, "%04X", transactionCounter & 0xFFFF);
        String cryptogram = String.format(Locale.ROOT, "%016X",
                ((long) (amount + unpredictable + atc).hashCode() << 32) ^ (amount + currency).hashCode() & 0xFFFFFFFFL);
        boolean interac = interacCard;
        String pan = interac ? "4506440000000009" : "4761739001010119";
        String aid = interac ? "A0000002771010" : "A0000000031010";
        StringBuilder out = new StringBuilder();
        out.append(tlv("5A", pan));
        out.append(tlv("57", pan + "D30122010000000000000F".substring(0, 22)));
        out.append(tlv("5F24", "301231"));
        out.append(tlv("5F34", "01"));
        out.append(tlv("4F", aid));
        out.append(tlv("84", aid));
        out.append(tlv("9F06", aid));
        out.append(tlv("50", hex((interac ? "INTERAC" : "VISA CREDIT").getBytes(StandardCharsets.ISO_8859_1))));
        out.append(tlv("5F20", hex("STANDIN/CARD".getBytes(StandardCharsets.ISO_8859_1))));
        out.append(tlv("9F02", amount));
        out.append(tlv("5F2A", currency));
        out.append(tlv("9F37", unpredictable));
        out.append(tlv("9F36", atc));
        out.append(tlv("9F26", cryptogram));
        out.append(tlv("9F27", "80"));
        out.append(tlv("82", "1800"));
        out.append(tlv("95", "0000000000"));
        out.append(tlv("9B", "E800"));
        out.append(tlv("9F34", interac ? "410302" : "1E0300")); // offline PIN verified by the card / signature
        out.append(tlv("9F10", "06010A03A00000"));
        out.append(tlv("9F39", "05"));
        return out.toString();
    }

    /** The tag-value pairs that follow a command's header and length. */
    static Map<String, String> tlvData(String commandHex) {
        Map<String, String> map = new LinkedHashMap<>();
        if (commandHex.length() < 12) {
            return map;
        }
        byte[] data = bytes(commandHex.substring(12));
        int i = 0;
        while (i < data.length) {
            int start = i;
            boolean more = (data[i] & 0x1F) == 0x1F;
            i++;
            while (more && i < data.length) {
                more = (data[i] & 0x80) != 0;
                i++;
            }
            if (i >= data.length) {
                break;
            }
            String tag = hex(java.util.Arrays.copyOfRange(data, start, i));
            int length = data[i++] & 0xFF;
            if (i + length > data.length) {
                break;
            }
            map.put(tag, hex(java.util.Arrays.copyOfRange(data, i, i + length)));
            i += length;
        }
        return map;
    }

    static String tlv(String tag, String valueHex) {
        return tag + String.format(Locale.ROOT, "%02X", valueHex.length() / 2) + valueHex;
    }

    private static byte[] withStatus(byte[] data, String status) {
        byte[] sw = bytes(status);
        byte[] out = java.util.Arrays.copyOf(data, data.length + sw.length);
        System.arraycopy(sw, 0, out, data.length, sw.length);
        return out;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The USB links. */
    static final class UsbLink extends CommunicationManagerBase {
        UsbLink(DeviceCommunicationChannel channel) {
            super(channel);
        }
    }
}
