package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's DeviceStatus (the SDK is not served); codes are the open results. */
public enum DeviceStatus {
    OPEN_DEVICE_SUCCESS(0),
    OPEN_DEVICE_FAILED(-1),
    DEVICE_POWERED_ON(1),
    DEVICE_POWERING_OFF(2),
    DEVICE_REBOOTING(3),
    MPI_RESTARTING(4),
    SUCCESS_BEEP(5),
    ERROR_BEEP(6),
    PIN_ENTRY_EVENT_VARIABLE_TEXT_CHECK_DFA102_FOR_SPECIFIC_REASON(7),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    DeviceStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** A swiper waiting for its device has none attached; in any other state it is open. */
    public static DeviceStatus getReaderState(com.bbpos.swiper.SwiperController.SwiperControllerState state) {
        if (state == null) {
            return UNKNOWN;
        }
        return state == com.bbpos.swiper.SwiperController.SwiperControllerState.STATE_WAITING_FOR_DEVICE
                ? OPEN_DEVICE_FAILED : OPEN_DEVICE_SUCCESS;
    }

    /** The status an open call's return value stands for: 0 opened, a negative value failed. */
    public static DeviceStatus getReaderState(int value) {
        for (DeviceStatus status : values()) {
            if (status.code == value) {
                return status;
            }
        }
        return value < 0 ? OPEN_DEVICE_FAILED : UNKNOWN;
    }
}
