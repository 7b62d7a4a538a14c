/*
 * Holds one liked-user entry as Gson reads it: user_data and mian_image are filled from JSON keys
 * of those exact names and stay null when a key is absent. isDirictMessageSent starts false, and
 * the two data setters return this so calls can be chained.
 */
package com.belsavik.telecom.zawajcom.object;

import java.io.Serializable;
import java.util.ArrayList;

public class LikedUsersObject implements Serializable{
    private UserDataObject user_data;
    private ArrayList<MainImageObject> mian_image;
    private boolean isDirictMessageSent =false;

    public boolean isDirictMessageSent() {
        return isDirictMessageSent;
    }

    public void setDirictMessageSent(boolean directMessageSent) {
        isDirictMessageSent = directMessageSent;
    }

    public enum ViewType{
        LikedUsers ;
    }

    public UserDataObject getUser_data() {
        return user_data;
    }

    public LikedUsersObject setUser_data(UserDataObject user_data) {
        this.user_data = user_data;
        return this;
    }

    public ArrayList<MainImageObject> getMian_image() {
        return mian_image;
    }

    public LikedUsersObject setMian_image(ArrayList<MainImageObject> mian_image) {
        this.mian_image = mian_image;
        return this;
    }
}
