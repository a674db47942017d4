package com.brivetor.device.exceptions;

/**
 * Used when a user attempts to set a property on the current device to a value that is not supported.
 *
 */
public class UnsupportedPeripheralMethodValueException extends UnsupportedPeripheralMethodException {
}
