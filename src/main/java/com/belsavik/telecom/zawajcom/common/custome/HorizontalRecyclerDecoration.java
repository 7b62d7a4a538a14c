/*
 * Spaces RecyclerView items by giving each one except the last a right-hand offset of the given
 * size.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalRecyclerDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public HorizontalRecyclerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // With five items, positions 0 to 3 get the gap and position 4 gets none, so no gap trails
        // the row.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = space;
        }
    }

}
