/*
 * Single-choice group built on a bare ViewGroup. A posted runnable collects only the direct
 * CheckableImageView children, and a click checks the item whose integer tag matches while
 * unchecking the rest. The listener given to setOnClickListener is then called; it is also
 * attached to the group. onLayout places nothing, so children get no positions from this class.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CheckableViewGroup extends ViewGroup {

    private List<CheckableImageView> checkableImageViews;

    /**
     * -1 until an item is clicked; unlike the layout versions there is no setter.
     */
    private int selectedTag = -1;

    public CheckableViewGroup(Context context) {
        super(context);
        initDelayed();
    }

    public CheckableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelayed();
    }

    public CheckableViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelayed();
    }

    private OnClickListener mOnItemClick;

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.mOnItemClick = l;
    }

    /**
     * Posted so that children added after construction are present when the scan runs.
     */
    void initDelayed() {
        post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * Only direct children are scanned, unlike the other checkable layouts, so an item inside a
     * nested group is not collected. The list is created here, inside the posted runnable.
     */
    private void init() {
        checkableImageViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckableImageView) {
                CheckableImageView checkableImageView = ((CheckableImageView) child);
                checkableImageViews.add(checkableImageView);
                checkableImageView.setOnClickListener(onItemClick);
            }
        }
    }

    private OnClickListener onItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tag's text must parse as an int; for example, tag "1" selects every item tagged
            // 1.
            String tag = v.getTag().toString();
            selectedTag = Integer.parseInt(tag);
            for (int p = 0; p < checkableImageViews.size(); p++) {
                int otherTag = Integer.parseInt(checkableImageViews.get(p).getTag().toString());
                checkableImageViews.get(p).setChecked(otherTag == selectedTag);
            }
            if (mOnItemClick != null)
                mOnItemClick.onClick(v);
        }
    };

    /**
     * Left empty, so this group does not position its children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public int getSelectedTag() {
        return selectedTag;
    }
}
