/*
 * Empty cash drawer interface; CashDrawerImpl implements it and adds openDrawer itself.
 */
package com.brivetor.device.peripherals;

public interface CashDrawer {



}
