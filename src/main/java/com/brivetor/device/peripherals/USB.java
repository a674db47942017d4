/*
 * USB peripheral interface that declares no methods or constants.
 */
package com.brivetor.device.peripherals;

public interface USB {

}
