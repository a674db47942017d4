package com.midavo.mobile.aprivapay.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Notifies the observer only if a value is pending, and clears the pending flag.
     *
     * @param observer The observer to notify if there was a pending change.
     * @param value The new value of the change.
     */
    private void notifyIfPending(Observer observer, Object value) {
        // The flag is shared, so only the first wrapped observer to run for a value is notified.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(value);
        }
    }

    @Override
    public void setValue(T t) {
        // The flag must be set before dispatch so the observer sees the pending value.
        pending.set(true);
        super.setValue(t);
    }

    public void observeSingle(LifecycleOwner owner, Observer observer) {
        if (hasActiveObservers()) {
            Logger.warn("SingleLiveEvent", "Multiple observers registered" +
                    " but only one will be notified of changes.");
        }
        // The caller's observer is wrapped, so removing it later needs the wrapper, not the
        // original.
        super.observe(owner, obj -> notifyIfPending(observer, obj));
    }
}
