/*
 * Gives typed access to the policy screen: a web view, a themed progress bar, and a container
 * holding the accept and decline text views. A subclass passes the five views through the
 * protected constructor, which stores each in a public final field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar;

public abstract class ActivationPolicyFragBinding extends ViewDataBinding {
  
  public final TextView accept;
  
  public final TextView decline;
  
  public final ThemedProgressBar progress;
  
  public final RelativeLayout userinputContainer;
  
  public final WebView webview;

  
  protected ActivationPolicyFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accept, TextView decline, ThemedProgressBar progress,
      RelativeLayout userinputContainer, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accept = accept;
    this.decline = decline;
    this.progress = progress;
    this.userinputContainer = userinputContainer;
    this.webview = webview;
  }
}
