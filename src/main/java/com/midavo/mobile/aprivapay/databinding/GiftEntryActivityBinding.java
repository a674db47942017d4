/*
 * Holds the gift card screen's toolbar and the FrameLayout its fragment goes into as public final
 * fields. An implementing subclass passes them once through the protected constructor. The two
 * parameters have different types, so a swapped order fails to compile.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the gift card screen: a toolbar and a container for its fragment.
 */
public abstract class GiftEntryActivityBinding extends ViewDataBinding {

    public final android.widget.FrameLayout fragmentContent;

    public final androidx.appcompat.widget.Toolbar toolbar;

    protected GiftEntryActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout fragmentContent
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContent = fragmentContent;
        this.toolbar = toolbar;
    }

}
