/*
 * Empty interface implemented by FTDIImpl; it declares no methods of its own.
 */
package com.brivetor.device.peripherals;

public interface FTDI {


}
