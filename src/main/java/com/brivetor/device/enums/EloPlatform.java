package com.brivetor.device.enums;

/**
 * The device platforms ProductInfo can detect.
 */
public enum EloPlatform {
    PAYPOINT_1,
    PAYPOINT_REFRESH,
    PAYPOINT_2,
    PUCK,
    I_SERIES_1,
    I_SERIES_2,
    AECM
}
