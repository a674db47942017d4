/*
 * Exposes the activation screen's toolbar and the frame that hosts its fragment content as public
 * final views, assigned once by a subclass through the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivationActivityBinding extends ViewDataBinding {
  
  public final FrameLayout fragmentContent;
  
  public final Toolbar mainToolbar;

  
  protected ActivationActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContent, Toolbar mainToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContent = fragmentContent;
    this.mainToolbar = mainToolbar;
  }
}
