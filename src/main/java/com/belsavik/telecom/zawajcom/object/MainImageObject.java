/*
 * Holds one image record: its id, owning user id, file name and main_image flag, all kept as
 * strings. Each setter returns this for chaining, and Serializable lets a LikedUsersObject holding
 * a list of these be written with object streams.
 */
package com.belsavik.telecom.zawajcom.object;

import java.io.Serializable;

public class MainImageObject implements Serializable{

    private String id ;
    private String user_id ;
    private String img_name ;
    private String main_image ;

    public String getId() {
        return id;
    }

    public MainImageObject setId(String id) {
        this.id = id;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public MainImageObject setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getImg_name() {
        return img_name;
    }

    public MainImageObject setImg_name(String img_name) {
        this.img_name = img_name;
        return this;
    }

    public String getMain_image() {
        return main_image;
    }

    public MainImageObject setMain_image(String main_image) {
        this.main_image = main_image;
        return this;
    }
}
