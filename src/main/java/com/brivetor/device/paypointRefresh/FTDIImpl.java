/*
 * Implements the FTDI interface from the peripherals package with an empty body.
 */
package com.brivetor.device.paypointRefresh;

import com.brivetor.device.peripherals.FTDI;

public class FTDIImpl implements FTDI {

}
