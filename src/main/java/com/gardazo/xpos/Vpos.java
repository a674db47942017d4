/*
 * Frames commands for a card terminal and waits for their replies, over a byte link that
 * subclasses supply through sendBytes, readPacket, openConnection, closeConnection and isOpened.
 * Each receive runs the blocking read on a helper thread while the caller polls once per
 * millisecond against a countdown, and the shared needQuit and cancelWait flags can end the wait
 * early. receiveCommandWaitResult follows multi-frame exchanges (acknowledged waiting frames, LED
 * frames, chunked data) until it gets one final PosResponse. Two firmware upgrade flows read one
 * shared cursor into the package that loadUpgradePackage stores, so that call must come first, and
 * setPosService must come before any waiting or upgrade call.
 */
package com.gardazo.xpos;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Every wait and upgrade method calls qposService, so it must be set through setPosService first.
 * The receive methods share the packet, receivedData and needQuit fields, so exchanges on one
 * instance must not overlap.
 */
public abstract class Vpos {

    protected DspFingerPrint fp;

    public boolean connected;
    /**
     * Latest frame: cleared by resetReceive, set by receiveCommand and by the receiveUpgradeData
     * reader thread, and replaced by a built 0x24 packet after 0x36 chunks are joined.
     */
    private Packet packet = null;
    /**
     * Read only through getTimeoutSeconds in this class; the receive methods take their timeouts
     * as arguments.
     */
    private int timeoutSeconds = 20;
    /**
     * Seconds added to each wait in receiveCommandWaitResult; with timeout 20 the first frame may
     * take up to 25 s.
     */
    private int extraTimeout = 5;
    private int stage = 0;
    private boolean flagS = true;
    protected boolean flagT = true;
    protected QPOSService qposService;
    private boolean paused = false;
    private int mode = 1;
    /**
     * Package body with its 32-byte header removed. It stays empty until loadUpgradePackage, so
     * the upgrade methods must run only after a package is loaded.
     */
    private byte[] upgradePackage = new byte[0];
    /**
     * Body length: the denominator in getProgress and the end bound for the last short MP block.
     */
    private int totalLength;
    /**
     * Block size the device reports in an MP reply whose data is longer than 3 bytes; the MP
     * download step sends blocks of this size.
     */
    private int packetSize;
    private int upgradeTimout = 10;
    private CommandFrame lastCommand = null;

    /**
     * Cleared by every sendCommand and by upgradeMain and upgradeMp when they finish; set during
     * runUpgrade steps 0x03 and 0x11.
     */
    private boolean upgrading = false;
    private boolean ready = false;
    private boolean enabled = true;
    private boolean receiver = true;
    private boolean busy = false;

    public abstract boolean isOpened();
    /**
     * Set through setCancelWait. It ends the receiveCommand poll, stops the 0x23 loop, and when
     * set on a first-frame timeout it leaves the receiver flag unchanged.
     */
    private boolean cancelWait;
    /**
     * When true, receiveCommand accepts frames whose CRC fails and 0x54 replies take the
     * split-at-4D path; that path turns it off once it pulls a non-0x54 frame from the batch.
     */
    protected boolean skipCrc;
    protected QPOSService.BTCONNTYPE connType = QPOSService.BTCONNTYPE.AUTO;

    /**
     * Results of runUpgrade. LOWPOWER and PACKED_ERROR come only from the 0x12 step, and
     * USBRECONNECT only when paramBoolean is true and the port still isn't open after three
     * checks.
     */
    protected enum UPDATE_STATE {
        SUCCESS, FAIL, LOWPOWER, PACKED_ERROR, AGAIN, USBRECONNECT

    }


    /**
     * Device error codes 0 to 6 map to the entries from OK through UPGRADE_NOT_FINISH in
     * toMpState. FAIL covers any other code, a missing reply, and a package length that doesn't
     * come out exact.
     */
    protected enum UPDATE_STATE_MP {
        OK, CMD_ERROR, SIGNATURE_ERROR, FRAME_LENGTH_ERROR, DATA_FORMAT_ERROR, WRITE_VALUE_ERROR, UPGRADE_NOT_FINISH, FAIL


    }

    /**
     * 发送原始数据
     * Send raw data
     */
    private void sendRaw(byte[] data) {
        sendBytes(data);

    }

    /**
     * 发送原始数据
     * Send raw data
     */
    public abstract void sendBytes(byte[] data);

    /**
     * （客户端)发送数据
     * (Client) Send data
     */
    public void sendCommand(CommandFrame cmd) {

        // Every frame sent this way clears busy and upgrading, so a normal command sent after an
        // upgrade step leaves upgrading false.
        setBusy(false);
        setUpgrading(false);
        lastCommand = cmd;
        sendRaw(cmd.toBytes());
    }

    protected abstract boolean isDeviceReady();

    protected abstract String getModel();

    /**
     * Blocking read of one frame, called on a helper thread by receivePacket. Whatever it returns,
     * even empty, is wrapped in a Packet.
     */
    public abstract byte[] readPacket();

    protected void setPaused(boolean b) {
        paused = b;
    }

    private Context context;

    /**
     * Keeps the context for getContext and always reports success.
     */
    protected boolean init(Context context) {
        this.context = context;
        return true;
    }

    protected Context getContext() {
        return context;
    }

    protected void setTimeoutSeconds(int paramInt) {
        timeoutSeconds = paramInt;
    }

    protected void setMode(int paramInt) {
        mode = paramInt;
    }

    protected void setStage(int paramInt) {
        stage = paramInt;
    }


    protected boolean isUpgrading() {
        return upgrading;
    }

    protected void setUpgrading(boolean paramBoolean) {
        upgrading = paramBoolean;
    }

    private boolean received = false;
    private boolean crcError = false;
    /**
     * Shared abort flag. The polling loops in receiveCommand and receiveUpgradeData stop when it
     * is set, and they set it themselves on timeout so that the reader thread and
     * receiveCommandWaitResult also see the abort. resetReceive clears it at the start of every
     * receive.
     */
    private boolean needQuit = false;
    private int retryCount = 10;

    public boolean isNeedQuit() {
        return needQuit;
    }

    public void setNeedQuit(boolean paramBoolean) {
        needQuit = paramBoolean;
        DebugLog.e("setNeedQuit;;;;;;;;;;;;;;;;;; " + paramBoolean);
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
    }

    public boolean isReceiver() {
        return receiver;
    }

    public void setReceiver(boolean paramBoolean) {
        DebugLog.e("setReceiver;;;;;;;;;;;;;;;;;; " + paramBoolean);
        receiver = paramBoolean;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean paramBoolean) {
        ready = paramBoolean;
    }

    protected void setBusy(boolean paramBoolean) {
        busy = paramBoolean;
    }

    /**
     * Share of the body consumed so far, as a percent. For example, index 512 of 2048 gives 512 /
     * 2048 * 100 = 25. The float division keeps small ratios from truncating to 0, and the method
     * returns 0 before any package is loaded.
     */
    protected int getProgress() {
        if (totalLength == 0) {
            return 0;
        }
        return (int) (g_UpgPackDataIndex / (float) totalLength * 100.0F);
    }

    protected int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    protected int getMode() {
        return mode;
    }

    protected boolean isFlagS() {
        return flagS;
    }

    protected int getStage() {
        return stage;
    }

    protected abstract void openConnection(String paramString);

    public abstract void closeConnection();

    public Vpos() {
    }

    public void setPosService(QPOSService paramQPOSService) {
        qposService = paramQPOSService;
    }

    protected abstract void resetDevice();

    /**
     * Read cursor into upgradePackage; g_PackSendLen holds the bytes not yet consumed. Both move
     * by the same amount at every step, so index plus remaining stays equal to totalLength.
     */
    private int g_UpgPackDataIndex = 0;
    private int g_PackSendLen = 0;

    /**
     * Runs at the start of every receive, so a flag, frame or byte array left from the last
     * exchange can't satisfy the new wait.
     */
    private void resetReceive() {
        setNeedQuit(false);
        packet = null;
        setCrcError(false);
        received = false;
        receivedData = new byte[0];
    }

    /**
     * Raw bytes of the last readPacket; receiveUpgradeData returns them without CRC parsing.
     */
    private byte[] receivedData = new byte[0];

    /**
     * Starts receivePacket on a new thread and polls the AtomicReference every millisecond,
     * counting down 1000 ticks per second of timeout. With 5 s the count starts at 5000, and
     * reaching 0 returns null. Because each tick sleeps at least 1 ms, the real wait is never
     * shorter than the timeout. The method is synchronized, so receives on one instance run one at
     * a time.
     */
    private synchronized PosResponse receiveCommand(int timeoutSeconds) {
        resetReceive();
        // The AtomicReference makes the packet written by the reader thread visible to this
        // polling thread.
        final AtomicReference<Packet> result = new AtomicReference<Packet>();
        Thread receiveTh = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(receivePacket());
                    DebugLog.trace("receivePacketOk111====true");
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e("Vpos: receivePacket Exception");
                }
            }
        });
        receiveTh.start();


        int t = 1000 * timeoutSeconds;
        while (result.get() == null) {
            t--;
            sleepMs(1);
            // A timeout, a quit request or cancelWait ends the wait. needQuit is set so that
            // receiveCommandWaitResult also stops, and the join is limited to 10 ms so this caller
            // isn't held up by a read that ignores the interrupt.
            if (t == 0 || isNeedQuit() || cancelWait) {
                DebugLog.e("[Vpos] receiveCommand: timeout: " + isNeedQuit() + ", tie: " + t);
                setNeedQuit(true);
                try {
                    receiveTh.interrupt();
                    receiveTh.join(10);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                DebugLog.e("--------------receiveCommand-----------");
                return null;
            }
        }
        packet = result.get();
        // A frame with no bytes gives null, just as a timeout does.
        if (packet == null || packet.getRawData().length == 0) {
            DebugLog.e("[Vpos] receiveCommand: Packet no content = " + packet.getRawData().length);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (packet == null || packet.getRawData().length == 0) {
                Log.e("pos", "[Vpos] receiveCommand: Packet no content2 = " + packet + " " + packet.getRawData().length);
                return null;
            }
        }
        PosResponse response = null;
        // A frame is accepted if its CRC checks out or if skipCrc is set. Otherwise crcError is
        // raised and null is returned, so callers can't tell a CRC failure from a timeout without
        // reading that flag.
        if (packet.isCrcValid() || skipCrc) {
            response = new PosResponse(packet);
            setCrcError(false);
        } else {
            DebugLog.e("Vpos: read packet crc error");
            setCrcError(true);
        }
        return response;
    }

    /**
     * Interruption is logged and swallowed, so an interrupted polling loop keeps going; only its
     * counter and flags end it.
     */
    private static void sleepMs(int paramInt) {
        try {
            Thread.sleep(paramInt);
        } catch (InterruptedException localInterruptedException) {
            DebugLog.e("Vpos sleepMs: " + localInterruptedException.toString());
            localInterruptedException.printStackTrace();
        }
    }

    /**
     * waitSeconds is slept once per upgradeMain, at the first 0x11 step, and only when
     * paramBoolean is false. waited records that the sleep has been taken and is reset at the
     * start of upgradeMain.
     */
    private boolean waited = false;
    private int waitSeconds = 0;

    void setWaitSeconds(int paramInt) {
        waitSeconds = paramInt;
    }

    /**
     * Runs the package script from the current cursor and always closes the connection afterwards.
     * It reopens with an empty address only on SUCCESS and clears upgrading whatever the outcome.
     */
    protected UPDATE_STATE upgradeMain(String paramString, boolean paramBoolean) {
        UPDATE_STATE localUpgrade = UPDATE_STATE.SUCCESS;
        waited = false;
        localUpgrade = runUpgrade((byte[]) null, 0, paramString, paramBoolean);
        closeConnection();
        if (localUpgrade == UPDATE_STATE.SUCCESS) {
            openConnection("");
        }
        setUpgrading(false);
        return localUpgrade;
    }

    /**
     * Same wrap-up as upgradeMain, for the MP flow: close always, reopen with an empty address
     * only on OK, and clear upgrading.
     */
    protected UPDATE_STATE_MP upgradeMp(String paramString, boolean paramBoolean) {
        UPDATE_STATE_MP localUpgrade = upgradeMpProcess(paramString, paramBoolean);
        closeConnection();
        if (localUpgrade == UPDATE_STATE_MP.OK)
            openConnection("");
        setUpgrading(false);
        return localUpgrade;
    }

    /**
     * Waits timeout + extraTimeout seconds for the first frame and then keeps the exchange going.
     * Type 0x23 is acknowledged and read again, 0x55 is read again, 0x54 updates the LED state and
     * is read again, and a run of 0x36 chunks becomes one built 0x24 packet. Any other type is
     * returned as it is. Null means a timeout, a stop request or an exception.
     */
    public PosResponse receiveCommandWaitResult(int timeout) {
        PosResponse response = null;
        try {
            response = receiveCommand(timeout + extraTimeout);
            if (response == null) {

                DebugLog.e("[Vpos] receiveCommandWaitResult time out");
                if (response == null) {
                    // After a first-frame timeout the receiver flag is set back to true unless the
                    // wait was cancelled, and the onWait hook still runs.
                    if (!cancelWait) {
                        setReceiver(true);
                    }
                    onWait();
                    DebugLog.info("receiveCommandWaitResult(1)setReceiver(true);");
                    return response;
                }

            }
            // Clears the quit flag so that only a quit requested from here on ends the 0x23 loop.
            setNeedQuit(false);
            // Shared countdown of 1000 per second. Each 0x23 round and each LED piece in the batch
            // path takes one off, so timeout 20 allows 25000 steps.
            int tie = 1000 * (timeout + extraTimeout);
            while (response != null && response.getType() == 0x23 && !cancelWait) {
                // A stop request from the service becomes needQuit, and the check below then ends
                // the loop with null.
                if (qposService.isStopRequested()) {
                    setNeedQuit(true);
                }
                if (qposService.hasPendingInput()) {
                    qposService.setWaitingResponse(true);
                } else {
                    qposService.setWaitingResponse(false);
                }
                tie--;
                sleepMs(1);
                if (tie == 0 || isNeedQuit()) {
                    response = null;
                    break;
                } else {
                    DebugLog.trace("11111111");
                    // Acknowledges the 0x23 frame. The next read allows 13 s more than the first
                    // one did.
                    CommandFrame ack = new CommandFrame(0x22, 0x00, 0x00, 0x0F);
                    sendCommand(ack);
                    response = receiveCommand(timeout + 13 + extraTimeout);
                    if (response == null && qposService.isStopRequested()) {
                        return null;
                    }

                    // If there is no reply and the wait was not cancelled, a 0x0C acknowledgement
                    // goes out and whatever arrives within 2 s is returned directly, without the
                    // LED and chunk handling below.
                    if (response == null && !cancelWait) {
                        CommandFrame ack2 = new CommandFrame(0x22, 0x00, 0x00, 0x0C);
                        sendCommand(ack2);
                        return receiveCommand(2);
                    }
                }
            }
            // 0x55 frames are read again with no acknowledgement and no countdown, until another
            // type or null arrives.
            while (response != null && response.getType() == 0x55) {
                DebugLog.trace("this is 0x55");
                onWait();
                response = receiveCommand(timeout + 13 + extraTimeout);
            }

            // Repeats only while LED frames keep coming. The 0x36 branch and every other type end
            // the loop.
            while (true) {
                if (response != null && response.getType() == 0x54) {
                    // LED status frames, possibly several joined together
                    String[] strings = HexUtil.byteArray2Hex(response.getAllData()).split("4D");
                    if (skipCrc && strings.length > 2 && response.getAllData().length > 0 && HexUtil.byteArray2Hex(response.getAllData()).startsWith("4D")) {

                        for (String s : strings) {
                            if (s.length() > 12) {
                                // Hex characters 4 to 6 of a piece hold the byte that is fourth in
                                // the frame rebuilt as "4D" + piece, which is that frame's type.
                                // For example, "4D" + "AABB54…" has type 54.
                                response.setType(HexUtil.hexString2Bytes(s.substring(4, 6))[0]);
                                if (response.getType() != 0x54) {
                                    // The first non-LED piece is rebuilt as a frame of its own and
                                    // becomes the response, and CRC skipping is turned off for
                                    // later reads.
                                    Packet p = new Packet(HexUtil.hexString2Bytes("4D" + s));
                                    response = new PosResponse(p);
                                    skipCrc = false;
                                } else {
                                    // Colour is the third-to-last byte of the piece and state the
                                    // second-to-last; the last byte is not used. A piece ending
                                    // "…0F01AB" gives colour "0F" and state "01", which turns the
                                    // beeper on if beeping is enabled.
                                    String ledColor = s.substring(s.length() - 6, s.length() - 4);
                                    String ledState = s.substring(s.length() - 4, s.length() - 2);
                                    DebugLog.trace("ledColor = " + ledColor
                                            + " ledStatus = " + ledState);
                                    handleLed(ledState, ledColor);
                                }
                                tie--;
                                sleepMs(1);
                                if (tie == 0) {
                                    setBeep(false);
                                    response = null;
                                    break;
                                }
                            }
                        }
                        // If the batch held only LED frames, the next frame may take up to 50 s.
                        if (response != null && response.getType() == 0x54) {
                            onWait();
                            response = receiveCommand(50);
                        }
                    } else {

                        // A single LED frame carries its colour in data byte 0 and its state in
                        // data byte 1.
                        String ledColor = HexUtil.byteArray2Hex(response.getBytes(0, 1));
                        String ledState = HexUtil.byteArray2Hex(response.getBytes(1, 1));
                        handleLed(ledState, ledColor);
                        DebugLog.trace("go in to the led");
                        onWait();
                        response = receiveCommand(50);
                    }
                } else if (response != null && response.getType() == 0x36) {
                    // 0x36 frames carry chunked data, collected until another frame type arrives
                    byte data1 = response.getCommandCode();
                    byte data2 = response.getSubCommandCode();
                    byte[] tempData = new byte[20 * 1024];
                    if (response.getDataLength() < 0 || response.getDataLength() > tempData.length) {
                        DebugLog.e("Vpos: 0x36 data exceeds buffer");
                        response = null;
                        break;
                    }
                    System.arraycopy(response.getBytes(0, response.getDataLength()), 0, tempData, 0,
                            response.getDataLength());
                    int tempDatalen = response.getDataLength();
                    // The loop is capped at 15000 rounds, each with a 10 ms sleep and a read of up
                    // to 15 + extraTimeout seconds.
                    tie = 15000;

                    while (response.getType() == 0x36) {
                        tie--;
                        sleepMs(10);
                        if (tie == 0 || isNeedQuit()) {
                            response = null;
                            break;
                        } else {
                            // Each chunk is acknowledged before the next one is read.
                            CommandFrame ack = new CommandFrame(0x36, 0x00, 0x00, 0x0F);
                            sendCommand(ack);
                        }
                        response = receiveCommand(15 + extraTimeout);
                        if (response == null)
                            break;
                        if (response.getDataLength() < 0 || response.getDataLength() > tempData.length - tempDatalen) {
                            DebugLog.e("Vpos: 0x36 data exceeds buffer");
                            response = null;
                            break;
                        }
                        System.arraycopy(response.getBytes(0, response.getDataLength()), 0, tempData, tempDatalen, response.getDataLength());
                        tempDatalen += response.getDataLength();
                    }

                    // The frame that ended the chunk run is replaced by a single 0x24 packet that
                    // holds all the joined data, with timeout 0x0F and a freshly computed CRC, so
                    // callers see one ordinary reply.
                    if (response != null) {
                        byte[] bytData = new byte[tempDatalen];
                        System.arraycopy(tempData, 0, bytData, 0, tempDatalen);
                        packet = new Packet(20 * 1024);
                        packet.setType((byte) 0x24);
                        packet.setCommandCode(data1);
                        packet.setSubCommandCode(data2);

                        packet.setTimeout((byte) 0x0f);
                        packet.setData(bytData);
                        packet.computeCrc();
                        response = new PosResponse(packet);
                    }
                    break;
                } else {
                    break;
                }

                // Reached only after an LED frame was handled: a 0x55 that follows is read again
                // before the loop checks for more LED frames.
                if (response != null && response.getType() == 0x55) {
                    onWait();
                    response = receiveCommand(15 + extraTimeout);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e("Vpos: receiveCommandWaitResult Exception");
        }
        // Every path that gets this far runs the onWait hook and sets the receiver flag back to
        // true.
        onWait();
        setReceiver(true);
        DebugLog.info("receiveCommandWaitResult(2)");
        return response;
    }

    /**
     * State "00" turns the selected output off and any other state turns it on. Colours "01",
     * "02", "04" and "08" select a LED and "0F" selects the beeper. Turning on "01" also calls
     * onLedOn every time, even when the LED is already lit, and the beeper turns on only if it is
     * enabled.
     */
    private void handleLed(String ledState, String ledColor) {
        if (ledState.equals("00")) {
            switch (ledColor) {
                case "01":
                    qposService.getLedState().setLed1(false);
                    break;
                case "02":
                    qposService.getLedState().setLed2(false);
                    break;
                case "04":
                    qposService.getLedState().setLed4(false);
                    break;
                case "08":
                    qposService.getLedState().setLed8(false);
                    break;
                case "0F":
                    setBeep(false);

            }
        } else {
            switch (ledColor) {
                case "01":
                    qposService.onLedOn();
                    if (!qposService.getLedState().isLed1()) {
                        qposService.getLedState().setLed1(true);
                    }
                    break;
                case "02":
                    if (!qposService.getLedState().isLed2()) {
                        qposService.getLedState().setLed2(true);
                    }
                    break;
                case "04":
                    if (!qposService.getLedState().isLed4()) {
                        qposService.getLedState().setLed4(true);
                    }
                    break;
                case "08":
                    if (!qposService.getLedState().isLed8()) {
                        qposService.getLedState().setLed8(true);
                    }
                    break;
                case "0F":
                    if (qposService.getLedState().isBeepEnabled()) {
                        setBeep(true);
                    }
                    break;

            }
        }
    }

    private void setBeep(boolean b) {
        qposService.getLedState().setBeep(b);
    }


    /**
     * Works like receiveCommand but with no CRC or frame parsing: it returns the raw bytes of the
     * read, or an empty array on timeout. The reader thread reports through the packet and
     * received fields instead of an AtomicReference.
     */
    public byte[] receiveUpgradeData(int timeout) {
        byte[] data = new byte[0];
        resetReceive();
        Thread receiveTh = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    packet = receivePacket();
                    received = true;
                    DebugLog.trace("receivePacketOk111====true");
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.e("Vpos: receivePacket Exception");
                }
            }
        });
        receiveTh.start();

        // 1000 ticks per second, so the 50 used for 0x11 replies allows at least 50000 ms.
        int t = 1000 * timeout;
        while (!received) {
            t--;
            sleepMs(1);
            if (t == 0 || isNeedQuit()) {
                DebugLog.e("[Vpos] receiveUpgradeData: timeout");
                setNeedQuit(true);
                receiveTh.interrupt();
                try {
                    // The join has no limit, so a timeout returns only after readPacket ends on
                    // the interrupt.
                    receiveTh.join();
                } catch (InterruptedException e) {
                }

                DebugLog.e("[Vpos] receiveUpgradeData: timeout end");
                return data;
            }
        }
        return receivedData;
    }


    /**
     * The raw bytes are stored in receivedData before they are wrapped, so receiveUpgradeData can
     * return them unparsed.
     */
    private Packet receivePacket() {
        byte[] b = readPacket();
        receivedData = b;
        if (b == null || b.length == 0) {
            DebugLog.e("receivePacket====b == null");
        }
        Packet packet2 = new Packet(b);
        DebugLog.trace("p == " + packet2.getRawData().length);
        return packet2;
    }

    /**
     * Same acceptance rule as receiveCommand except that skipCrc is ignored: an empty frame or a
     * CRC failure gives null, and a failure also sets crcError.
     */
    protected PosResponse parsePacket(byte[] data) {
        Packet p = new Packet(data);
        if (p.getRawData().length == 0) {
            return null;
        }
        PosResponse posResponse = null;
        if (p.isCrcValid()) {
            posResponse = new PosResponse(p);
            setCrcError(false);
        } else {
            DebugLog.e("Vpos: read packet crc error");
            setCrcError(true);
        }
        return posResponse;
    }

    /**
     * Drops the 32-byte header and resets the cursor. A 1056-byte file gives a 1024-byte body,
     * remaining 1024 and index 0. Input shorter than 32 bytes makes the array size negative, so
     * Java throws NegativeArraySizeException.
     */
    public void loadUpgradePackage(byte[] packData) {
        int totalPackDataLen = (packData.length - 32);
        upgradePackage = new byte[totalPackDataLen];
        System.arraycopy(packData, 32, upgradePackage, 0, totalPackDataLen);
        totalLength = totalPackDataLen;
        g_PackSendLen = totalPackDataLen;//剩余发送的数据
        DebugLog.e("data len:" + g_PackSendLen);
        g_UpgPackDataIndex = 0;
    }

    protected void setConnected(boolean paramBoolean) {
        connected = paramBoolean;
    }

    /**
     * Setting true also raises the global CancelState.cancelled, and setting false does not lower
     * it again.
     */
    public void setCancelWait(boolean isWait) {
        DebugLog.e("setCancelWait;;;;;;;;;;;;;;;;;; " + isWait);
        cancelWait = isWait;
        if (isWait) {
            CancelState.cancelled = true;
        }
    }

    public void setConnType(QPOSService.BTCONNTYPE posConntype) {
        connType = posConntype;
    }

    public void setCrcError(boolean crcError) {
        this.crcError = crcError;
    }

    /**
     * Steps through the body as type-length-value records: byte 0 is T1, bytes 1 and 2 become L1
     * through HexUtil.byteArray2Int, and V1 follows. Each record moves the cursor by L1 + 3, so L1
     * = 5 at index 0 moves it to 8 and takes 8 off the remaining count. Any type other than 0x01,
     * 0x02, 0x03, 0x04, 0x11 and 0x12 is skipped. paramBoolean selects the USB path, which calls
     * initUsbDevice.
     */
    private UPDATE_STATE runUpgrade(byte[] paramArrayOfByte, int paramInt,
                                    String paramString, boolean paramBoolean) {
        UPDATE_STATE localUpgrade = UPDATE_STATE.FAIL;
        DebugLog.d("Vpos UpgradeProcess address: " + paramString);
        do {
            //下载报文头
            int T1 = upgradePackage[g_UpgPackDataIndex];
            byte[] LBytes = new byte[2];
            LBytes[0] = upgradePackage[g_UpgPackDataIndex + 1];
            LBytes[1] = upgradePackage[g_UpgPackDataIndex + 2];

            int L1 = HexUtil.byteArray2Int(LBytes);
            //下载报文数据
            byte[] V1 = new byte[L1];
            try {
                System.arraycopy(upgradePackage, g_UpgPackDataIndex + 3, V1, 0, L1);
            } catch (Exception e) {
                // a short package leaves the rest of V1 zeroed
            }
            DebugLog.e("g_UpgPackDataIndex: " + g_UpgPackDataIndex + "T: " + T1 + " ,L: " + L1 + " ,V: " + HexUtil.byteArray2Hex(V1));

            g_UpgPackDataIndex += (L1 + 3);
            g_PackSendLen -= (L1 + 3);
            DebugLog.e("开始升级-----------");


            // 0x01 waits up to 5 s for any data and ignores its content.
            if (T1 == 0x01) {
                DebugLog.e("升级Waitting Connection ...");
                try {
                    receiveUpgradeData(5);
                } catch (Exception e) {
                    return localUpgrade;
                }
            } else if (T1 == 0x02) {
                // 0x02 sleeps for the number of seconds that HexUtil.byteArray2Int makes of V1.
                DebugLog.e("休眠Thread.sleep(" + HexUtil.byteArray2Int(V1) + ")");
                try {
                    Thread.sleep(HexUtil.byteArray2Int(V1) * 1000);
                } catch (InterruptedException e) {
                }
                DebugLog.e("----------->升级后");
            } else if (T1 == 0x04) {
                DebugLog.e("关闭连接open ...");
                closeConnection();
                openConnection("");
            } else if (T1 == 0x03) {
                DebugLog.e("打开连接open ...");
                setUpgrading(true);
                // 0x03 waits 3000 ms, or 200 ms when paramBoolean is true, then opens the given
                // address and checks isOpened up to three times 500 ms apart before it gives up.
                try {
                    if (!paramBoolean) {
                        Thread.sleep(3000);
                    } else {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                openConnection(paramString);
                if (paramBoolean) {
                    qposService.initUsbDevice();
                }
                boolean f = this.isOpened();
                DebugLog.e("+++++++++++++++111111111: " + "open f = " + f);
                if (!f) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (paramBoolean) {
                        qposService.initUsbDevice();
                    }
                    f = this.isOpened();
                    DebugLog.e("+++++++++++++++222222222: " + "open f = " + f);
                    if (!f) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (paramBoolean) {
                            qposService.initUsbDevice();
                        }

                        f = this.isOpened();
                        DebugLog.e("+++++++++++++++33333333: " + "open f = " + f);
                        if (!f) {
                            DebugLog.d("+++++++++++++++4444444: " + "open f = " + f);
                            if (paramBoolean) {
                                return UPDATE_STATE.USBRECONNECT;
                            } else {
                                return localUpgrade;
                            }
                        }
                    }
                }
            } else if (T1 == 0x11) {
                // 0x11 sends V1 raw and requires a reply within 50 s whose byte 6 is 0x00; an
                // empty reply or any other value ends the upgrade with FAIL.
                setUpgrading(true);
                if (paramBoolean) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!waited) {
                        try {
                            waited = true;
                            Thread.sleep(waitSeconds * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                sendBytes(V1);
                try {
                    byte[] arrayOfByte2 = receiveUpgradeData(50);
                    DebugLog.e(" 0x11Read: " + HexUtil.byteArray2Hex(arrayOfByte2));
                    if ((arrayOfByte2.length == 0)
                            || (arrayOfByte2[6] != 0x00)) {
                        DebugLog.d("0x11升级失败");
                        DebugLog.d("data legth:" + arrayOfByte2.length);
                        DebugLog.d("data [6]:" + arrayOfByte2[6]);
                        return localUpgrade;
                    }
                } catch (Exception e) {
                    DebugLog.info(" 0x11Read ex: " + e.toString());
                    return localUpgrade;
                }

            } else if (T1 == 0x12) {
                DebugLog.e("device will enter boot state");
                setUpgrading(false);
                sendBytes(V1);
                try {
                    //接收升级回复
                    byte[] arrayOfByte2 = receiveUpgradeData(5);
                    DebugLog.e(" 12Read: " + HexUtil.byteArray2Hex(arrayOfByte2));
                    // 0x12 accepts an empty reply or one whose byte 3 is 0x24. Byte 3 equal to
                    // 0x27 gives PACKED_ERROR and any other value gives LOWPOWER.
                    if ((arrayOfByte2.length != 0) && (arrayOfByte2[3] != 0x24)) {
                        if (arrayOfByte2[3] == 0x27) {
                            localUpgrade = UPDATE_STATE.PACKED_ERROR;
                            return localUpgrade;
                        }
                        DebugLog.d("0x12电量低!");
                        localUpgrade = UPDATE_STATE.LOWPOWER;
                        return localUpgrade;
                    }
                } catch (Exception e) {
                    DebugLog.d("0x12升级失败 ...");
                    return UPDATE_STATE.FAIL;
                }
            }
        } while (g_PackSendLen != 0);

        // The loop exits normally only when the remaining count is 0, so reaching this point
        // reports SUCCESS.
        if (g_PackSendLen == 0) {
            DebugLog.e("升级Success!");
            return UPDATE_STATE.SUCCESS;
        }
        return localUpgrade;
    }

    /**
     * Sends the hex data in a 0x21/0x92 frame and waits 20 s plus extraTimeout. Reply bytes 0 and
     * 1 are kept as lastStatus, byte 2 is the error code, and bytes 3 to 6, when present, set
     * packetSize.
     */
    private UPDATE_STATE_MP sendMpCommand(int timeout, String dataHexString) {
        UPDATE_STATE_MP localUpgrade = UPDATE_STATE_MP.FAIL;
        byte[] data = HexUtil.hexString2Bytes(dataHexString);
        CommandFrame cmd = new CommandFrame(0x21, 0x92, 5, data);
        DebugLog.trace("write:" + HexUtil.byteArray2Hex(cmd.toBytes()));
        sendCommand(cmd);
        PosResponse response = receiveCommandWaitResult(20);
        if (response == null) {
            return localUpgrade;
        } else {
            String state = HexUtil.byteArray2Hex(response.getBytes(0, 2));
            lastStatus = state;
            int errCode = HexUtil.byteArray2Int(response.getBytes(2, 1));
            UPDATE_STATE_MP result = toMpState(errCode);
            if (3 < response.getDataLength()) {
                byte[] temp4Bytes = response.getBytes(3, 4); //数据段大小
                int size = HexUtil.byteArray2Int(temp4Bytes);
                packetSize = size;
            }

            return result;
        }
    }

    /**
     * Status bytes of the last MP reply, used only in log lines.
     */
    private String lastStatus;

    private UPDATE_STATE_MP toMpState(int errCode) {
        String status = "";
        switch (errCode) {
            case 0:
                status = "OK";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.OK;
            case 1:
                status = "CMD_ERROR";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.CMD_ERROR;
            case 2:
                status = "SIGNATURE_ERROR";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.SIGNATURE_ERROR;
            case 3:
                status = "FRAME_LENGTH_ERROR";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.FRAME_LENGTH_ERROR;
            case 4:
                status = "DATA_FORMAT_ERROR";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.DATA_FORMAT_ERROR;
            case 5:
                status = "WRITE_VALUE_ERROR";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.WRITE_VALUE_ERROR;
            case 6:
                status = "UPGRADE_NOT_FINISH";
                DebugLog.e("MP Upgrade:" + lastStatus + " " + status);
                return UPDATE_STATE_MP.UPGRADE_NOT_FINISH;
            default:
                DebugLog.e("MP Upgrade:" + lastStatus + " " + errCode);
                return UPDATE_STATE_MP.FAIL;
        }

    }

    /**
     * Sends the 16-byte header in a 0x21/0x90 frame to enter upgrade mode, reconnects, then runs
     * the steps in order: 0001 handshake, which gives the block size; 0002 with 256 bytes; 0005
     * with 32 bytes; 0121 start; 0003 blocks; 0122 end; 0004 finish. Any result other than OK
     * stops the sequence and is returned, and 304 body bytes are used up before the first block.
     */
    private UPDATE_STATE_MP upgradeMpProcess(String paramString, boolean paramBoolean) {
        UPDATE_STATE_MP localUpgrade = UPDATE_STATE_MP.FAIL;
        DebugLog.d("Vpos UpgradeProcess address:" + paramString);

        byte[] V1 = new byte[16];
        try {
            System.arraycopy(upgradePackage, g_UpgPackDataIndex, V1, 0, 16);
        } catch (Exception e) {
            // a short package leaves the rest of V1 zeroed
        }
        DebugLog.e("g_UpgPackDataIndex: " + g_UpgPackDataIndex + " ,L: " + 16 + " ,V: " + HexUtil.byteArray2Hex(V1));
        g_UpgPackDataIndex += 16;
        g_PackSendLen -= 16;

        {
            DebugLog.e("MP进入升级模式");
            setUpgrading(false);
            CommandFrame cmd = new CommandFrame(0x21, 0x90, 0x0a, V1);
            DebugLog.trace("write:" + HexUtil.byteArray2Hex(cmd.toBytes()));
            sendCommand(cmd);

            PosResponse response = receiveCommandWaitResult(10);
            if (response == null) {
                return localUpgrade;
            } else {
                String state = HexUtil.byteArray2Hex(response.getBytes(0, 2));
                lastStatus = state;
                int errCode = HexUtil.byteArray2Int(response.getBytes(2, 1));
                UPDATE_STATE_MP result = toMpState(errCode);
                if (UPDATE_STATE_MP.OK != result) {
                    return result;
                }

            }

            DebugLog.e("关闭连接open ...");
            // After the mode switch the link is closed and reopened with an empty address, then
            // opened again on the given address after 5000 ms, or 500 ms when paramBoolean is
            // true.
            closeConnection();
            openConnection("");
            try {
                if (!paramBoolean) {
                    Thread.sleep(5000);
                } else {
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            openConnection(paramString);
            if (paramBoolean) {
                qposService.initUsbDevice();
            }

            // Up to three isOpened checks 500 ms apart; if the port is still closed after the
            // third, the result is FAIL.
            boolean f = this.isOpened();
            DebugLog.e("+++++++++++++++111111111: " + "open f = " + f);
            if (!f) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (paramBoolean) {
                    qposService.initUsbDevice();
                }

                f = this.isOpened();
                DebugLog.e("+++++++++++++++222222222: " + "open f = " + f);
                if (!f) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (paramBoolean) {
                        qposService.initUsbDevice();
                    }

                    f = this.isOpened();
                    DebugLog.e("+++++++++++++++33333333: " + "open f = " + f);
                    if (!f) {
                        DebugLog.d("+++++++++++++++4444444: " + "open f = " + f);
                        return localUpgrade;
                    }
                }
            }
            //Usb 链接成功后操作
            {
                DebugLog.e("MP握手");
                UPDATE_STATE_MP result = sendMpCommand(5, "0001");
                // Read right after the handshake, since packetSize is set only when that reply
                // carries more than 3 data bytes.
                int size = packetSize;
                DebugLog.e("可接收数据段大小为：" + size + "字节");
                if (UPDATE_STATE_MP.OK != result) {
                    return result;
                }

                DebugLog.e("MP  校验");

                /*
                名称	代码	描述
                正确	00	操作正确
                不正确	01	命令代码错误、发送顺序错误、数据长度错误等
                签名错误	02	验证签名失败
                帧长度错误	03	ESC 接收时数据长度错误
                数据格式错误	04	接收的数据格式错误
                写值错误	05	数据接收后写入时发生错误
                升级未完成	06	下载数据后没有校验就继续下载
                */
                {
                    byte[] data = new byte[256];
                    try {
                        System.arraycopy(upgradePackage, g_UpgPackDataIndex, data, 0, 256);
                    } catch (Exception e) {
                        // a short package leaves the rest of data zeroed
                    }
                    DebugLog.e("g_UpgPackDataIndex: " + g_UpgPackDataIndex + " ,L: " + 256 + " ,V: " + HexUtil.byteArray2Hex(data));
                    g_UpgPackDataIndex += 256;
                    g_PackSendLen -= 256;
                    String dataHexString = "0002" + HexUtil.byteArray2Hex(data);
                    result = sendMpCommand(5, dataHexString);
                    if (UPDATE_STATE_MP.OK != result) {
                        return result;
                    }
                }

                DebugLog.e("MP  获取地址长度");
                byte[] data = new byte[32];
                try {
                    System.arraycopy(upgradePackage, g_UpgPackDataIndex, data, 0, 32);
                } catch (Exception e) {
                    // a short package leaves the rest of data zeroed
                }
                DebugLog.e("g_UpgPackDataIndex: " + g_UpgPackDataIndex + " ,L: " + 32 + " ,V: " + HexUtil.byteArray2Hex(data));
                g_UpgPackDataIndex += 32;
                g_PackSendLen -= 32;
                String dataHexString = "0005" + HexUtil.byteArray2Hex(data);
                result = sendMpCommand(5, dataHexString);
                if (UPDATE_STATE_MP.OK != result) {
                    return result;
                }

                DebugLog.e("MP 开始下载数据");
                result = sendMpCommand(5, "0121");
                if (UPDATE_STATE_MP.OK != result) {
                    return result;
                }

                DebugLog.e("MP 下载");
                // The block size goes into the frame as 4 hex digits. 1024 becomes "400", which is
                // padded to "0400".
                String sizeHexS = Integer.toHexString(size);
                while (sizeHexS.length() < 4) {
                    sizeHexS = "0" + sizeHexS;
                }
                // At least one full block is always sent, and more follow while a full block
                // remains. With 2500 bytes left and size 1024 it sends 1024 (1476 left), then 1024
                // (452 left), then stops because 452 / 1024 is 0.
                do {
                    data = new byte[size];
                    try {
                        System.arraycopy(upgradePackage, g_UpgPackDataIndex, data, 0, size);
                    } catch (Exception e) {
                        // a short package leaves the rest of data zeroed
                    }
                    g_UpgPackDataIndex += size;
                    g_PackSendLen -= size;
                    dataHexString = "0003" + sizeHexS + HexUtil.byteArray2Hex(data);
                    result = sendMpCommand(5, dataHexString);
                    if (UPDATE_STATE_MP.OK != result) {
                        return result;
                    }
                } while (g_PackSendLen / size >= 1);
                // The tail shorter than one block goes out with its own length. In the example
                // above that is 452 bytes, sent as "01C4".
                if (g_UpgPackDataIndex < totalLength) {
                    int lestBlock = totalLength - g_UpgPackDataIndex;
                    data = new byte[lestBlock];
                    try {
                        System.arraycopy(upgradePackage, g_UpgPackDataIndex, data, 0, lestBlock);
                    } catch (Exception e) {
                        // a short package leaves the rest of data zeroed
                    }

                    g_UpgPackDataIndex += lestBlock;
                    g_PackSendLen -= lestBlock;

                    sizeHexS = Integer.toHexString(lestBlock);
                    while (sizeHexS.length() < 4) {
                        sizeHexS = "0" + sizeHexS;
                    }
                    dataHexString = "0003" + sizeHexS + HexUtil.byteArray2Hex(data);
                    result = sendMpCommand(5, dataHexString);
                    if (UPDATE_STATE_MP.OK != result) {
                        return result;
                    }
                }
                DebugLog.e("MP 下载完成：" + g_PackSendLen);
                // The end commands 0122 and 0004 are sent only when the whole body was used up
                // exactly; the result of 0004 is returned as the upgrade outcome.
                if (g_PackSendLen == 0) {
                    DebugLog.e("下载MCU数据完毕");
                    result = sendMpCommand(5, "0122");
                    if (UPDATE_STATE_MP.OK != result) {
                        return result;
                    }
                    DebugLog.e("下载完成");
                    result = sendMpCommand(5, "0004");
                    return result;
                } else {
                    DebugLog.e("The length is not correct, please check");
                    return UPDATE_STATE_MP.FAIL;
                }
            }
        }

    }

    /**
     * Hook with no default action. receiveCommandWaitResult calls it before each re-read and when
     * it finishes, so subclasses can react to waiting.
     */
    protected void onWait() {
    }
}
