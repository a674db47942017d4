/*
 * Callback interface for peripheral events that declares no methods.
 */
package com.jalmetro.library;

public interface EloPeripheralEventListener {

}
