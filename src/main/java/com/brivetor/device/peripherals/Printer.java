/*
 * Empty printer peripheral interface, implemented by PrinterImpl, declaring no methods.
 */
package com.brivetor.device.peripherals;

public interface Printer {

}
