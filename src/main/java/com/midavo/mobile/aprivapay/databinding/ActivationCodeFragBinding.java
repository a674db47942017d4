/*
 * Gives typed access to the activation code form: a scroll view holding the form, the EULA and
 * next text views, a bottom shadow, and two nested bindings for the activation code and username
 * sections. The nested bindings are themselves ViewDataBinding objects, so their views are reached
 * through activationCodeInc and usernameInc rather than through direct fields.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class ActivationCodeFragBinding extends ViewDataBinding {
  
  public final ActivationCodeIncBinding activationCodeInc;
  
  public final View bottomShadow;
  
  public final LinearLayout formLayout;
  
  public final LinearLayout buttonLayout;
  
  public final RobotoText eula;
  
  public final RobotoText next;
  
  public final NestedScrollView scrollView;
  
  public final UsernameIncBinding usernameInc;

  
  /**
   * All eight references are fixed here; the subclass supplies the two nested bindings already
   * constructed.
   */
  protected ActivationCodeFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivationCodeIncBinding activationCodeInc, View bottomShadow, LinearLayout formLayout,
      LinearLayout buttonLayout, RobotoText eula, RobotoText next, NestedScrollView scrollView,
      UsernameIncBinding usernameInc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activationCodeInc = activationCodeInc;
    this.bottomShadow = bottomShadow;
    this.formLayout = formLayout;
    this.buttonLayout = buttonLayout;
    this.eula = eula;
    this.next = next;
    this.scrollView = scrollView;
    this.usernameInc = usernameInc;
  }
}
