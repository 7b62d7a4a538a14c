package com.belsavik.telecom.zawajcom.object;

/**
 * The answer of check_remaining_messages, parsed by Gson. time is the milliseconds until the
 * quota resets.
 */
public class RemaningMessagesObject {

    private String remaining_messages;
    private String time;

    public RemaningMessagesObject() {
    }

    public String getRemaining_messages() {
        return remaining_messages;
    }

    public String getTime() {
        return time;
    }
}
