package com.bbpos.bbdevice;

/**
 * Common start/stop contract for sources that feed received bytes to a ReaderEndpoint.
 */
abstract class AudioSourceBase {

    abstract void start2();
    abstract void stop();

}
