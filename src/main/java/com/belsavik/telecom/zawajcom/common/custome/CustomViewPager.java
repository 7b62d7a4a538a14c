/*
 * ViewPager whose swiping can be switched off. While disabled, both touch handling and
 * interception return false, so touches are neither consumed nor intercepted. An
 * IllegalArgumentException thrown by the base handling is printed and treated as unhandled.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {


    /**
     * Starts true in the constructor, so paging is on until setPagingEnabled(false).
     */
    private boolean enabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (this.enabled) {
                return super.onTouchEvent(event);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (this.enabled) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes effect from the next touch event; it changes only how touches are handled.
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
