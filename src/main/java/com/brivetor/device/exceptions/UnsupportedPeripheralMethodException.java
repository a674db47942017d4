package com.brivetor.device.exceptions;

/**
 * Used when a user attempts to use a method which the current device does not
 * support.
 *
 */
public class UnsupportedPeripheralMethodException extends Exception {
}
