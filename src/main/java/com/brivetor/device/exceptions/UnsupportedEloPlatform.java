package com.brivetor.device.exceptions;

/**
 * Used when a user attempts to create an {@link Inventory} on a platform is
 * not supported by this library.
 *
 */
public class UnsupportedEloPlatform extends Exception{
}
