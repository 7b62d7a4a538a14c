/*
 * Relative-layout version of the single-choice group. A posted runnable collects
 * CheckableImageViews at any depth, and a click checks the item whose integer tag matches while
 * unchecking the others. The listener given to setOnClickListener is attached to the layout and
 * also called after each item click. Unlike the linear version, a click on an item with no tag is
 * ignored.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class CheckableRelativeLayout extends RelativeLayout {

    /**
     * Stays null until the runnable posted by initDelayed has scanned the children.
     */
    private List<CheckableImageView> checkableImageViews;

    /**
     * -1 until a tagged item is clicked or setSelectedTag accepts a value.
     */
    private int selectedTag = -1;

    public CheckableRelativeLayout(Context context) {
        super(context);
        initDelayed();
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelayed();
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelayed();
    }

    private OnClickListener mOnItemClick;

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.mOnItemClick = l;
    }

    void initDelayed() {
        post(new Runnable() {
            @Override
            public void run() {
                checkableImageViews = new ArrayList<>();
                init(CheckableRelativeLayout.this);
            }
        });
    }

    /**
     * Recurses into nested view groups, so items anywhere below this layout join the group.
     */
    private void init(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof CheckableImageView) {
                CheckableImageView checkableImageView = ((CheckableImageView) child);
                checkableImageViews.add(checkableImageView);
                checkableImageView.setOnClickListener(onItemClick);
            } else if (child instanceof ViewGroup) {
                init((ViewGroup) child);
            }
        }
    }

    private OnClickListener onItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An untagged item changes nothing, and the outer listener is not called for it.
            if (v.getTag() == null) return;

            String tag = v.getTag().toString();
            // Example: clicking the item tagged "3" sets selectedTag to 3, checks every item
            // tagged 3 and unchecks the others; each other item's tag must also parse as an int.
            selectedTag = Integer.parseInt(tag);
            for (int p = 0; p < checkableImageViews.size(); p++) {
                int otherTag = Integer.parseInt(checkableImageViews.get(p).getTag().toString());
                checkableImageViews.get(p).setChecked(otherTag == selectedTag);
            }
            if (mOnItemClick != null)
                mOnItemClick.onClick(v);
        }
    };

    public int getSelectedTag() {
        return selectedTag;
    }

    /**
     * Input that is not an int (text, a decimal, too large) is ignored. The update is posted
     * after the collection runnable, so the list already exists.
     */
    public void setSelectedTag(String tag) {
        if (!NumberUtils.isNumber(tag))
            return;
        try {
            selectedTag = Integer.parseInt(tag);
        } catch (NumberFormatException e) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (CheckableImageView view : checkableImageViews) {
                    // tags may be strings (from XML) or numbers, so compare their text forms
                    view.setChecked(String.valueOf(view.getTag()).equals(String.valueOf(selectedTag)));
                }
            }
        });
    }
}
