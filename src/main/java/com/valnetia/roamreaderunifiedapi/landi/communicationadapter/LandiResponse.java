package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

/**
 * Splits a raw reader reply into data bytes and a two-byte status word, both also kept as hex
 * strings.
 */
public final class LandiResponse {
    private static final String logTag = "LandiResponse";
    private String data;
    private byte[] dataBytes;
    private String responseCode;

    public LandiResponse(byte[] response) throws InvalidResponseException {
        // At least the two status bytes are required; a reply of exactly 2 bytes yields empty
        // data.
        if (response == null || response.length < 2)
        {
            LogUtils.write(logTag, "");
            throw new InvalidResponseException("Invalid data");
        }

        // The last two bytes in the response are the status code; the rest is data
        dataBytes = new byte[response.length - 2];
        System.arraycopy(response, 0, dataBytes, 0 , (response.length - 2));

        // Convert all but last two bytes of response to string hex data
        data = ByteUtils.byteArray2HexString(dataBytes);

        // Convert last two bytes of response to responseCode hex data
        byte[] statusArray = new byte[] {response[response.length - 2], response[response.length - 1]};

        responseCode = ByteUtils.byteArray2HexString(statusArray);
    }

    public String getData() {
        return data;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public ErrorCode getErrorCode() {
        return ErrorCode.getEnum(getResponseCode());
    }

    public String getResponseCode() {
        return responseCode;
    }

    public ResponseCode responseCode() {
        // Compared as hex strings, so the result depends on the upper-case form produced by
        // byteArray2HexString; any other code maps to Error.
        if ("9000".equals(getResponseCode())) {
            return ResponseCode.Success;
        } else if ("63F2".equals(getResponseCode())) {
            return ResponseCode.Suspended;
        }
        return ResponseCode.Error;
    }
}
