/*
 * Exposes the scanner settings screen's top toolbar and its settings container layout, both
 * assigned once in the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ScannerSettingsActivityBinding extends ViewDataBinding {

    // views
    public final android.widget.LinearLayout settingsContainer;
    public final androidx.appcompat.widget.Toolbar topAppBar;

    protected ScannerSettingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout settingsContainer, androidx.appcompat.widget.Toolbar topAppBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.settingsContainer = settingsContainer;
        this.topAppBar = topAppBar;
    }
}
