/*
 * Contract for sinks that send outgoing byte arrays and can be closed.
 */
package com.bbpos.bbdevice;

abstract class OutputSinkBase {

    abstract void send(byte[] data);
    abstract void close();

}
