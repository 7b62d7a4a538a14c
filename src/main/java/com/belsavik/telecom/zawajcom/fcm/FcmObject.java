/*
 * Carries the fields of one push message as strings, plus an int count of unread conversations,
 * from the push parser to the code that shows or handles it. Being Serializable lets the whole
 * object be put into an intent extra. Most fields have both a getter and a setter; receiver_id,
 * age and country are only written here, and interest_type is only read.
 */
package com.belsavik.telecom.zawajcom.fcm;

import java.io.Serializable;

/**
 * The data of one push message, filled key by key by ParserManager.parseGCMObject and passed on
 * as the "fcmObject" extra. Strings default to "" because a push may lack any of its keys.
 */
public class FcmObject implements Serializable {

    /**
     * Every string starts empty rather than null, so readers can call equals or isEmpty on any
     * getter result without a null check. This holds only as long as no setter is passed null,
     * since setters store the value as given.
     */
    private String body = "";
    private String title = "";
    private String type = "";
    private String id = "";
    private String sender_id = "";
    private String receiver_id = "";
    private String username = "";
    private String main_image = "";
    private String age = "";
    private String country = "";
    private String message = "";
    private String date = "";
    private String conv_id = "";
    private String chat_id = "";
    private String external_link = "";
    private String internal_link = "";
    /**
     * With no setter here, interest_type keeps its empty default on objects built through the
     * setters.
     */
    private String interest_type = "";
    /**
     * The only numeric field; it defaults to 0, so a push whose count was never set reads as no
     * unread conversations.
     */
    private int unread_conv;

    public FcmObject() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /**
     * type is a free string; this class puts no limit on its values.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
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

    public void setAge(String age) {
        this.age = age;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getExternal_link() {
        return external_link;
    }

    public void setExternal_link(String external_link) {
        this.external_link = external_link;
    }

    public String getInternal_link() {
        return internal_link;
    }

    public void setInternal_link(String internal_link) {
        this.internal_link = internal_link;
    }

    public String getInterest_type() {
        return interest_type;
    }

    public int getUnread_conv() {
        return unread_conv;
    }

    public void setUnread_conv(int unread_conv) {
        this.unread_conv = unread_conv;
    }
}
