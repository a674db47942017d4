package com.brivetor.device.iseries;

import com.brivetor.device.paypointRefresh.BarCodeReaderImpl;

/**
 * An Impl of the {@link BarCodeReader} on the I-Series devices
 * with a Numa scanner.
 *
 */
public class BarCodeReaderNumaImpl extends BarCodeReaderImpl {
}
