/*
 * Callback base for request results: subclasses must handle success, while the failure and
 * progress hooks do nothing by default.
 */
package com.myapp.base.server_requests;

import org.json.JSONException;

public abstract class ResponseListener {
    public abstract void onSuccessResponse(ServerResponse response) throws JSONException;

    public void onProgressResponse(long bytesRead, long contentLength, long progress) {
    }

    public void onFailedResponse(ServerResponse response) {
    }
}
