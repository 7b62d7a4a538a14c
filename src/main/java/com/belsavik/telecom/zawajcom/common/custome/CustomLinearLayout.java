/*
 * Builds its own row of checkable items from background resources. setCheckables inflates one
 * CheckableImageView per background, tags it with its index and appends it. A click checks only
 * the item with that index, then calls the listener given to setCallBack.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belsavik.telecom.zawajcom.R;

public class CustomLinearLayout extends LinearLayout {

    /**
     * Holds only the items from the latest setCheckables call; the click handler indexes into it.
     */
    private CheckableImageView[] checkableImageViews;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private OnClickListener mOnItemClick;

    public void setCallBack(OnClickListener onClickListener) {
        this.mOnItemClick = onClickListener;
    }


    /**
     * Each call replaces the array but appends views after any already added. Example:
     * setCheckables(a, b, c) adds three items tagged 0, 1 and 2 with those backgrounds.
     */
    void setCheckables(int... backgrounds) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        checkableImageViews = new CheckableImageView[backgrounds.length];
        for (int i = 0; i < backgrounds.length ; i++) {
            CheckableImageView currentView = (CheckableImageView) layoutInflater.inflate(R.layout.item_checkable_shape, this, false);
            currentView.setBackgroundResource(backgrounds[i]);
            checkableImageViews[i] = currentView;

            addView(currentView);
            // The tag is an Integer, which onItemClick casts back directly.
            currentView.setTag(i);
            currentView.setOnClickListener(onItemClick);
        }
    }

    private OnClickListener onItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: clicking the second item reads tag 1, checks index 1 and unchecks indexes 0
            // and 2.
            int selectedIndex = (int) v.getTag();
            for (int p = 0; p < checkableImageViews.length; p++) {
                checkableImageViews[p].setChecked(p == selectedIndex);
            }
            if (mOnItemClick != null)
                mOnItemClick.onClick(v);
        }
    };

}
