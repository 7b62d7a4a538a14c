/*
 * Item click callback giving the clicked view and its position.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClickListener(View v,int position);
}
