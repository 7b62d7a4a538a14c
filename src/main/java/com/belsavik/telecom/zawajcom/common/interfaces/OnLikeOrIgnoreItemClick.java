/*
 * Row actions for LikedUsersObject lists: like and view receive the whole object, ignore only the
 * user id, each with its position.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import android.view.View;

import com.belsavik.telecom.zawajcom.object.LikedUsersObject;

public interface OnLikeOrIgnoreItemClick {
    void onLikeClick(View view, LikedUsersObject likedUsersObject, int position);
    void onViewClick(View view , LikedUsersObject likedUsersObject , int position);
    void onIgnoreClick(View view , String user_id , int position);
}
