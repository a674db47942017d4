package com.midavo.mobile.aprivapay.util;

import androidx.lifecycle.MutableLiveData;

/**
 * Every override just delegates to MutableLiveData.
 */
public class SafeMutableLiveData<T> extends MutableLiveData<T> {

    public SafeMutableLiveData(T value) {
        super(value);
    }

    @Override
    public T getValue() {
        return super.getValue();
    }

    @Override
    public void n(T value) {
        super.n(value);
    }

    @Override
    public void q(T value) {
        super.q(value);
    }
}
