/*
 * A LinearLayoutManager whose layout pass catches any IndexOutOfBoundsException thrown by the base
 * class layout, so it does not propagate out of onLayoutChildren; the constructors only forward to
 * the base class.
 */
package com.midavo.mobile.aprivapay.widgets.layoutmanagers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutWrapContentManager extends LinearLayoutManager
{
	public LinearLayoutWrapContentManager(final Context context) {
		super(context);
	}


	public LinearLayoutWrapContentManager(final Context context, final AttributeSet attrs, final int defStyleAttr,
			final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		}
		catch (final IndexOutOfBoundsException e) {
			// intentionally ignored
		}
	}
}
