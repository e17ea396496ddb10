/*
 * A ViewPager subclass that adds only the two constructors needed to create it in code and to
 * inflate it from a layout.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo detail screen, one photo a page.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
