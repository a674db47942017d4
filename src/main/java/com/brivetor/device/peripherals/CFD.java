/*
 * Empty interface that CFDImpl implements; it declares no methods.
 */
package com.brivetor.device.peripherals;

public interface CFD {

}
