package com.belsavik.telecom.zawajcom.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the matches list (get_matches_list_new), parsed by Gson: field names are the JSON
 * keys. The conversation list also builds one by hand to open a chat.
 */
public class MesyarMatchObject implements Serializable {

    @SerializedName(value = "user_id", alternate = "id")
    private String id;
    private String username;
    private String main_image;
    private String interest_type;
    private String conv_id;

    public MesyarMatchObject() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMain_image() {
        return main_image;
    }

    public void setMain_image(String main_image) {
        this.main_image = main_image;
    }

    public String getInterest_type() {
        return interest_type;
    }

    public void setInterest_type(String interest_type) {
        this.interest_type = interest_type;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }
}
