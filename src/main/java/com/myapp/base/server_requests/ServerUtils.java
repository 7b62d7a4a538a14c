package com.myapp.base.server_requests;

import android.util.Log;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Debug logging of requests and their outcome. Bodies are not logged here (they may hold
 * passwords); only their type and length.
 */
public class ServerUtils {

    private static final String TAG = "ServerUtils";

    public static void writeLogRequestBody(String url, RequestBody body) {
        long length = -1;
        try {
            length = body == null ? 0 : body.contentLength();
        } catch (java.io.IOException e) {
            // length stays unknown
        }
        Log.d(TAG, "Request " + url + " body " + (body == null ? null : body.contentType()) + " length " + length);
    }

    public static void writeLogSuccessResponse(String url, JSONObject response) {
        Log.d(TAG, "Success " + url + " : " + response);
    }

    public static void writeLogFailedResponse(String url, JSONObject data, int errorCode, Object header, Throwable t) {
        Log.d(TAG, "Failed " + url + " code " + errorCode + " header " + header + " data " + data, t);
    }
}
