/*
 * Spaces vertical list items: each gets equal left and right insets, and every item except the
 * last also gets a bottom gap.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalRecyclerDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public VerticalRecyclerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = space;
        }
        // Side insets apply to all items, the last included.
        outRect.right = space;
        outRect.left=space;
    }

}
