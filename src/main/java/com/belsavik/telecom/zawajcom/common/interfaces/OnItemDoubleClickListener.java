/*
 * Double-click counterpart of OnItemClickListener, with the same view and position arguments.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import android.view.View;

public interface OnItemDoubleClickListener {

    void onItemDoubleClickListener(View v, int position);
}
