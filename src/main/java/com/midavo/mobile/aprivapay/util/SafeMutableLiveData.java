/*
 * MutableLiveData that must be given a starting value and whose getValue carries @NonNull; the
 * overrides only pass through to the superclass.
 */
package com.midavo.mobile.aprivapay.util;

import androidx.annotation.NonNull;

import androidx.lifecycle.MutableLiveData;

public class SafeMutableLiveData<T> extends MutableLiveData<T> {

    public SafeMutableLiveData(T value) {
        super(value);
    }

    @NonNull
    @Override
    public T getValue() {
        return super.getValue();
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
