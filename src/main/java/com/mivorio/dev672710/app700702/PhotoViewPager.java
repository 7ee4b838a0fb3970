/*
 * A ViewPager with both inflation constructors and a package-visible pageState field; it adds no
 * behaviour of its own.
 */
package com.mivorio.dev672710.app700702;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager. pageState holds state kept for the page on show; it is dropped when another
 * page is selected.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Package-private and never set or cleared in this class; other classes of the package manage
     * it.
     */
    Parcelable pageState;

    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
