package com.myapp.base.emergencyapi;

/**
 * Gson model of the emergency API answer: field names are the JSON keys.
 */
public class EmergencyApiResponse {

    private boolean enabled;
    private String message;

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
