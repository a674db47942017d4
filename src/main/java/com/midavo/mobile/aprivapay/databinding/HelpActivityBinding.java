/*
 * Gives typed access to a help screen's toolbar and to the frame that holds its fragment content;
 * the subclass sets both once and neither may be null.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class HelpActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final Toolbar toolbar;

  protected HelpActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContent, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContent = fragmentContent;
    this.toolbar = toolbar;
  }
}
