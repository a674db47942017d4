/*
 * Lazily creates an AndroidLogger tagged "EloAnalytics"; a logger assigned to instance beforehand
 * is returned instead.
 */
package com.brivetor.device.logger;

public class LoggerFactory {

    public static Logger instance ;

    public static Logger getInstance() {
        if(instance == null) {
            instance = new AndroidLogger("EloAnalytics");
        }
        return instance;
    }
}
