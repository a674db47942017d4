/*
 * Empty implementation of the bar code reader interface that adds no members of its own.
 */
package com.brivetor.device.paypointRefresh;

import com.brivetor.device.peripherals.BarCodeReader;

public class BarCodeReaderImpl implements BarCodeReader {



}
