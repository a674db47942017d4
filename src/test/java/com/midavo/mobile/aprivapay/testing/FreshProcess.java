/*
 * Clears the app's event-bus registrations through reflection before each test's Application is
 * created, so the Application can register its producers again inside the same JVM.
 */
package com.midavo.mobile.aprivapay.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs the manifest's Application again for each test in one JVM, where its statics stay:
 * before each Application is set up, this empties the app's event bus as a new process would have it
 * (else registering its producers again fails). Listed in META-INF/services of src/test/resources.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // Loads the class through the context class loader, which holds the app's classes for
            // this test, and initializes it so its static fields are set before bus is read.
            Class<?> provider = Class.forName("com.midavo.mobile.aprivapay.eventbus.BusProvider", true,
                    Thread.currentThread().getContextClassLoader());
            Object bus = provider.getField("bus").get(null);
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                Field field = bus.getClass().getDeclaredField(name);
                // Both maps are private fields, so access has to be forced before they can be read
                // and cleared.
                field.setAccessible(true);
                ((Map<?, ?>) field.get(bus)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
