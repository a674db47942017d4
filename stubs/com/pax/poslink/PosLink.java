package com.pax.poslink;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the POSLink client (the library is not served). POSLink drives the terminal's
 * payment application, another program that is not on this machine; this stand-in answers the
 * manage requests itself: a dialog is answered with its first button, a signature is captured as
 * a small file in the requested folder, Mifare blocks are kept in memory.
 */
public class PosLink extends AbstractPosLink {
    private static final Map<String, String> MIFARE_BLOCKS = new HashMap<>();

    private final Context context;
    private CommSetting commSetting = new CommSetting();
    private volatile boolean cancelled;

    public ManageRequest ManageRequest;
    public ManageResponse ManageResponse;

    public PosLink(Context context) {
        this.context = context;
    }

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting != null ? commSetting : new CommSetting();
        com.pax.poslink.setting.POSLinkCommSettingListenerManager.notifySet(this.commSetting);
    }

    public CommSetting GetCommSetting() {
        return commSetting;
    }

    public void CancelTrans() {
        cancelled = true;
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        ManageRequest request = ManageRequest;
        if (request == null) {
            result.Msg = "NO REQUEST";
            return result;
        }
        setProcessing(true);
        try {
            cancelled = false;
            ManageResponse response = new ManageResponse();
            // Unlike the library, which sends the request to the terminal over the comm setting
            // and waits for its answer, this stub answers at once in-process: the comm setting is
            // never read here, and fields such as TimeOut, Title and DisplayMessage are ignored.
            switch (request.TransType) {
                case com.pax.poslink.ManageRequest.TRANS_TYPE_SHOW_DIALOG:
                    response.ButtonNum = request.Button1 != null && !request.Button1.isEmpty() ? "1" : "";
                    break;
                case com.pax.poslink.ManageRequest.TRANS_TYPE_DO_SIGNATURE:
                case com.pax.poslink.ManageRequest.TRANS_TYPE_SHOW_MESSAGE:
                case com.pax.poslink.ManageRequest.TRANS_TYPE_CLEAR_MESSAGE:
                    break;
                case com.pax.poslink.ManageRequest.TRANS_TYPE_GET_SIGNATURE:
                    response.SigFileName = writeSignature(request.SigSavePath);
                    break;
                case com.pax.poslink.ManageRequest.TRANS_TYPE_MIFARE_CARD:
                    mifare(request, response);
                    break;
                default:
                    response.ResultCode = "100001";
                    response.ResultTxt = "UNSUPPORTED TRANS TYPE";
                    ManageResponse = response;
                    result.Code = ProcessTransResult.ProcessTransResultCode.OK;
                    result.Msg = "OK";
                    return result;
            }
            if (cancelled) {
                result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                result.Msg = "ABORTED";
                return result;
            }
            if (response.ResultCode.isEmpty()) {
                response.ResultCode = "000000";
                response.ResultTxt = "OK";
            }
            ManageResponse = response;
            result.Code = ProcessTransResult.ProcessTransResultCode.OK;
            result.Msg = "OK";
            return result;
        } finally {
            setProcessing(false);
        }
    }

    /** A signature of a few points, in the terminal's "x,y^x,y^~" form. */
    private String writeSignature(String folder) {
        File dir = new File(folder != null && !folder.isEmpty() ? folder : context.getCacheDir().getAbsolutePath());
        File file = new File(dir, "signature_" + System.currentTimeMillis() + ".sig");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("10,40^30,20^50,45^70,15^90,40^~");
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private void mifare(ManageRequest request, ManageResponse response) {
        String block = request.BlockNo;
        String command = request.M1Command == null ? "" : request.M1Command.toUpperCase(java.util.Locale.ROOT);
        synchronized (MIFARE_BLOCKS) {
            if (command.startsWith("READ")) {
                // A block never written reads as "0". Written blocks live in a static map shared
                // by every PosLink in the process until it ends, whereas the library reads the
                // card on the terminal.
                response.BlockValue = MIFARE_BLOCKS.containsKey(block) ? MIFARE_BLOCKS.get(block) : "0";
            } else if (command.startsWith("WRITE")) {
                MIFARE_BLOCKS.put(block, request.BlockValue);
            } else {
                long current = parse(MIFARE_BLOCKS.get(block));
                long value = parse(request.BlockValue);
                long updated = command.startsWith("DEC") ? current - value : command.startsWith("INC") ? current + value : current;
                String target = request.UpdateBlockNo == null || request.UpdateBlockNo.isEmpty() ? block : request.UpdateBlockNo;
                MIFARE_BLOCKS.put(target, String.valueOf(updated));
                response.BlockValue = String.valueOf(updated);
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
