/*
 * RecyclerView that drops its adapter when it is removed from the window.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(Context context)
	{
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The true flag removes and recycles the current item views while the adapter is replaced
		// by null.
		swapAdapter(null, true);
	}
}
