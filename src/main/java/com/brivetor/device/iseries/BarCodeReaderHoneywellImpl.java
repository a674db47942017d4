package com.brivetor.device.iseries;

import com.brivetor.device.paypoint2_0.BarCodeReaderImpl;

/**
 * An Impl of the {@link BarCodeReader} on the I-Series devices
 * with a Honeywell scanner.
 *
 */
public class BarCodeReaderHoneywellImpl extends BarCodeReaderImpl {
}
