package com.belsavik.telecom.zawajcom.object;

/**
 * One blocked user (blocked_users), parsed by Gson.
 */
public class BlockedUsersObject {

    private String id;
    private String username;

    public BlockedUsersObject() {
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
