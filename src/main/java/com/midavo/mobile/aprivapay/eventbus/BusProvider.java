package com.midavo.mobile.aprivapay.eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A provider that ensures a globally available Bus instance across the application.
 */
public final class BusProvider
{
    /**
     * The bus instance being provided.
     */
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

    /**
     * Gets the bus instance.
     *
     * @return {@link Bus}
     */
    public static Bus getInstance()
    {
        return bus;
    }

    public static Bus getBus()
    {
        // Every caller gets this one bus, so posting, registering and producing all meet on the
        // same instance.
        return bus;
    }
}
