/*
 * Implements the CFD peripheral interface without adding any fields or methods.
 */
package com.brivetor.device.paypointRefresh;

import com.brivetor.device.peripherals.CFD;

public class CFDImpl implements CFD {



}
