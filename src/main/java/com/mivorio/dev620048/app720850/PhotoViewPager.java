/*
 * A ViewPager with a public, untyped selectionListener slot; the two constructors allow creation
 * in code and from layout XML.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' pager, one photo a page.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the galleries when a page is selected.
     */
    public Object selectionListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
