package com.brivetor.device.exceptions;

/**
 * Used when a user attempts to use a peripheral that is unavailable.
 *
 */
public class UnsupportedPeripheralException extends Exception {
}
