/*
 * Sizes an image view so its drawable keeps its own aspect ratio inside the space it is given. The
 * constructor reads flags, two ratios and an anchor id from XML once. onMeasure takes width and
 * height bounds from the measure specs and may tighten them to a fraction of an ancestor's size.
 * It then scales the drawable to fit: with both flags it fits both bounds, with width only it
 * derives height, and with height only it derives width.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
	private final boolean useIntrinsicHeight;
	private final boolean useIntrinsicWidth;
	private final double widthRatio;
	private final double heightRatio;
	/**
	 * -1 means no anchor; otherwise this is the id of an ancestor whose size caps the bounds.
	 */
	private final int anchorViewId;

	public AspectRatioImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
		// The flags attribute is a bit set: bit 1 uses intrinsic width and bit 2 uses intrinsic height. A
		// value of 3 sets both.
		useIntrinsicWidth = ((a.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 1) == 1);
		useIntrinsicHeight = ((a.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 2) == 2);
		anchorViewId = a.getResourceId(R.styleable.AspectRatioImageView_aspectRatioAnchor, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1.0f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1.0f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int horizPadding = getPaddingLeft() + getPaddingRight();
		final int vertPadding =  getPaddingTop() + getPaddingBottom();
		// An unspecified mode sets no bound, whatever size it carries (often 0).
		double maxWidth = (widthMode == MeasureSpec.UNSPECIFIED) ? Double.POSITIVE_INFINITY : widthSize - horizPadding;
		double maxHeight = (heightMode == MeasureSpec.UNSPECIFIED) ? Double.POSITIVE_INFINITY : heightSize - vertPadding;
		// The anchor only matters when a ratio differs from 1.0. Ancestors are walked upward and
		// the first one whose id matches ends the walk.
		if(anchorViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0))
		{
			ViewParent watchParent = getParent();
			while(watchParent != null)
			{
				View parentView = (View)watchParent;
				final int id = parentView.getId();
				if(id == anchorViewId)
				{
					ViewGroup.LayoutParams lp = parentView.getLayoutParams();
					if(lp != null)
					{
						// A positive layout width is a fixed pixel size, while MATCH_PARENT and
						// WRAP_CONTENT are negative, so those fall back to the measured width.
						// Example: anchor width 1000, widthRatio 0.5 and padding 20 give 480.
						double parentWidth = (lp.width > 0) ? lp.width : parentView.getMeasuredWidth();
						double ratioWidth = parentWidth * widthRatio - horizPadding;

						double parentHeight = (lp.height > 0) ? lp.height : parentView.getMeasuredHeight();
						double ratioHeight = parentHeight * heightRatio - vertPadding;


						// The anchor can only shrink a bound, never widen it, and a non-positive
						// result is ignored.
						if(ratioWidth > 0 && maxWidth > ratioWidth)
							maxWidth = ratioWidth;

						if(ratioHeight > 0 && maxHeight > ratioHeight)
							maxHeight = ratioHeight;
					}
					break;
				}
				watchParent = parentView.getParent();
			}
		}

		Drawable d = getDrawable();
		if(d != null)
		{
			if(useIntrinsicWidth && useIntrinsicHeight)
			{
				double intrinsicWidth = d.getIntrinsicWidth();
				double intrinsicHeight = d.getIntrinsicHeight();
				if(intrinsicWidth > 0 && intrinsicHeight > 0 && Math.min(maxWidth, maxHeight) < Double.POSITIVE_INFINITY)
				{
					// Scales by the tighter axis. Example: bounds 300x200 and a 600x300 drawable
					// give ratios 0.5 and 0.67, so 0.5 is used and the content is 300x150 before
					// padding.
					final double ratio = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
					final int drawableWidth = (int)(intrinsicWidth * ratio + 0.5) + horizPadding;
					final int drawableHeight = (int)(intrinsicHeight * ratio + 0.5) + vertPadding;
					// Both sizes are passed as EXACTLY so ImageView keeps them as computed.
					widthSize = MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY);
					heightSize = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);
					super.onMeasure(widthSize, heightSize);
					return;
				}
			}
			else if(useIntrinsicWidth)
			{
				double intrinsicWidth = d.getIntrinsicWidth();
				if(intrinsicWidth > 0 && maxWidth < Double.POSITIVE_INFINITY)
				{
					final double intrinsicHeight = d.getIntrinsicHeight();
					// Height follows the width bound. Example: bound 300 and a 600x400 drawable
					// give 200 plus vertical padding. The incoming width spec is passed on
					// unchanged.
					final int drawableHeight = (int)(maxWidth * intrinsicHeight / intrinsicWidth + 0.5) + vertPadding;
					heightSize = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);
					super.onMeasure(widthMeasureSpec, heightSize);
					return;
				}
			}
			else if(useIntrinsicHeight)
			{
				double intrinsicHeight = d.getIntrinsicHeight();
				if(intrinsicHeight > 0 && maxHeight < Double.POSITIVE_INFINITY)
				{
					final double intrinsicWidth = d.getIntrinsicWidth();
					// Mirror of the width case: width comes from the height bound and the height
					// spec is kept.
					final int drawableWidth = (int)(maxHeight * intrinsicWidth / intrinsicHeight + 0.5) + horizPadding;
					widthSize = MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY);
					super.onMeasure(widthSize, heightMeasureSpec);
					return;
				}
			}
			// An unknown intrinsic size (0 or negative), or no bound to size from, falls back to
			// normal ImageView measuring.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
