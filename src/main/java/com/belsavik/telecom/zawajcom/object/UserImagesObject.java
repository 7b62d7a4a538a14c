package com.belsavik.telecom.zawajcom.object;

/**
 * One image of a user, parsed by Gson from user_images (link) or mian_image (img_name,
 * main_image "1" for the main one). Links come without the "http://" scheme.
 */
public class UserImagesObject {

    private String link;
    private String img_name;
    private String main_image;

    public UserImagesObject() {
    }

    public UserImagesObject(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getImg_name() {
        return img_name;
    }

    public String getMain_image() {
        return main_image;
    }
}
