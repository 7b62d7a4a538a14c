/*
 * Describes one purchasable package: store product ids for both platforms, price, validity, daily
 * quotas, undo count, crown flag, image URL and a list of feature entries. Most getters turn a
 * null field into "" and store it, so callers can use the value without a null check. getId and
 * getShow are the exceptions and return null when unset. Numeric-looking values stay Strings, so
 * parsing is left to the caller, and an unset count reads as "" rather than "0".
 */
package com.belsavik.telecom.zawajcom.object;

import com.belsavik.telecom.zawajcom.adapters.PurchaseFeatureObject;

import java.util.ArrayList;

public class PurchaseObject {

    public String getId() {
        // Returns the raw field, so null when no id was set.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        if(name == null){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIos_inapp_purchase_id() {
        if(ios_inapp_purchase_id == null){
            ios_inapp_purchase_id = "";
        }
        return ios_inapp_purchase_id;
    }

    public void setIos_inapp_purchase_id(String ios_inapp_purchase_id) {
        this.ios_inapp_purchase_id = ios_inapp_purchase_id;
    }

    public String getAndroid_inapp_purchase_id() {
        if(android_inapp_purchase_id == null){
            android_inapp_purchase_id = "";
        }
        return android_inapp_purchase_id;
    }

    public void setAndroid_inapp_purchase_id(String android_inapp_purchase_id) {
        this.android_inapp_purchase_id = android_inapp_purchase_id;
    }

    public String getPrice() {
        // Returns the price text exactly as stored, for example "9.99" stays "9.99"; a missing
        // price reads as "".
        if(price == null){
            price = "";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDays_validity() {
        if(days_validity == null){
            days_validity = "";
        }
        return days_validity;
    }

    public void setDays_validity(String days_validity) {
        this.days_validity = days_validity;
    }

    public String getDaily_super_rings() {
        if(daily_super_rings == null){
            daily_super_rings = "";
        }
        return daily_super_rings;
    }

    public void setDaily_super_rings(String daily_super_rings) {
        this.daily_super_rings = daily_super_rings;
    }

    public String getDaily_messages_female() {
        if(daily_messages_female == null){
            daily_messages_female = "";
        }
        return daily_messages_female;
    }

    public void setDaily_messages_female(String daily_messages_female) {
        this.daily_messages_female = daily_messages_female;
    }

    public String getDaily_messages_male() {
        if(daily_messages_male == null){
            daily_messages_male = "";
        }
        return daily_messages_male;
    }

    public void setDaily_messages_male(String daily_messages_male) {
        this.daily_messages_male = daily_messages_male;
    }

    public String getNumber_of_undos() {
        // An unset undo count reads as "", so a caller that parses it as a number must handle the
        // empty string.
        if(number_of_undos == null){
            number_of_undos = "";
        }
        return number_of_undos;
    }

    public void setNumber_of_undos(String number_of_undos) {
        this.number_of_undos = number_of_undos;
    }

    public String getImage_url() {
        if(image_url == null){
            image_url = "";
        }
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getHas_crown() {
        if(has_crown == null){
            has_crown = "";
        }
        return has_crown;
    }

    public void setHas_crown(String has_crown) {
        this.has_crown = has_crown;
    }

    private String id;
    private String ios_inapp_purchase_id;

    public String getShow() {
        // No null-to-"" default here, unlike most getters in this class.
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    private String show;

    public ArrayList<PurchaseFeatureObject> getImages() {
        // Creates an empty list on first read and returns the stored list itself, so adding to the
        // result changes this object. After setImages(null), the next read starts a fresh empty
        // list.
        if(images == null){
            images = new ArrayList<>();
        }
        return images;
    }

    public void setImages(ArrayList<PurchaseFeatureObject> images) {
        // Keeps the caller's list reference without copying.
        this.images = images;
    }

    private ArrayList<PurchaseFeatureObject> images;

    private String android_inapp_purchase_id;
    private String name;
    private String price;
    private String days_validity;
    private String daily_super_rings;
    private String daily_messages_female;
    private String daily_messages_male;
    private String number_of_undos;
    private String image_url;

    private String has_crown;
}
