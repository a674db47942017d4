/*
 * Gives typed access to the create-password screen: header and footer linear layouts, a scroll
 * view, a bottom shadow, and a finish text view inside its own constraint layout. A subclass
 * passes all six views through the protected constructor, which stores each in a public final
 * field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class ActivationCreatePasswordFragBinding extends ViewDataBinding {
  
  public final View bottomShadow;
  
  public final LinearLayout headerLayout;
  
  public final LinearLayout footerLayout;
  
  public final RobotoText finish;
  
  public final ConstraintLayout finishLayout;
  
  public final NestedScrollView scrollView;

  
  protected ActivationCreatePasswordFragBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomShadow, LinearLayout headerLayout,
      LinearLayout footerLayout, RobotoText finish, ConstraintLayout finishLayout,
      NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomShadow = bottomShadow;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.finish = finish;
    this.finishLayout = finishLayout;
    this.scrollView = scrollView;
  }
}
