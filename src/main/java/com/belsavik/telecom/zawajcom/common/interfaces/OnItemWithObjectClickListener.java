/*
 * Click callback passing the item as an untyped Object, so receivers must cast it.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import android.view.View;

public interface OnItemWithObjectClickListener {

    void onItemWithObjectClickListener(View v, Object object);
}
