/*
 * Grid layout manager that, once attached, picks the column count whose columns, across the list's
 * real width, come closest to the window width divided by the starting count. The last count set
 * is kept in a field, and a weak reference holds the attached RecyclerView; computeSpanCount reads
 * both. If the list has not been laid out yet, a one-shot global layout listener repeats the
 * calculation after layout and applies the result.
 */
package com.mivorio.dev623844.app675448;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
	protected int spanCount;
	/**
	 * Cleared on detach, which makes computeSpanCount return the count unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef;

	public ColumnGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanCountUpdater(RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public final void onGlobalLayout()
		{
			// The listener is removed first, so each deferral updates the count only once.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			else
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
		}
	}

	@Override
	public void setSpanCount(int spanCount)
	{
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	protected final int computeSpanCount(int currentSpanCount)
	{
		final RecyclerView recyclerView = recyclerViewRef.get();
		if(recyclerView == null)
			return currentSpanCount;

		if(recyclerView.getWidth() == 0)
		{
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return currentSpanCount;
		}

		final Context context = recyclerView.getContext();
		if(DeviceUtils.canMatchColumnWidth(context))
		{
			final int recyclerViewWidth = recyclerView.getWidth();
			final int windowWidth = DeviceUtils.getWindowWidth(context);
			final int expectedColumnWidth = windowWidth / currentSpanCount;

			int lastSpanCount = currentSpanCount;
			int lastColumnDifference = Integer.MAX_VALUE;
			// Tries the current count up to current+8, never fewer, and stops once the difference
			// rises; a tie keeps the smaller count. Example: window 1080 with 2 spans expects 540;
			// a 1600 list gives 800, 533 and then 400, so 3 is chosen.
			for(int offset = 0; offset < 9; ++offset)
			{
				int spanCount = currentSpanCount + offset;
				final int candidateColumnWidth = recyclerViewWidth / spanCount;

				int difference = Math.abs(candidateColumnWidth - expectedColumnWidth);
				if(difference < lastColumnDifference)
				{
					lastSpanCount = spanCount;
					lastColumnDifference = difference;
				}
				else if(difference > lastColumnDifference)
				{
					break;
				}
			}
			return lastSpanCount;
		}
		else
		{
			return currentSpanCount;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view)
	{
		super.onAttachedToWindow(view);

		recyclerViewRef = new WeakReference<RecyclerView>(view);
		setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}
}
