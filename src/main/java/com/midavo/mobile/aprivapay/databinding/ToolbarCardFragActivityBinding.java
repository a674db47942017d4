/*
 * Base binding type for a layout holding a toolbar and a frame for fragment content. Each layout
 * variant's subclass finds these two views and passes them to this constructor, which stores them
 * in public final fields.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ToolbarCardFragActivityBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout fragmentContent;
    @NonNull
    public final androidx.appcompat.widget.Toolbar mainToolbar;

    protected ToolbarCardFragActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout fragmentContent
        , androidx.appcompat.widget.Toolbar mainToolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContent = fragmentContent;
        this.mainToolbar = mainToolbar;
    }
}
