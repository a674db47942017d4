/*
 * Logger implementation with no fields or methods of its own.
 */
package com.brivetor.device.logger;

public class EloNoOpLogger implements Logger {
}
