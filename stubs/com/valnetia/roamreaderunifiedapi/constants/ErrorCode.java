package com.valnetia.roamreaderunifiedapi.constants;

/*
 * Stand-in for the reader SDK's ErrorCode (the SDK is not served). Each error has a numeric code
 * (what the link layer reports) and, for reader errors, the two-byte status word a reader answers
 * with; getEnum maps either back to the error.
 */
public enum ErrorCode {
    CANCEL_EXCHANGE_SUCCESS(20, null),
    BLUETOOTH_CHANNEL_DISCONNECTED(21, null),
    AUDIO_STREAM_INTERRUPTED(22, null),
    MEDIA_SERVICE_TERMINATED_OR_RESTARTED(23, null),
    AUDIO_PLAYED_BY_ANOTHER_APPLICATION(24, null),
    DEVICE_NOT_DETECTED(25, null),
    DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED(-1, null),
    DOWNLOAD_ERROR_DEVICE_NOT_OPEN(-2, null),
    DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE(-3, null),
    DOWNLOAD_ERROR_FILEPATH_WRONG(-4, null),
    DOWNLOAD_ERROR_FILE_OPERATE_FAILED(-5, null),
    DOWNLOAD_ERROR_HANDSHAKE_FAILED(-6, null),
    DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT(-7, null),
    DOWNLOAD_ERROR_IS_DOWNLOADING_STATE(-8, null),
    DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE(-9, null),
    DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS(-10, null),
    DOWNLOAD_ERROR_NO_RESPOND_ACK(-11, null),
    DOWNLOAD_ERROR_SUSPEND_FAILED(-12, null),
    DOWNLOAD_ERROR_SUSPEND_OK(-13, null),
    DOWNLOAD_ERROR_UNKNOWN_ERROR(-14, null),
    DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR(-15, null),
    DOWNLOAD_ERROR_WRONG_FRAM(-16, null),
    AIDNotInListOfMutuallySupportedAIDs(100, "6F01"),
    ApplicationBlocked(101, "6F02"),
    BatteryTooLowError(102, "6F03"),
    CardBlocked(103, "6F04"),
    CardDrawingTooMuchCurrent(104, "6F05"),
    CardExpired(105, "6F06"),
    CardInterfaceGeneralError(106, "6F07"),
    CardNotPoweredUp(107, "6F08"),
    CardNotPresentOrNotFullyInserted(108, "6F09"),
    CardNotYetValid(109, "6F0A"),
    CardReaderBusy(110, "6F0B"),
    CardReaderNotConnected(111, "6F0C"),
    CommandCancelledUponReceiptOfACancelWaitCommand(112, "6F0D"),
    ContactlessApplicationError(113, "6F0E"),
    ContactlessNotPermitted(114, "6F0F"),
    CustomMenuSelectionAborted(115, "6F10"),
    DuplicateAID(116, "6F11"),
    ERROR_READING_KSN(117, "6F12"),
    ICCHasBeenInsertedButInsertionWasDisabled(118, "6F13"),
    InvalidCommandResponse(119, "6F14"),
    InvalidParameters(120, "6F15"),
    NOT_SUPPORTED_BY_READER(121, "6F16"),
    NoMutuallySupportedAIDs(122, "6F17"),
    NonEMVCardOrCardError(123, "6F18"),
    PowerCannotBeAppliedToCard(124, "6F19"),
    RSAKeyNotFound(125, "6F1A"),
    ReaderGeneralError(126, "6F1B"),
    ReaderInterrupted(127, "6F1C"),
    ReaderNotInitialized(128, "6F1D"),
    ReaderTimeout(129, "6F1E"),
    RkiModeNotEnabled(130, "6F1F"),
    TimeoutExpired(131, "6F20"),
    TipEntryAborted(132, "6F21"),
    TriggerRkiFailed(133, "6F22"),
    G4X_DECODE_CARD_NOT_SUPPORTED(200, null),
    G4X_DECODE_COMM_ERROR(201, null),
    G4X_DECODE_CRC_ERROR(202, null),
    G4X_DECODE_SWIPE_FAIL(203, null),
    G4X_DECODE_TAP_FAIL(204, null),
    G4x_DECODE_UNKNOWN_ERROR(205, null),
    UNKNOWN(Integer.MIN_VALUE, null);

    private final int code;
    private final String statusWord;

    ErrorCode(int code, String statusWord) {
        this.code = code;
        this.statusWord = statusWord;
    }

    public int getCode() {
        return code;
    }

    public String getStatusWord() {
        return statusWord;
    }

    public static ErrorCode getEnum(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }

    public static ErrorCode getEnum(String statusWord) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.statusWord != null && errorCode.statusWord.equalsIgnoreCase(statusWord)) {
                return errorCode;
            }
        }
        return ReaderGeneralError;
    }
}
