/*
 * Empty interface, implemented here by AndroidLogger and EloNoOpLogger.
 */
package com.brivetor.device.logger;

public interface Logger {
}
