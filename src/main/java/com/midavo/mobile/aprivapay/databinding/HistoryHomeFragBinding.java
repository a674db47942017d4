/*
 * Exposes the views of a history home screen, namely a calendar pager, a list, an empty-state text
 * and a content frame, as final typed fields that the subclass sets once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.widgets.calendar.CalendarViewPager;

public abstract class HistoryHomeFragBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView emptyListView;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final CalendarViewPager pager;

  /**
   * The parameters mirror the field order; the subclass decides which array slot feeds each one.
   */
  protected HistoryHomeFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, TextView emptyListView, RecyclerView historyList,
      CalendarViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.emptyListView = emptyListView;
    this.historyList = historyList;
    this.pager = pager;
  }
}
