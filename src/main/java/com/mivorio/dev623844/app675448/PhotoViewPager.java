/*
 * A ViewPager with the constructor needed for inflation from XML, a package-visible slot for the
 * current page's view, and showPage, which moves to a page with or without animation.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page view in use; cleared when another page is selected.
     */
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(int index, boolean smooth) {
        // With smooth set to false, the pager jumps straight to index without the scroll
        // animation.
        setCurrentItem(index, smooth);
    }
}
