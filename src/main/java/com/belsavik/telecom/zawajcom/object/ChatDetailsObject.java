package com.belsavik.telecom.zawajcom.object;

/**
 * One chat message (get_chat_details, get_chat_message), parsed by Gson: field names are the JSON
 * keys. is_me is "1" for the user's own messages.
 */
public class ChatDetailsObject {

    private String conv_id;
    private String message;
    private String is_me;
    private String date;

    public ChatDetailsObject() {
    }

    public String getConv_id() {
        return conv_id;
    }

    public String getMessage() {
        return message;
    }

    public String getIs_me() {
        return is_me;
    }

    public String getDate() {
        return date;
    }
}
