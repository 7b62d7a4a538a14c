/*
 * Holds one user's profile and account data as mostly string fields, each with a getter and most
 * with a setter. Gson reads and writes it by field name, with id as the one renamed key. Java
 * serialization carries every field except imageFiles when the object is put into an extra.
 * Nothing here parses, checks or converts the values, so any format rule lives with the code that
 * reads or sets them.
 */
package com.belsavik.telecom.zawajcom.object;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user's profile. Gson fills it from the server's user_data (field names are the
 * JSON keys) and it travels between the edit and registration screens as the "user_object" extra.
 * imageFiles holds the picked image files for update_profile; it is transient, so neither Gson
 * nor the extras carry it.
 */
public class User implements Serializable {

    /**
     * When reading, Gson accepts the id under user_id or id, and if both appear the one processed
     * last wins; when writing, it always uses user_id.
     */
    @SerializedName(value = "user_id", alternate = "id")
    private String id;
    /**
     * access_token has no setter, so only Gson or Java deserialization fills it; a User built with
     * the constructor and setters leaves it null.
     */
    private String access_token;
    private String username;
    private String email;
    private String password;
    /**
     * Gson uses the field names as keys, so deviceToken, socialProfileImage and imageAvatarId map
     * to camel-case keys while the rest use snake case. Renaming any field changes its JSON key.
     */
    private String deviceToken;
    private String device_model;
    /**
     * These fields have no initial value, so a JSON response that lacks a key leaves the field
     * null; readers check for null before parsing or comparing.
     */
    private String gender;
    private String d_o_b;
    private String nationality;
    private String country;
    private String city;
    private String marital_status;
    private String have_kids;
    private String body_type;
    private String body_height;
    private String hair_color;
    private String eyes_color;
    private String education;
    private String work_type;
    private String economy_level;
    private String smoker;
    private String about_me;
    private String wife_specifications;
    private String notification_match;
    private String notification_chat;
    /**
     * active_privacy, current_package, packages_type and remaining_direct_messages have no
     * setters, so they only change when a new User is parsed from JSON or deserialized.
     */
    private String active_privacy;
    private String current_package;
    private String packages_type;
    private String remaining_direct_messages;
    private String socialProfileImage;
    private String imageAvatarId;
    /**
     * Gson creates the object through the no-argument constructor, so a response without
     * deleted_images keeps this empty string; an explicit JSON null still replaces it.
     */
    private String deleted_images = "";
    /**
     * After Java deserialization this field is null, so a User taken from an extra has no files
     * until setImageFiles is called again.
     */
    private transient ArrayList<File> imageFiles;

    public User() {
    }

    public String getId() {
        return id;
    }

    /**
     * setId writes the same field that Gson fills from user_id or id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getD_o_b() {
        return d_o_b;
    }

    public void setD_o_b(String d_o_b) {
        this.d_o_b = d_o_b;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getHave_kids() {
        return have_kids;
    }

    public void setHave_kids(String have_kids) {
        this.have_kids = have_kids;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getBody_height() {
        return body_height;
    }

    public void setBody_height(String body_height) {
        this.body_height = body_height;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public String getEconomy_level() {
        return economy_level;
    }

    public void setEconomy_level(String economy_level) {
        this.economy_level = economy_level;
    }

    public String getSmoker() {
        return smoker;
    }

    public void setSmoker(String smoker) {
        this.smoker = smoker;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getWife_specifications() {
        return wife_specifications;
    }

    public void setWife_specifications(String wife_specifications) {
        this.wife_specifications = wife_specifications;
    }

    public String getNotification_match() {
        return notification_match;
    }

    public void setNotification_match(String notification_match) {
        this.notification_match = notification_match;
    }

    public String getNotification_chat() {
        return notification_chat;
    }

    public void setNotification_chat(String notification_chat) {
        this.notification_chat = notification_chat;
    }

    public String getActive_privacy() {
        return active_privacy;
    }

    public String getCurrent_package() {
        return current_package;
    }

    public String getPackages_type() {
        return packages_type;
    }

    public String getRemaining_direct_messages() {
        return remaining_direct_messages;
    }

    public String getSocialProfileImage() {
        return socialProfileImage;
    }

    public void setSocialProfileImage(String socialProfileImage) {
        this.socialProfileImage = socialProfileImage;
    }

    public String getImageAvatarId() {
        return imageAvatarId;
    }

    public void setImageAvatarId(String imageAvatarId) {
        this.imageAvatarId = imageAvatarId;
    }

    public String getDeleted_images() {
        return deleted_images;
    }

    public void setDeleted_images(String deleted_images) {
        this.deleted_images = deleted_images;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this User;
     * it is null until set.
     */
    public ArrayList<File> getImageFiles() {
        return imageFiles;
    }

    /**
     * Keeps the caller's list reference, so later changes by the caller are seen here too.
     */
    public void setImageFiles(ArrayList<File> imageFiles) {
        this.imageFiles = imageFiles;
    }
}
