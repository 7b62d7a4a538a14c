package com.belsavik.telecom.zawajcom.common.interfaces;

import android.view.View;

public interface OnViewPagerClickListener {

    /**
     * position is the index of the tapped picture within the pager.
     */
    void onPictureClickedPosition(View v, int position);
}
