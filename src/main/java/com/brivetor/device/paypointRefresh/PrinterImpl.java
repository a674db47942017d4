/*
 * Implements the Printer interface; its only member is a static logger taken from LoggerFactory.
 */
package com.brivetor.device.paypointRefresh;

import com.brivetor.device.logger.Logger;
import com.brivetor.device.logger.LoggerFactory;
import com.brivetor.device.peripherals.Printer;

public class PrinterImpl implements Printer {

    private static final Logger logger = LoggerFactory.getInstance();

}
