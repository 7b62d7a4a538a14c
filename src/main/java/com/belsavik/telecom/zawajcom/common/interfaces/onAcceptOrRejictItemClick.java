/*
 * Like and ignore callbacks for MisyarObject rows; like gets the object, ignore only the user id.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import android.view.View;

import com.belsavik.telecom.zawajcom.object.MisyarObject;

public interface onAcceptOrRejictItemClick {
    void onLikeClick(View view, MisyarObject misyarObject, int position);

    void onIgnoreClick(View view, String user_id, int position);
}
