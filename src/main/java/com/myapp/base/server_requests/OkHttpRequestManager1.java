/*
 * Sends HTTP requests through a configured OkHttpClient and turns each outcome into a
 * ServerResponse handed to a ResponseListener. Each asynchronous method builds a Request, enqueues
 * it, reads the body on the OkHttp thread, then posts parsing and dispatch to the main looper; the
 * sync variant does the same steps inline. Most methods send their results through
 * handleSuccessResponse, handleUnreadableBody and the handleFailedResponse overloads. These
 * classify the status, call the listener and, if ShowErrorDialog.TRUE is still set, broadcast
 * locally under SERVER_ERROR_BROADCAST. Location headers come from static coordinates that the
 * update methods set, and POST_Request consults an emergency API on network failure or a 504.
 */
package com.myapp.base.server_requests;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.myapp.base.emergencyapi.ApiClient;
import com.myapp.base.emergencyapi.EmergencyApi;
import com.myapp.base.emergencyapi.EmergencyApiResponse;
import com.myapp.base.emergencyapi.OnEmergencyApiSuccess;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one OkHttpClient and turns each call's outcome into a ServerResponse for a
 * ResponseListener, optionally also broadcasting it. Callbacks reach the listener on the main
 * thread.
 */
public class OkHttpRequestManager1 {

    /**
     * Action of the local broadcast sent by sendMessage; a receiver registered for it finds the
     * ServerResponse under the extra key "response".
     */
    public static final String SERVER_ERROR_BROADCAST = "serverErrorIntent";
    private static final String SUCCESS = "200";
    private static final int CONTENT_NOT_AVAILABLE = 204;
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * Filled only by the one-argument getInstance; the two-argument overload neither reads nor
     * sets it.
     */
    private static OkHttpRequestManager1 mInstance;
    /**
     * Static, so the callback from the latest two-argument getInstance call serves the emergency
     * paths of POST_Request in every instance, the singleton included.
     */
    private static OnEmergencyApiSuccess onEmergencySuccess;

    /**
     * Shared by every request method of this instance, so connections and dispatcher threads are
     * reused across calls instead of built per request.
     */
    OkHttpClient mOkHttpClient;
    /**
     * Used by sendMessage for LocalBroadcastManager and handed to the emergency callback; it is
     * the application context only when built through the one-argument getInstance.
     */
    private Context mcContext;
    String api_key = "YOUR_API_KEY";
    /**
     * Static, so the last fix reaches every instance's requests. Coordinates start empty and go
     * out as empty header values until one of the two update methods sets them.
     */
    private static String locationLatitude = "";
    private static String locationLongitude = "";

    /**
     * Private, so instances come only from the getInstance overloads.
     */
    private OkHttpRequestManager1(Context context) {
        // Create an OkHttp client
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC level logs only the request and response lines: headers (API key, location) and
        // bodies (passwords, tokens) stay out of the device log.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        mcContext = context;

        // 3000 ms gives 3 s to open a connection, and 160000 ms allows up to 160 s between reads,
        // so slow server replies still finish. A timeout in either ends in onFailure with an
        // IOException, reported as code 0.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(160000, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();

                        Request request = original.newBuilder()
                                .build();

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging);

        // build mOkHttpClient.
        mOkHttpClient = httpClient.build();
        updateLocationCoordinates(locationLatitude, locationLongitude);

    }

    /**
     * Lazily creates the shared instance under the class lock. It keeps the first caller's
     * application context, so no Activity outlives its screen here; contexts passed later are
     * ignored.
     */
    public static synchronized OkHttpRequestManager1 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OkHttpRequestManager1(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Sets the static emergency callback, then returns a brand-new manager with its own client on
     * every call; the singleton is neither created nor replaced, and the context is kept exactly
     * as passed.
     */
    public static synchronized OkHttpRequestManager1 getInstance(Context context, OnEmergencyApiSuccess onEmergencyApiSuccess) {
        onEmergencySuccess = onEmergencyApiSuccess;
        return new OkHttpRequestManager1(context);
    }

    /**
     * Async GET. Every outcome reaches the listener on the UI thread, and a null listener gets
     * nothing. With showErrorDialog TRUE the result is also broadcast. The
     * methods below follow the same flow.
     */
    public void GET_Request(final String URL, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {

        // No headers are added, so GET requests carry neither authorization nor location.
        Request request = new Request.Builder().url(URL)
                .build();
        // enqueue returns at once; the callbacks below run later on an OkHttp dispatcher thread.
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // IOException here covers DNS errors, connect and read timeouts and
                        // cancellation alike; all reach the listener as a code-0 NetworkError.
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleFailedResponse(0, showErrorDialog, e, URL, listener);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response)
                            throws IOException {
                        // The body is read on the worker thread because string() does blocking I/O
                        // and can be consumed only once; only the resulting String crosses to the
                        // main thread.
                        final String responseString = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Parsing comes before the status check. A 2xx body that is not
                                    // a JSON object, an empty one included, lands in the catch and
                                    // is reported as code 0; a failure status keeps its code.
                                    JSONObject object = new JSONObject(responseString);
                                    // isSuccessful holds for codes 200 to 299, so a 201 with a
                                    // JSON body is handled as success too.
                                    if (response.isSuccessful()) {
                                        if (listener != null) {
                                            handleSuccessResponse(URL, object, showErrorDialog, listener);
                                        }
                                    } else {
                                        if (responseString.length() == 0) {
                                            handleFailedResponse(response.code(), showErrorDialog, null, URL, listener);
                                        } else {
                                            // Example: a 404 with body {"error":"Not found"} ends
                                            // in the default branch of handleFailedResponse as
                                            // GeneralError, code "404", message "Not found", with
                                            // the object as data.
                                            handleFailedResponse(response.code(), object, showErrorDialog, null, URL, listener);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Any body that is not a JSON object, such as an HTML error
                                    // page or a JSON array, reaches this point whatever the
                                    // status.
                                    handleUnreadableBody(response, showErrorDialog, e, URL, listener);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Plain GET whose results bypass the shared handlers: nothing is logged through ServerUtils,
     * nothing is broadcast, and no error code or type is ever set on the ServerResponse, only
     * Data.
     */
    public void GET_GOOGLE_SEARCH_Request(final String url, final ResponseListener listener) {

        Request request = new Request.Builder().url(url)
                .build();
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The failure response is empty, with no code, message or data;
                                // the IOException is only printed.
                                ServerResponse serverResponse = new ServerResponse();
                                listener.onFailedResponse(serverResponse);

                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response)
                            throws IOException {
                        final String responseString = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    if (response.isSuccessful()) {
                                        if (listener != null) {
                                            ServerResponse serverResponse = new ServerResponse();
                                            // Data holds the parsed JSONObject here, while every
                                            // failure path in this method stores the raw String
                                            // instead.
                                            serverResponse.setData(object);
                                            listener.onSuccessResponse(serverResponse);
                                        }
                                    } else {
                                        // A non-2xx body that parses as JSON goes to
                                        // onFailedResponse, carrying the raw text rather than the
                                        // JSONObject.
                                        ServerResponse serverResponse = new ServerResponse();
                                        if (responseString.length() == 0) {
                                            serverResponse.setData(responseString);
                                            listener.onFailedResponse(serverResponse);
                                        } else {
                                            serverResponse.setData(responseString);
                                            listener.onFailedResponse(serverResponse);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ServerResponse serverResponse = new ServerResponse();
                                    // Reached for any body that is not a JSON object, a 2xx with
                                    // an empty or array body included; the raw text goes out as
                                    // Data.
                                    serverResponse.setData(responseString);
                                    listener.onFailedResponse(serverResponse);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Sends body serialized with toString() as JSON, with the Authorization value and the current
     * static coordinates as headers. Header values are read when the request is built, so a
     * coordinate update made while this call is in flight does not change it.
     */
    public void POST_JSON_request(final String URL, String Authorization, JSONObject body, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {
        // The charset parameter makes OkHttp encode the string as UTF-8.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(URL)
                .addHeader("Authorization", Authorization)
                .addHeader("Latitude", locationLatitude)
                .addHeader("Longitude", locationLongitude)
                .post(RequestBody.create(JSON, body.toString()));
        Request request = requestBuilder.build();
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleFailedResponse(0, showErrorDialog, e, URL, listener);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {

                        final String responseString = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    if (response.isSuccessful()) {
                                        if (listener != null) {
                                            handleSuccessResponse(URL, object, showErrorDialog, listener);
                                        }
                                    } else {
                                        if (responseString.length() == 0) {
                                            handleFailedResponse(response.code(), showErrorDialog, null, URL, listener);
                                        } else {
                                            handleFailedResponse(response.code(), object, showErrorDialog, null, URL, listener);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handleUnreadableBody(response, showErrorDialog, e, URL, listener);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Unlike the other senders, it puts the Authorization argument into an Api_Key header, sets
     * Accept-Language to arabic and uses lower-case latitude and longitude header names. There is
     * no null-body branch: the body is logged and posted as given.
     */
    public void POST_Request(final String Authorization,
                             final String URL,
                             final RequestBody body,
                             final ShowErrorDialog showErrorDialog,
                             final ResponseListener listener) {
        // Logs the outgoing body through ServerUtils before the request is queued.
        ServerUtils.writeLogRequestBody(URL, body);
        Request request = new Request.Builder().url(URL)
                .addHeader("Api_Key", Authorization)
                .addHeader("Accept-Language", "arabic")
                .addHeader("latitude", locationLatitude)
                .addHeader("longitude", locationLongitude)
                .post(body)
                .build();
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // on network failure, check the emergency API before reporting the error
                        try {
                            // The emergency lookup runs synchronously on this OkHttp callback
                            // thread, which stays busy until it returns or throws.
                            EmergencyApiResponse emergencyResponse = ApiClient.getClient()
                                    .create(EmergencyApi.class).getMessage().execute().body();
                            if (emergencyResponse != null && emergencyResponse.isEnabled()) {
                                // An enabled emergency message replaces the failure report: the
                                // listener is not called and nothing is broadcast. The callback
                                // runs on the OkHttp thread, not the main thread, and with no
                                // callback registered nothing is reported at all.
                                if (onEmergencySuccess != null)
                                    onEmergencySuccess.onEmergencySuccess(emergencyResponse.getMessage(), mcContext);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleFailedResponse(0, showErrorDialog, e, URL,
                                                listener);
                                    }
                                });
                            }
                        } catch (Exception exception) {
                            // If the emergency call itself fails, the listener gets the network
                            // failure.
                            exception.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    handleFailedResponse(0, showErrorDialog, e, URL,
                                            listener);
                                }
                            });
                        }

                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        // A 504 first consults the emergency API. An enabled emergency message
                        // takes the place of the listener's callback; otherwise, or when the
                        // emergency call fails, the 504 is handled like any other status.
                        EmergencyApiResponse emergencyResponse = null;
                        // Only a 504 triggers the lookup, which blocks this thread as in
                        // onFailure; every other code goes straight to normal handling.
                        if (response.code() == 504) {
                            try {
                                emergencyResponse = ApiClient.getClient()
                                        .create(EmergencyApi.class).getMessage().execute().body();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // emergencyResponse stays null for codes other than 504 and when the
                        // lookup throws, so both cases fall through to the else branch.
                        if (emergencyResponse != null && emergencyResponse.isEnabled()) {
                            if (onEmergencySuccess != null)
                                onEmergencySuccess.onEmergencySuccess(emergencyResponse.getMessage(), mcContext);
                        } else {
                            final String responseString = response.body().string();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject(responseString);
                                        // Logged at info level before the success check, so parsed
                                        // failure bodies are logged as well.
                                        Log.i("okHTTP", object.toString());
                                        if (response.isSuccessful()) {
                                            Log.i("okHTTP", "response.isSuccessful " + response.isSuccessful());
                                            if (listener != null) {
                                                handleSuccessResponse(URL, object, showErrorDialog, listener);
                                            }
                                        } else {
                                            if (responseString.length() == 0) {
                                                handleFailedResponse(response.code(), showErrorDialog, null, URL, listener);
                                            } else {
                                                handleFailedResponse(response.code(), object, showErrorDialog, null, URL, listener);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handleUnreadableBody(response, showErrorDialog, e, URL, listener);
                                    }

                                }
                            });
                        }

                    }
                });

    }

    /**
     * Posts with an explicit multipart/form-data Content-Type and no authorization or location
     * headers.
     */
    public void POST_Request_with_contentType(final String URL, final RequestBody body, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {
        ServerUtils.writeLogRequestBody(URL, body);
        Request.Builder builder = new Request.Builder().url(URL);
        builder.addHeader("Content-Type", "multipart/form-data");

        // With a null body no method is set, so the builder's default sends a GET instead of a
        // POST.
        if (body != null) {
            builder.post(body);
        }
        Request request = builder.build();
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleFailedResponse(0, showErrorDialog, e, URL,
                                        listener);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response)
                            throws IOException {
                        final String responseString = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    if (response.isSuccessful()) {
                                        if (listener != null) {
                                            handleSuccessResponse(URL, object, showErrorDialog, listener);
                                        }
                                    } else {
                                        if (responseString.length() == 0) {
                                            handleFailedResponse(response.code(), showErrorDialog, null, URL, listener);
                                        } else {
                                            handleFailedResponse(response.code(), object, showErrorDialog, null, URL, listener);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handleUnreadableBody(response, showErrorDialog, e, URL, listener);
                                }

                            }
                        });
                    }
                });

    }

    /**
     * Same header set as POST_JSON_request, but the body is a ready-made RequestBody.
     */
    public void PUT_Request(final String URL, String Authorization, final RequestBody body, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {
        ServerUtils.writeLogRequestBody(URL, body);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(URL)
                .addHeader("Authorization", Authorization)
                .addHeader("Latitude", locationLatitude)
                .addHeader("Longitude", locationLongitude);
        // With a null body no method is set, so the request goes out as a GET rather than a PUT.
        if (body != null) {
            requestBuilder.put(body);
        }
        Request request = requestBuilder.build();
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleFailedResponse(0, showErrorDialog, e, URL,
                                        listener);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response)
                            throws IOException {
                        final String responseString = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(responseString);

                                    if (response.isSuccessful()) {
                                        if (listener != null) {
                                            handleSuccessResponse(URL, object, showErrorDialog, listener);
                                        }
                                    } else {
                                        if (responseString.length() == 0) {
                                            handleFailedResponse(response.code(), showErrorDialog, null, URL, listener);
                                        } else {
                                            handleFailedResponse(response.code(), object, showErrorDialog, null, URL, listener);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handleUnreadableBody(response, showErrorDialog, e, URL, listener);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * DELETE with Authorization. A null body sends a DELETE with an empty body.
     */
    public void DELETE_Request(final String URL, String Authorization, final RequestBody body, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {
        // Only Authorization is attached; deletes carry no location headers.
        ServerUtils.writeLogRequestBody(URL, body);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(URL)
                .addHeader("Authorization", Authorization);
        if (body != null) {
            requestBuilder.delete(body);
        } else {
            requestBuilder.delete();
        }
        Request request = requestBuilder.build();
        mOkHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleFailedResponse(0, showErrorDialog, e, URL,
                                        listener);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, final Response response)
                            throws IOException {
                        final String responseString = response.body().string();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    if (response.isSuccessful()) {
                                        if (listener != null) {
                                            handleSuccessResponse(URL, object, showErrorDialog, listener);
                                        }
                                    } else {
                                        if (responseString.length() == 0) {
                                            handleFailedResponse(response.code(), showErrorDialog, null, URL, listener);
                                        } else {
                                            handleFailedResponse(response.code(), object, showErrorDialog, null, URL, listener);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handleUnreadableBody(response, showErrorDialog, e, URL, listener);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Blocking variant. execute() runs on the calling thread, and the handlers, listener and any
     * broadcast run on that same thread with no hand-off to the main looper. Android throws
     * NetworkOnMainThreadException when network I/O runs on the main thread, so callers need a
     * background thread.
     */
    public void POST_Sync_Request(final String url, String authorization, final RequestBody body, final ShowErrorDialog dialog, final ResponseListener listener) {
        ServerUtils.writeLogRequestBody(url, body);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url)
                .addHeader("Authorization", authorization)
                .addHeader("Latitude", locationLatitude)
                .addHeader("Longitude", locationLongitude);
        // With a null body no method is set, so the request goes out as a GET.
        if (body != null) {
            requestBuilder.post(body);
        }
        Request request = requestBuilder.build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            // string() also closes the body, releasing the connection before parsing starts.
            final String responseString = response.body().string();

            try {
                JSONObject object = new JSONObject(responseString);
                if (response.isSuccessful()) {
                    if (listener != null) {
                        handleSuccessResponse(url, object, dialog, listener);
                    }
                } else {
                    if (responseString.length() == 0) {
                        handleFailedResponse(response.code(), dialog, null, url, listener);
                    } else {
                        handleFailedResponse(response.code(), object, dialog, null, url, listener);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handleUnreadableBody(response, dialog, e, url, listener);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A transport failure is reported as code 0, the same as an unparsable 2xx body.
            handleFailedResponse(0, dialog, e, url, listener);
        }
    }

    /**
     * Wraps the parsed object as Success data for the listener. With TRUE the response is
     * broadcast even though nothing failed, so receivers of SERVER_ERROR_BROADCAST see successes
     * too.
     */
    private void handleSuccessResponse(String url, JSONObject object, ShowErrorDialog showErrorDialog, ResponseListener listener) {
        ServerUtils.writeLogSuccessResponse(url, object);
        ServerResponse response = new ServerResponse();
        response.setErrorCodeType(ServerResponse.ErrorTypes.Success)
                .setData(object);
        if (listener != null) {
            try {
                listener.onSuccessResponse(response);

            } catch (JSONException e) {
                // If the listener's own handling throws JSONException, the same response, still
                // typed Success with its data, is delivered again as a failure; the broadcast
                // below still goes out.
                listener.onFailedResponse(response);
            }
        }
        if (showErrorDialog == ShowErrorDialog.TRUE) {
            sendMessage(response);
        }
    }

    /**
     * A body that is not a JSON object: after a 2xx it is reported as code 0, while a failure
     * status keeps its code.
     */
    private void handleUnreadableBody(Response response, ShowErrorDialog showErrorDialog, JSONException e, String url, ResponseListener listener) {
        if (response.isSuccessful()) {
            handleFailedResponse(0, showErrorDialog, e, url, listener);
        } else {
            // The empty object gives the 400 and default branches something to call optString on,
            // yielding an empty message; the throwable is null on this path.
            handleFailedResponse(response.code(), new JSONObject(), showErrorDialog, null, url, listener);
        }
    }

    private void handleFailedResponse(int ErrorCode, ShowErrorDialog showErrorDialog, Throwable throwable, String url, ResponseListener listener) {
        handleFailedResponse(ErrorCode, null, null, showErrorDialog, throwable, url, listener);
    }

    /**
     * Header is null on every path, since both shorter overloads pass null and the seven-argument
     * form is private.
     */
    private void handleFailedResponse(int ErrorCode, JSONObject ObjectData, ShowErrorDialog showErrorDialog, Throwable throwable, String url, ResponseListener listener) {
        handleFailedResponse(ErrorCode, ObjectData, null, showErrorDialog, throwable, url, listener);
    }

    /**
     * Maps a status to a ServerResponse, calls the listener first and then broadcasts if still
     * requested. Code 0 means no usable HTTP response: a transport failure, or a 2xx body that is
     * not a JSON object.
     */
    private void handleFailedResponse(int ErrorCode, final JSONObject ObjectData, final Object Header, ShowErrorDialog showErrorDialog, final Throwable throwable, String url, ResponseListener listener) {

        // Logged before classification, with the raw code, body and throwable.
        ServerUtils.writeLogFailedResponse(url, ObjectData, ErrorCode, Header, throwable);

        ServerResponse response = new ServerResponse();
        Log.d("handleFailedResponse", "URL= " + url + " ,ErrorCode = " + ErrorCode + " ,ObjectData = " + ObjectData + " ,throwable = " + throwable);
        Log.d("handleFailedResponse", "ErrorCode = " + ErrorCode + " ,ObjectData = " + ObjectData + " ,throwable = " + throwable);
        // Code 0 becomes NetworkError; 400 and any unlisted code become GeneralError with the
        // body's "error" field as message; 401 becomes AuthenticationError.
        switch (ErrorCode) {
            case 0:
                // The message comes from the throwable, which every code-0 caller supplies: the
                // transport IOException or the JSONException from an unreadable 2xx body.
                // ObjectData is null on both paths.
                response.setErrorCodeType(ServerResponse.ErrorTypes.NetworkError).setErrorCode(String.valueOf(ErrorCode)).setErrorMsg(throwable.getMessage()).setData(ObjectData).setHeader(Header);
                // The code was just set to "0", so this condition always holds here and code-0
                // failures are never broadcast, whatever the caller asked; only the listener hears
                // of them.
                if (response.getErrorCode().equals("0") || response.getErrorCode().equals("400")) {
                    showErrorDialog = ShowErrorDialog.FALSE;
                }
                break;
            case 200:
                // write successful response log
                handleSuccessResponse(url, ObjectData, showErrorDialog, listener);
                break;
            case 400:
                String errorMsg;
                try {
                    // optString returns "" when the key is missing, so a body like {"message":"x"}
                    // yields an empty message rather than an exception.
                    errorMsg = ObjectData.optString("error");
                    response.setErrorMsg(errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = throwable.getMessage();
                }
                response.setErrorCodeType(ServerResponse.ErrorTypes.GeneralError).setErrorCode(String.valueOf(ErrorCode)).setErrorMsg(errorMsg).setData(ObjectData).setHeader(Header);
                response.getErrorCode().equals("400");
                break;
            case 401:
                // Only the type is set, so getErrorCode and getErrorMsg return "" and getData
                // returns null even when the server sent a body.
                response.setErrorCodeType(ServerResponse.ErrorTypes.AuthenticationError);
                break;
            default:
                String errorMsgdef;
                try {
                    // Example: a 500 with {"error":"db down"} gives GeneralError, code "500",
                    // message "db down", and the object as data.
                    errorMsgdef = ObjectData.optString("error");
                    response.setErrorMsg(errorMsgdef);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsgdef = throwable.getMessage();
                }

                response.setErrorCodeType(ServerResponse.ErrorTypes.GeneralError).setErrorCode(String.valueOf(ErrorCode)).setErrorMsg(errorMsgdef).setData(ObjectData).setHeader(Header);

                break;
        }

        // The listener runs first; the broadcast follows only if showErrorDialog is still TRUE,
        // which the code-0 branch resets.
        if (listener != null) {
            listener.onFailedResponse(response);
        }
        if (showErrorDialog == ShowErrorDialog.TRUE) {
            sendMessage(response);
        }
    }

    /**
     * LocalBroadcastManager delivers in-process only, to this app's receivers registered for
     * SERVER_ERROR_BROADCAST; the ServerResponse rides as a Serializable extra.
     */
    private void sendMessage(ServerResponse response) {
        Intent intent = new Intent(SERVER_ERROR_BROADCAST);
        intent.putExtra("response", response);
        LocalBroadcastManager.getInstance(mcContext).sendBroadcast(intent);
    }

    /**
     * Replaces both static coordinates together for every instance; they are read when the next
     * POST_JSON_request, POST_Request, PUT_Request or POST_Sync_Request is built. GET, multipart
     * and DELETE requests never send them.
     */
    public void updateLocationCoordinates(String latitude, String longitude) {
        locationLatitude = latitude;
        locationLongitude = longitude;
    }

    /**
     * Performs the same assignment as updateLocationCoordinates.
     */
    public void updateRequestManagerLocationHeadersValues(String latitude, String longitude) {
        locationLatitude = latitude;
        locationLongitude = longitude;
    }

    /**
     * TRUE asks the handlers to broadcast the response after calling the listener; FALSE keeps it
     * to the listener alone.
     */
    public enum ShowErrorDialog {FALSE, TRUE}
}
