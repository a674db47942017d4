package com.midavo.mobile.aprivapay.eventbus;

/**
 * An enum dedicated to events that are fired for activity's life cycle.
 */
public enum ActivityLifeCycleEvent
{
    /**
     * Fired when onCreate() method is called.
     */
    ON_CREATE,
}
