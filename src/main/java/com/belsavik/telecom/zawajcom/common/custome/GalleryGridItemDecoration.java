/*
 * Spaces grid items by adapter position. Every item gets bottom space, the first three positions
 * also get top space, and left and right space depend on the position shifted down by one.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GalleryGridItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public GalleryGridItemDecoration(int divSpace) {
        space = divSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);

        // Example: pos 1 gives 0, so left, right and bottom space; pos 3 gives 2, so left and
        // bottom; pos 2 gives 1, so bottom only. For pos 0, Java's -1 % 4 and -1 % 2 are both -1,
        // so it gets no side space.
        int position = pos - 1;
        if (position % 4 == 0) {
            outRect.left = space;
            outRect.right = space;
        }
        if (position % 2 == 0) {
            outRect.left = space;
        }
        outRect.bottom = space;

        // The first three positions get top space, which places the top row on a gap.
        if (pos == 0 || pos == 1 || pos == 2)
            outRect.top = space;
    }



}
