/*
 * Declares the views of a history screen that two layout variants share, each filled by its own
 * subclass. Fields marked @Nullable are the ones a variant lacks. rootLayout is null in the
 * variant whose root is a RelativeLayout, while mainContent, masterPanel and refundSuccessStub are
 * null in the variant whose root is a CoordinatorLayout.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar;
import com.midavo.mobile.aprivapay.widgets.TouchBlockCoordinatorLayout;

public abstract class HistoryActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView batchCountdown;

  @NonNull
  public final ConstraintLayout batchInfoContainer;

  /**
   * Null in the variant whose root is a RelativeLayout, so callers must check it before use.
   */
  @Nullable
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TextView descriptionBatch;

  /**
   * Typed only as View, so callers cannot assume a toolbar class without a cast.
   */
  @NonNull
  public final View historyToolbar;

  @Nullable
  public final RelativeLayout mainContent;

  @Nullable
  public final FrameLayout masterContent;

  @Nullable
  public final TouchBlockCoordinatorLayout masterPanel;

  @NonNull
  public final ThemedProgressBar progress;

  /**
   * Held as a proxy rather than a view because the stub is inflated later; it is null in the
   * variant that has no stub.
   */
  @Nullable
  public final ViewStubProxy refundSuccessStub;

  @NonNull
  public final TextView titleBatch;

  protected HistoryActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView batchCountdown, ConstraintLayout batchInfoContainer, CoordinatorLayout rootLayout,
      TextView descriptionBatch, View historyToolbar, RelativeLayout mainContent,
      FrameLayout masterContent, TouchBlockCoordinatorLayout masterPanel,
      ThemedProgressBar progress, ViewStubProxy refundSuccessStub, TextView titleBatch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batchCountdown = batchCountdown;
    this.batchInfoContainer = batchInfoContainer;
    this.rootLayout = rootLayout;
    this.descriptionBatch = descriptionBatch;
    this.historyToolbar = historyToolbar;
    this.mainContent = mainContent;
    this.masterContent = masterContent;
    this.masterPanel = masterPanel;
    this.progress = progress;
    this.refundSuccessStub = refundSuccessStub;
    this.titleBatch = titleBatch;
  }
}
