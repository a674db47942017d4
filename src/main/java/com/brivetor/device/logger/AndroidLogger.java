/*
 * Logger implementation that only keeps the tag passed to its constructor.
 */
package com.brivetor.device.logger;

public class AndroidLogger implements Logger {
    private String  tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }
}
