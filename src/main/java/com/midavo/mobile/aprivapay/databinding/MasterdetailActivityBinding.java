/*
 * Declares the views of a master-detail screen: a master RelativeLayout, a detail View, a
 * FrameLayout for fragment content, two LinearLayouts and a ViewStubProxy for a stub inflated
 * later. Each is assigned once through the protected constructor. Each subclass decides which of
 * these arguments it actually supplies.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class MasterdetailActivityBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout receiptScroller;

  @NonNull
  public final FrameLayout detailFragmentContent;

  @NonNull
  public final RelativeLayout masterContent;

  @NonNull
  public final View detailContent;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Wraps a ViewStub, so the inflated view and its binding can only be reached through the proxy,
   * and only after inflation.
   */
  @NonNull
  public final ViewStubProxy refundSuccessStub;

  protected MasterdetailActivityBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout receiptScroller, FrameLayout detailFragmentContent,
      RelativeLayout masterContent, View detailContent, LinearLayout contentLayout,
      ViewStubProxy refundSuccessStub) {
    super(bindingComponent, root, localFieldCount);
    this.receiptScroller = receiptScroller;
    this.detailFragmentContent = detailFragmentContent;
    this.masterContent = masterContent;
    this.detailContent = detailContent;
    this.contentLayout = contentLayout;
    this.refundSuccessStub = refundSuccessStub;
  }
}
