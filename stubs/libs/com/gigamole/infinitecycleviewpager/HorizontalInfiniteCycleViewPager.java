// Stand-in for com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager (not on Maven Central):
// a plain ViewPager; pages are not cycled endlessly.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter position of the current page. */
    public int getRealItem() {
        return getCurrentItem();
    }
}
