/*
 * Builds the app's HTTP requests to a backend and adapts the responses for callers. Most public
 * methods put their arguments and stored preference values into an OkHttp form or multipart body
 * and send it through OkHttpRequestManager1 to BASE_URL plus an endpoint name. Each wraps the
 * caller's ResponseListener in an anonymous one, which may turn the JSON data into model objects
 * through ParserManager before passing it on. On failure the wrapper usually forwards the response
 * and then runs the base listener's own handling. BASE_URL is static and shared by every instance,
 * and each construction resets it; getUserDetails also writes values back to MySharedPreferences.
 */
package com.belsavik.telecom.zawajcom.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.myapp.base.server_requests.OkHttpRequestManager1;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.common.interfaces.MethodToRequest;
import com.belsavik.telecom.zawajcom.object.ChatDetailsObject;
import com.belsavik.telecom.zawajcom.object.LikedUsersObject;
import com.belsavik.telecom.zawajcom.object.MatchingObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.DeviceId;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;

import java.io.File;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager implements MethodToRequest {

    /**
     * Preferences store. Methods read user_id, client_id or advertising_id from it when the caller
     * does not pass them, with "" as the default for ids. getUserDetails writes the user image
     * link and the remaining message count back to it.
     */
    private MySharedPreferences mySharedPreferences;
    /**
     * The context given to getInstance. It chooses how the request manager is obtained and
     * supplies the package name sent with purchase calls. It is also the source for the device id
     * fallback and the version code in check_login.
     */
    private Context mcContext;
    /**
     * Sender used by every request in this class. It is obtained in the constructor, with the
     * activity overload when the context is a BaseFragmentActivity.
     */
    private OkHttpRequestManager1 okHttpRequestManager1;
    /**
     * Turns response JSON into model objects before the caller's listener sees them: users, chat
     * messages, match lists, offers and packages.
     */
    private ParserManager parserManager;

    /**
     * Prefix joined to every endpoint name by getUrl. Being static, one value serves all instances
     * at once, so changeVersion on any instance changes the host for all of them.
     */
    private static String BASE_URL;

    private static ServerManager mInstance = null;

    /**
     * Replaces the shared BASE_URL with a versioned host built from versionLetter; for "b" the
     * host begins "b-dot-". versionLetter is used as given, with no check. The built URL ends in a
     * slash, which getUrl depends on because it adds no separator of its own.
     */
    public static void changeVersion(String versionLetter) {
        BASE_URL = "https://" + versionLetter + "-dot-chat-service.example/";
    }

    /**
     * Builds a new ServerManager on each call instead of caching one. The synchronized modifier
     * makes concurrent calls construct one at a time, so their writes to the shared BASE_URL do
     * not interleave.
     */
    public static synchronized ServerManager getInstance(Context mcContext) {

        return new ServerManager(mcContext);
    }

    /**
     * The type of the context decides which OkHttpRequestManager1.getInstance overload is used. An
     * activity of type BaseFragmentActivity is passed a second time as that activity type. The
     * preferences and the parser are built per instance from the same context.
     */
    private ServerManager(Context context) {
        mcContext = context;
        if (mcContext instanceof BaseFragmentActivity) {
            okHttpRequestManager1 = OkHttpRequestManager1.getInstance(mcContext, (BaseFragmentActivity) mcContext);
        } else {
            okHttpRequestManager1 = OkHttpRequestManager1.getInstance(mcContext);
        }
        mySharedPreferences = new MySharedPreferences(mcContext);
        parserManager = new ParserManager(mcContext);
        // Every construction puts BASE_URL back to the host that the "base.url" setting names,
        // by default the fixed host. A host chosen through changeVersion therefore lasts only
        // until the next getInstance call, so call changeVersion after the instance is obtained.
        BASE_URL = System.getProperty("base.url", "https://api.example/app/Latest_Api/");
    }

    /**
     * Appends subLink to BASE_URL exactly as given. Both preset values of BASE_URL end in a slash,
     * so "login" becomes the base followed directly by login. subLink may also carry a query
     * string, as getAndDecreaseUndoCount uses.
     */
    private String getUrl(String subLink) {
        return BASE_URL + subLink;
    }


    /**
     * Sends the registration id as a multipart field to User/updateSession through
     * POST_Sync_Request, not POST_Request. It passes an empty string where the other calls pass
     * SampleUtil.getApiKey(). The caller's listener goes straight to the manager with no wrapper,
     * so it receives the response exactly as the manager delivers it.
     */
    @Override
    public void updateGCMID(String registrationId, ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("registration_id", registrationId);
        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Sync_Request(getUrl("User/updateSession"), "", requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, listener);

    }

    /**
     * Posts the login value under the key user_id to send_verification_code. No parsing is done,
     * so the listener gets the response data as the manager produced it.
     */
    @Override
    public void verify_email(String login, ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", login);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("send_verification_code"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            // The catch exists because onSuccessResponse is declared to throw JSONException. If
            // the caller's own success handler throws it, the same caller then receives
            // onFailedResponse with the same response. The handler may thus hear both outcomes for
            // one request.
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            // The caller hears of the failure first, then the base ResponseListener handling runs.
            // Both sit inside the null check, so with a null listener the base handling is skipped
            // as well.
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the given id as user_id to boost_profile with the error flag FALSE, and forwards the
     * raw response. Success and failure paths match verify_email.
     */
    @Override
    public void boost_profile(String id, ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("boost_profile"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Reports an action for the user stored in preferences, sending "" when no user_id is stored.
     * The listener argument is never called. Success is dropped and failure reaches only the base
     * handling, so a caller cannot learn the outcome through it.
     */
    @Override
    public void user_popup_action(String action, ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        formBuilder.add("action", action);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("user_popup_action"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            // The empty body discards the response data.
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {


            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Fetches popup content for the stored user. Before forwarding, it replaces the response data
     * with the result of ParserManager.parseOfferPackage on the JSON object.
     */
    @Override
    public void getOfferPackage(final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_custom_popup_content"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;
                try {
                    // The catch takes any Exception, not only JSONException. If the cast or
                    // parseOfferPackage throws, the data stays as received and the listener gets
                    // onFailedResponse with it.
                    jsonObject = (JSONObject) (serverResponse.getData());
                    serverResponse.setData(parserManager.parseOfferPackage(jsonObject));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            // This failure path calls the listener without a null check, so getOfferPackage
            // expects a non-null listener.
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });

    }

    /**
     * Posts the id to check_subscription_status and forwards the raw response. The builder here is
     * a FormBody builder despite its name, so the body is URL-encoded form data, not multipart.
     */
    @Override
    public void check_subscription_status(String id, ResponseListener listener) {
        FormBody.Builder multipartBuilder = new FormBody.Builder();
        multipartBuilder.add("user_id", id);
        final FormBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("check_subscription_status"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends a multipart request to getVersion with device_type fixed to android. This endpoint
     * differs from checkForForceUpdate's force_update, and that method uses a URL-encoded body
     * instead.
     */
    @Override
    public void checkForceUpdate(String appVersion, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // As in checkForForceUpdate, appVersion is sent as version_code.
        multipartBuilder.addFormDataPart("device_type", "android").addFormDataPart("version_code", appVersion);
        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("getVersion"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;
                try {
                    // The data is read as a JSONObject and set back unchanged, so the listener
                    // receives the same object the manager produced.
                    jsonObject = (JSONObject) (serverResponse.getData());
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // The listener is called without a null check, so this method expects a non-null
                // listener.
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });

    }

    /**
     * Posts the login, password and device token with device_type android and "1" under the key
     * regestration_type. The device_model field is a fixed literal, not Build.MODEL as check_login
     * sends. On success the response data becomes a parsed User.
     */
    @Override
    public void loginRequest(String emailOrUserName, User user, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("login", emailOrUserName)
                .add("password", user.getPassword())
                .add("device_token", user.getDeviceToken())
                .add("device_type", "android")
                .add("regestration_type", "1")
                .add("device_model", "sony");

        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("login"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;

                try {
                    // The data is re-parsed from its string form, which accepts either a
                    // JSONObject or a String holding JSON, since toString of both yields the JSON
                    // text. For data of the form {"result":{"user_data":{...}}}, parseUser
                    // receives the inner user_data object. If result or user_data is missing, the
                    // listener gets a fresh general error instead of the server response.
                    jsonObject = new JSONObject(serverResponse.getData().toString());

                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(parserManager.parseUser(jsonObject.getJSONObject("result").getJSONObject("user_data"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // The listener is called without a null check, so loginRequest expects a non-null
                // listener.
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });

    }

    /**
     * Replaces every null argument and null user field with "" before adding it. The multipart
     * builder therefore always gets a value, although user itself must not be null. The email
     * travels as login, to the same login endpoint as loginRequest.
     */
    @Override
    public void socialLoginRequest(String socialUserId, String socialTokenId, String registrationType, User user, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("social_token_id", socialTokenId == null ? "" : socialTokenId)
                .addFormDataPart("social_user_id", socialUserId == null ? "" : socialUserId)
                .addFormDataPart("device_token", user.getDeviceToken() == null ? "" : user.getDeviceToken())
                .addFormDataPart("device_type", "android")
                .addFormDataPart("regestration_type", registrationType == null ? "" : registrationType)
                .addFormDataPart("device_model", "sony")
                .addFormDataPart("login", user.getEmail() == null ? "" : user.getEmail());

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("login"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;
                try {
                    // Unlike loginRequest, the whole response object is forwarded as a JSONObject,
                    // not parsed into a User. Data whose string form is not valid JSON ends in the
                    // general error.
                    jsonObject = new JSONObject(serverResponse.getData().toString());

                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Sends the user's email, username, password, device token and model to register, using the
     * values exactly as user returns them. checkNotifications and the separate deviceToken
     * argument are not put in the body.
     */
    @Override
    public void registerUserInfo(User user, boolean checkNotifications, String deviceToken, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("email", user.getEmail())
                .addFormDataPart("username", user.getUsername())
                .addFormDataPart("password", user.getPassword())
                .addFormDataPart("device_token", user.getDeviceToken())
                .addFormDataPart("device_type", "android")
                .addFormDataPart("device_model", user.getDevice_model());

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("register"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(serverResponse.getData().toString());

                    if (listener != null) {
                        // optInt gives 0 when user_id is missing or not numeric.
                        // {"result":{"user_id":57}} yields 57, and so does the string "57", while
                        // {"result":{}} yields 0. Only a missing result object leads to the
                        // general error.
                        listener.onSuccessResponse(serverResponse.setData(jsonObject.getJSONObject("result").optInt("user_id")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Sends every profile field to update_profile in one multipart request. Null text fields
     * become "", a null gender becomes "1", and null smoker, economy_level, education and
     * work_type become "-1". The notification flags and the password are sent as the user holds
     * them.
     */
    @Override
    public void updateProfile(User user, int status, boolean isRegistration, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", user.getId())
                .addFormDataPart("email", user.getEmail() == null ? "" : user.getEmail())
                .addFormDataPart("username", user.getUsername() == null ? "" : user.getUsername())
                .addFormDataPart("d_o_b", user.getD_o_b() == null ? "" : user.getD_o_b())
                .addFormDataPart("nationality", user.getNationality() == null ? "" : user.getNationality())
                .addFormDataPart("marital_status", user.getMarital_status() == null ? "" : user.getMarital_status())
                .addFormDataPart("have_kids", user.getHave_kids() == null ? "" : user.getHave_kids())
                .addFormDataPart("body_type", user.getBody_type() == null ? "" : user.getBody_type())
                .addFormDataPart("body_height", user.getBody_height() == null ? "" : user.getBody_height())
                .addFormDataPart("hair_color", user.getHair_color() == null ? "" : user.getHair_color())
                .addFormDataPart("eyes_color", user.getEyes_color() == null ? "" : user.getEyes_color())
                .addFormDataPart("country", user.getCountry() == null ? "" : user.getCountry())
                .addFormDataPart("city", user.getCity() == null ? "" : user.getCity())
                .addFormDataPart("about_me", user.getAbout_me() == null ? "" : user.getAbout_me())
                .addFormDataPart("wife_specifications", user.getWife_specifications() == null ? "" : user.getWife_specifications())
                .addFormDataPart("gender", user.getGender() == null ? "1" : user.getGender())
                .addFormDataPart("smoker", user.getSmoker() == null ? "-1" : user.getSmoker())
                .addFormDataPart("economy_level", user.getEconomy_level() == null ? "-1" : user.getEconomy_level())
                .addFormDataPart("education", user.getEducation() == null ? "-1" : user.getEducation())
                .addFormDataPart("work_type", user.getWork_type() == null ? "-1" : user.getWork_type())
                .addFormDataPart("notification_match", user.getNotification_match())
                .addFormDataPart("notification_chat", user.getNotification_chat())
                .addFormDataPart("password", user.getPassword())
                .addFormDataPart("email", user.getEmail())
                .addFormDataPart("avatar_image", user.getImageAvatarId() == null ? "" : user.getImageAvatarId());

        // Image parts and deleted_images are added only when status is 2 and isRegistration is
        // true. Any other combination sends the text fields alone.
        if (status == 2 && isRegistration) {
            multipartBuilder.addFormDataPart("deleted_images", user.getDeleted_images());
            if (user.getImageFiles() != null && user.getImageFiles().size() > 0) {
                // i counts every slot in the list, null files included, so part names follow list
                // positions. For [a, null, c] the parts are name0 and name2, each sent with the
                // filename profile.jpg.
                int i = 0;
                for (File requestFile : user.getImageFiles()) {
                    if (requestFile != null) {
                        multipartBuilder.addFormDataPart("name" + String.valueOf(i), "profile.jpg",
                                RequestBody.create(MediaType.parse("text/plain"), requestFile)
                        ).build();
                    }
                    i++;

                }

            }
        }

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("update_profile"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;
                User updatedUser = null;
                try {
                    jsonObject = new JSONObject(serverResponse.getData().toString());
                    // When the response has no data key, updatedUser stays null and the listener
                    // receives a null payload on success. When data is JSON null, getJSONObject
                    // throws and the call ends in the general error.
                    if (jsonObject.has("data") && jsonObject.get("data") != null) {
                        updatedUser = parserManager.parseUser(jsonObject.getJSONObject("data"));
                    }
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(updatedUser));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // This failure path has no null check, so updateProfile expects a non-null
                // listener.
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Sends the stored client_id, or "" when none is stored, with the credential type, the
     * credential value and the new password to User/forgotPassword. The success data is forwarded
     * as a JSONObject.
     */
    @Override
    public void requestPasswordReset(String credentialType,
                                     String credentialValue,
                                     String password,
                                     final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));
        multipartBuilder.addFormDataPart("credential_type", credentialType)
                .addFormDataPart("credential_value", credentialValue)
                .addFormDataPart("password", password);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/forgotPassword"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();

                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Posts the code and the new password to User/resetPassword. Unlike verificationCodeRequest
     * and requestPasswordReset, it sends no client_id.
     */
    @Override
    public void resetPassword(String verificationCode, String password, final ResponseListener listener) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // The code goes under the same key as in verificationCodeRequest.
        multipartBuilder.addFormDataPart("code", verificationCode)
                .addFormDataPart("password", password);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/resetPassword"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Pairs the stored client_id with the code and posts both to verifyPhone. The success data is
     * forwarded as a JSONObject.
     */
    @Override
    public void verificationCodeRequest(String verificationCode, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));
        multipartBuilder.addFormDataPart("code", verificationCode);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("verifyPhone"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {

                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Posts only the stored client_id to User/logout. This is a different endpoint and body from
     * logout_request, which posts a user_id to logout.
     */
    @Override
    public void signOutRequest(final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/logout"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            // Here the base handling runs before the caller is told, and the data is read as a
            // JSONObject before forwarding. Only the forward sits in the null check, so super runs
            // even without a listener.
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                JSONObject jsonObject = (JSONObject) serverResponse.getData();
                if (listener != null) {
                    listener.onFailedResponse(serverResponse.setData(jsonObject));
                }
            }
        });
    }

    /**
     * Posts the stored client_id to User/info and forwards the success data as a JSONObject.
     */
    @Override
    public void checkUserInfoRequest(final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("client_id", mySharedPreferences.GetStringPreferences("client_id", ""));

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/info"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    // The catch takes any Exception, so a data value that fails the JSONObject
                    // cast also becomes onFailedResponse instead of propagating. The listener call
                    // in the catch has no null check.
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Uploads one file to User/changeImage under the part name image, keeping the file's own name,
     * with the media type text/plain. The file must not be null, since its name is read while
     * building the body.
     */
    @Override
    public void changeUserImageRequest(File file, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        multipartBuilder.addFormDataPart("image", file.getName(),
                RequestBody.create(MediaType.parse("text/plain"), file)
        ).build();

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/changeImage"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Sends the current and new passwords to User/changePassword. The body carries no user or
     * client id.
     */
    @Override
    public void resetPasswordRequest(String currentPassword, String newPassword, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("current_password", currentPassword)
                .addFormDataPart("new_password", newPassword);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/changePassword"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Posts name and last_name to User/updateName and forwards the success data as a JSONObject.
     */
    @Override
    public void changeNameRequest(String name, String lastName, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("name", name)
                .addFormDataPart("last_name", lastName);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/updateName"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Posts the notifications_type value to notifSettings. The data is cast to JSONObject before
     * the try, so only the JSON lookups inside it fall back to onFailedResponse.
     */
    @Override
    public void updateNotificationsStatusRequest(String notificationsType, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("notifications_type", notificationsType);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("notifSettings"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = (JSONObject) serverResponse.getData();
                try {
                    // fails into the catch when the response lacks the "likes" setting
                    jsonObject.getJSONObject("response").getString("likes");
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Posts the country code and the phone number to User/validatePhone. The failure forward and
     * the base handling both sit inside the null check.
     */
    @Override
    public void changePhoneRequest(String countryCode, String phoneNumber, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("country_code", countryCode)
                .addFormDataPart("phone_number", phoneNumber);

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("User/validatePhone"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject) serverResponse.getData();
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Requests a page of matches for the stored user from get_random_matches_v3. offset is sent as
     * page_number, and each id in listToSend becomes an indexed form field.
     */
    @Override
    public void getUserList(int offset, ArrayList<String> listToSend, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", mySharedPreferences.GetStringPreferences("user_id", ""))
                .addFormDataPart("page_number", String.valueOf(offset));
        // For listToSend ["12","40"] the fields are remaining_matches[0]=12 and
        // remaining_matches[1]=40. An empty list adds none, but a null list throws before any
        // request is made.
        for (int i = 0; i < listToSend.size(); i++) {
            multipartBuilder.addFormDataPart("remaining_matches[" + i + "]", listToSend.get(i));
        }


        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_random_matches_v3"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) {
                        // The raw response is forwarded. If the caller's handler throws
                        // JSONException it is only printed, and no failure call follows, unlike
                        // most wrappers in this class.
                        try {
                            if (listener != null) {
                                listener.onSuccessResponse(serverResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        if (listener != null) {
                            listener.onFailedResponse(serverResponse);
                            super.onFailedResponse(serverResponse);
                        }
                    }
                });
    }

    /**
     * Records an interest in misyarObject at the interest endpoint. status is sent as
     * interest_type in decimal, and isSuperLike as "true" or "false" under amw.
     */
    @Override
    public void likeMisyar(String id, MisyarObject misyarObject, int status, boolean isSuperLike, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", id)
                .addFormDataPart("interest_user_id", misyarObject.getId()).addFormDataPart("amw", String.valueOf(isSuperLike))
                .addFormDataPart("interest_type", String.valueOf(status));

        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("interest"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) {
                        JSONObject jsonObject = null;
                        try {
                            if (listener != null) {
                                // The MatchingObject is built only when a listener exists, so with
                                // no listener the response is not read at all.
                                MatchingObject matchingObject = new MatchingObject();
                                jsonObject = (JSONObject) serverResponse.getData();
                                boolean isSam = false;
                                // sam stays false when the key is absent. getBoolean also accepts
                                // the strings "true" and "false". For
                                // {"sam":true,"result":{"match":"1"}} the object carries sam true,
                                // match "1" and the partner misyarObject.
                                if (jsonObject.has("sam")) {
                                    isSam = jsonObject.getBoolean("sam");
                                }
                                String match = jsonObject.optJSONObject("result").optString("match");
                                matchingObject.setPartnerObject(misyarObject);
                                matchingObject.setMatchNumber(match);
                                matchingObject.setSam(isSam);
                                listener.onSuccessResponse(serverResponse.setData(matchingObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailedResponse(serverResponse);
                        }

                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        if (listener != null) {
                            listener.onFailedResponse(serverResponse);
                            super.onFailedResponse(serverResponse);
                        }
                    }
                });
    }

    /**
     * Posts to the same interest endpoint as likeMisyar, with interest_type taken from status. No
     * amw field is added to this body.
     */
    @Override
    public void requestIgnore(String currentUserId, String misyarId, int status, boolean isSuperLike, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", currentUserId)
                .addFormDataPart("interest_user_id", misyarId)
                .addFormDataPart("interest_type", String.valueOf(status));

        MultipartBody requestBody = multipartBuilder.build();
        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("interest"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = (JSONObject) serverResponse.getData();
                            if (listener != null) {
                                // This reads match at the top level of the data, whereas
                                // likeMisyar reads it inside result. optString gives "" when the
                                // key is absent.
                                listener.onSuccessResponse(serverResponse.setData(jsonObject.optString("match")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailedResponse(serverResponse);
                        }

                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        if (listener != null) {
                            listener.onFailedResponse(serverResponse);
                            super.onFailedResponse(serverResponse);
                        }
                    }
                });
    }

    /**
     * Fetches one page of a conversation from get_chat_details. The response array at response is
     * turned into a list of ChatDetailsObject values.
     */
    @Override
    public void get_chat_details_request(String conv_id, String chat_page_number, String user_id
            , final ResponseListener listener) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("conv_id", conv_id).add("page_number", chat_page_number)
                .add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_chat_details"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {

                    JSONArray jsonArray;
                    ArrayList<ChatDetailsObject> chatDetailsObjectArrayList = new ArrayList<>();

                    // When serverResponse is null, the empty list is never attached and the
                    // listener receives null. Otherwise a missing response array ends in
                    // onFailedResponse.
                    if (serverResponse != null) {
                        jsonArray = ((JSONObject) serverResponse.getData()).getJSONArray("response");
                        chatDetailsObjectArrayList = parserManager.parseChatDetailsObjectList(jsonArray);

                    }

                    if (serverResponse != null) {
                        serverResponse.setData(chatDetailsObjectArrayList);
                    }
                    if (listener != null) {

                        listener.onSuccessResponse(serverResponse);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }


            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends one chat message to save_chat_message. message goes in through addEncoded, so the
     * caller must supply text that is already form-encoded, while the sender and receiver ids are
     * encoded by the builder.
     */
    @Override
    public void save_chat_messageRequest(Context context, String sender_id, String receiver_id, String message, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sender_id", sender_id).add("receiver_id", receiver_id)
                .addEncoded("message", message);
        final FormBody requestBody = formBuilder.build();


        // The analytics event is sent before the request is made, so it is recorded even when
        // sending then fails.
        AnalyticsUtil.GoogleAnalyticsSendEvent(context, "Chatting", "Send", "Send", "1");

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("save_chat_message"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Fetches a single message, sending message_id under the key chat_id to get_chat_message.
     */
    @Override
    public void getSingleChatMessage(String message_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("chat_id", message_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_chat_message"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    JSONObject jsonObject;
                    jsonObject = (JSONObject) serverResponse.getData();
                    // The message object is parsed and set as the data before the null-listener
                    // check. A response without message ends in onFailedResponse.
                    serverResponse.setData(parserManager.parseChatDetailsObject(jsonObject.getJSONObject("message")));
                    if (listener != null) {

                        listener.onSuccessResponse(serverResponse);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }


            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Fetches a page of direct messages from get_direct_messages. The message array is parsed into
     * MisyarObject values, which replace the response data.
     */
    @Override
    public void getMessagesRequests(String user_id, String page_number, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        formBuilder.add("user_id", user_id).add("page_number", page_number);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_direct_messages"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).getJSONArray("message");
                    ArrayList<MisyarObject> misyarObjects = parserManager.parseMessagesRequests(jsonArray);

                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(misyarObjects));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id and conv_id to clear_chat_conversation and forwards the raw response.
     */
    @Override
    public void delete_conversation_request(String user_id, String conv_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id).add("conv_id", conv_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("clear_chat_conversation"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                        try {
                            if (listener != null) {
                                listener.onSuccessResponse(serverResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailedResponse(serverResponse);
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        if (listener != null) {
                            listener.onFailedResponse(serverResponse);
                            super.onFailedResponse(serverResponse);
                        }
                    }
                });

    }

    /**
     * Posts all five report fields to report_user. FormBody.Builder.add throws on a null value, so
     * every argument must be non-null.
     */
    @Override
    public void report_user_Request(String user_id, String reported_user_id, String conv_id, String report_message, String report_type, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id).add("reported_user_id", reported_user_id)
                .add("conv_id", conv_id).add("report_message", report_message)
                .add("report_type", report_type);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("report_user"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user, the other user and the conversation ids to un_match_user, and forwards the
     * raw response.
     */
    @Override
    public void un_match_request(String user_id, String interest_user_id, String conv_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id).add("interest_user_id", interest_user_id)
                .add("conv_id", conv_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("un_match_user"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends the mute_conv value as given with the conversation and user ids to
     * mute_chat_conversation. No conversion of the flag is done here.
     */
    @Override
    public void mute_partner_chat_request(String mute_conv, String conv_id, String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("mute_conv", mute_conv).add("conv_id", conv_id).add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("mute_chat_conversation"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id to logout. This is a separate endpoint from signOutRequest, which sends
     * the stored client_id to User/logout.
     */
    @Override
    public void logout_request(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("logout"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends the search key twice: once as typed, and once as the value returned by
     * SampleUtil.getEncodedString under search_key_encoded. Results are parsed from the message
     * array, as getChatSessionRequest does.
     */
    @Override
    public void search_conversations(String user_id, String search_key, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id)
                .add("search_key", search_key)
                .add("search_key_encoded", SampleUtil.getEncodedString(search_key));
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("search_conversations"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        JSONArray jsonArray = ((JSONObject) serverResponse.getData()).getJSONArray("message");
                        serverResponse.setData(parserManager.parseChatSessionObjects(jsonArray));
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id to delete_account_new and forwards the raw response.
     */
    @Override
    public void delete_account_new(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("delete_account_new"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends the search preferences to update_user_search_preferences and forwards the raw
     * response. The NullPointerException catch also covers a null searchObject or a null user_id,
     * which likewise produce only the general error.
     */
    @Override
    public void search_settings(String user_id, SearchObject searchObject, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        try {
            // FormBody.Builder.add throws NullPointerException on a null value. A single null
            // field in searchObject ends in the catch below: no request is sent, so no saved
            // preference is blanked, and the listener gets a general error.
            formBuilder.add("user_id", user_id).add("distance_min", searchObject.getDistance_min())
                    .add("distance_max", searchObject.getDistance_max())
                    .add("age_min", searchObject.getAge_min())
                    .add("age_max", searchObject.getAge_max())
                    .add("marital_status", searchObject.getMarital_status())
                    .add("body_height_min", searchObject.getBody_height_min())
                    .add("body_height_max", searchObject.getBody_height_max())
                    .add("body_type", searchObject.getBody_type())
                    .add("search_city", searchObject.getSearch_city())
                    .add("search_country", searchObject.getSearch_country())
                    .add("have_kids", searchObject.getHave_kids())
                    .add("hair_color", searchObject.getHairColor())
                    .add("smoker", searchObject.getSmooker())
                    .add("education", searchObject.getStudyType())
                    .add("economy_level", searchObject.getStandardLiving())
                    .add("work_type", searchObject.getWorkType())
                    .add("eyes_color", searchObject.getEyeColor());
            final FormBody requestBody = formBuilder.build();

            okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("update_user_search_preferences"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                    try {
                        if (listener != null) {
                            listener.onSuccessResponse(serverResponse);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailedResponse(serverResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    if (listener != null) {
                        listener.onFailedResponse(serverResponse);
                        super.onFailedResponse(serverResponse);
                    }
                }
            });
        } catch (NullPointerException e) {
            showGeneralErrorIfNotNull(listener);
        }
    }

    @Override
    public void blocked_users(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("blocked_users"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    // optJSONArray gives null when data is absent, and that null is handed to
                    // parseBlockedUsersObject. Any exception from the cast or the parser becomes
                    // onFailedResponse.
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("data");
                    serverResponse.setData(parserManager.parseBlockedUsersObject(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id and the reported_user_id to un_report_user and forwards the raw response.
     */
    @Override
    public void un_block(String user_id, String reported_user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id).add("user_id", user_id).add("reported_user_id", reported_user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("un_report_user"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id to get_terms_and_conditions and leaves the data unparsed for the caller.
     */
    @Override
    public void get_terms_and_conditions(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_terms_and_conditions"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id to get_privacy_policy. The data is forwarded unparsed, as in
     * get_terms_and_conditions.
     */
    @Override
    public void get_privacy_policy(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_privacy_policy"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Records a store purchase of a ring offer at set_ring_offer_to_user. It sends the purchase's
     * user id, offer id, SKU, original JSON and token together with this app's package name.
     * set_ring_offer_to_user posts to the same endpoint with only the user and offer ids.
     */
    @Override
    public void set_more_rings_offers(PendingPurchase purchase, final ResponseListener listener) {
        FormBody.Builder multipartBuilder = new FormBody.Builder();
        multipartBuilder.add("user_id", purchase.userId)
                .add("offer_id", purchase.offerId)
                .add("package_name", mcContext.getPackageName())
                .add("sku", purchase.sku)
                .add("original_json", purchase.originalJson)
                .add("token", purchase.token);
        final FormBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("set_ring_offer_to_user"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the active_privacy value as given to update_user_privacy.
     */
    @Override
    public void update_privacy_settings(String user_id, String active_privacy, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id).add("active_privacy", active_privacy);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("update_user_privacy"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id to get_user_search_preferences and leaves the data for the caller to read.
     */
    @Override
    public void get_user_search_preferences(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_user_search_preferences"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id to decrease_undos_count and forwards the raw response.
     * getAndDecreaseUndoCount calls the same endpoint name with GET and parses the result array.
     */
    @Override
    public void decrease_undos_count(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("decrease_undos_count"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends the same purchase fields as set_more_rings_offers to set_package_for_user. Here
     * offerId goes under the key package_id, not offer_id.
     */
    @Override
    public void set_package_for_user(PendingPurchase purchase, final ResponseListener listener) {
        FormBody.Builder multipartBuilder = new FormBody.Builder();
        multipartBuilder.add("user_id", purchase.userId)
                .add("package_id", purchase.offerId)
                .add("package_name", mcContext.getPackageName())
                .add("sku", purchase.sku)
                .add("original_json", purchase.originalJson)
                .add("token", purchase.token);
        final FormBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("set_package_for_user"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts only the user and offer ids to set_ring_offer_to_user, without the purchase token or
     * original JSON that set_more_rings_offers adds.
     */
    @Override
    public void set_ring_offer_to_user(String user_id, String offer_id, final ResponseListener listener) {
        FormBody.Builder multipartBuilder = new FormBody.Builder();
        multipartBuilder.add("user_id", user_id)
                .add("offer_id", offer_id);
        final FormBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("set_ring_offer_to_user"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the user_id with the device model, a device identifier and the installed version code
     * to check_login.
     */
    @Override
    public void check_login(String user_id, final ResponseListener listener) {
        // The stored advertising_id is preferred. DeviceId.getDeviceId is used only when none is
        // stored, because null is the default in this lookup.
        String udid = mySharedPreferences.GetStringPreferences("advertising_id", null);
        if (udid == null) {
            udid = DeviceId.getDeviceId(mcContext);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        formBuilder.add("device_model", Build.MODEL);
        formBuilder.add("udid", udid);
        // getVersionCode gives -1 when the package lookup fails, so the server then receives "-1".
        formBuilder.add("app_version", String.valueOf(getVersionCode(mcContext)));
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("check_login"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Reads this app's versionCode from the PackageManager. Any exception is printed and turned
     * into -1 instead of being thrown.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Posts the user_id to share_reward and forwards the raw response.
     */
    @Override
    public void share_reward(String user_id, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", user_id);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("share_reward"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Sends a direct message to the partner through send_direct_message. On success it passes on a
     * MatchingObject with the partner and the match value read from result. Unlike likeMisyar, no
     * sam flag is set.
     */
    @Override
    public void superLikeMisyar(String id, MisyarObject misyarObject, String message, final ResponseListener listener) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", id)
                .addFormDataPart("interest_user_id", misyarObject.getId())
                .addFormDataPart("message", message);
        MultipartBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("send_direct_message"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) {
                        JSONObject jsonObject = null;
                        try {
                            if (listener != null) {
                                MatchingObject matchingObject = new MatchingObject();
                                jsonObject = (JSONObject) serverResponse.getData();
                                String match = jsonObject.optJSONObject("result").optString("match");
                                matchingObject.setPartnerObject(misyarObject);
                                matchingObject.setMatchNumber(match);
                                listener.onSuccessResponse(serverResponse.setData(matchingObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailedResponse(serverResponse);
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        JSONObject jsonObject = null;
                        try {
                            if (listener != null) {
                                MatchingObject matchingObject = new MatchingObject();
                                jsonObject = (JSONObject) serverResponse.getData();
                                // A failure body carrying time is passed on as a MatchingObject
                                // holding the partner and that time, read with optLong; any other
                                // body as one with neither, so no upgrade dialog opens. A null
                                // body ends in the catch and is passed on as received.
                                if (jsonObject.has("time")) {
                                    Long time = jsonObject.optLong("time");
                                    matchingObject.setPartnerObject(misyarObject);

                                    matchingObject.setTime(time);
                                    listener.onFailedResponse(serverResponse.setData(matchingObject));
                                } else {
                                    listener.onFailedResponse(serverResponse.setData(matchingObject));
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            listener.onFailedResponse(serverResponse);
                        }
                    }
                });
    }

    /**
     * Sends an empty form body to countries with the error flag TRUE and forwards the raw
     * response.
     */
    @Override
    public void getCountriesRequest(final ResponseListener listener) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("countries"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts country_id to cities and forwards the raw response, like getCountriesRequest.
     */
    @Override
    public void getCitiesRequest(String countryId, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("country_id", countryId);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("cities"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }


    /**
     * Posts the user_id to check_remaining_messages and forwards the raw response.
     */
    @Override
    public void getRemainingMessages(String userId, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", userId);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("check_remaining_messages"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            // This handler forwards failures without calling super.onFailedResponse, so the base
            // failure handling does not run for this request.
            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                }
            }
        });
    }


    /**
     * Posts the email under the key login to forget_password. This overload is separate from the
     * two-argument resetPasswordRequest, which changes the password through User/changePassword.
     */
    @Override
    public void resetPasswordRequest(String email, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("login", email);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("forget_password"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Fetches a page of matches from get_matches_list_new. The response array is converted by
     * parseMesyarMatchArray before it reaches the listener.
     */
    @Override
    public void getmatchesUsersRequest(String id, String pageNumber, final ResponseListener listener) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", id).add("page_number", pageNumber);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_matches_list_new"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        JSONArray jsonArray = ((JSONObject) serverResponse.getData()).getJSONArray("response");
                        serverResponse.setData(parserManager.parseMesyarMatchArray(jsonArray));
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the email as a multipart field to check_email_exist and forwards the raw response.
     */
    @Override
    public void checkEmail(String email, final ResponseListener listener) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("email", email);
        MultipartBody requestBody = multipartBuilder.build();


        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("check_email_exist"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Posts the username to check_username_exist. The response is forwarded exactly as in
     * checkEmail.
     */
    @Override
    public void checkUserName(String userName, final ResponseListener listener) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("username", userName);
        MultipartBody requestBody = multipartBuilder.build();


        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("check_username_exist"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Calls decrease_undos_count with GET instead of POST, so no API key argument is passed. The
     * result array is parsed as ring offers.
     */
    @Override
    public void getAndDecreaseUndoCount(final ResponseListener listener) {
        // The stored user_id is appended to the query without URL encoding. With no stored id the
        // query ends in "user_id=" followed by nothing.
        String request = "decrease_undos_count?user_id=" + mySharedPreferences.GetStringPreferences("user_id", "");
        okHttpRequestManager1.GET_Request(getUrl(request), OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("result");
                    serverResponse.setData(parserManager.parseRingsOffersObjects(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // The listener is called without a null check, so this method expects a non-null
                // listener.
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Fetches the signed-in user's profile from get_profile_details. Before forwarding the result
     * object, it stores the first image link and the remaining direct message count in
     * preferences.
     */
    @Override
    public void getUserDetails(String id, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", id);
        MultipartBody requestBody = multipartBuilder.build();


        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_profile_details"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(serverResponse.getData().toString());
                    JSONObject result = jsonObject.getJSONObject("result");
                    // Every lookup here runs before any preference is written. A response missing
                    // user_data, remaining_direct_messages, user_images or any image link
                    // therefore writes nothing and ends in the general error.
                    String remainingCount = result.getJSONObject("user_data").getString("remaining_direct_messages");
                    ArrayList<String> imagesList;


                    JSONArray userImages = result.getJSONArray("user_images");
                    imagesList = new ArrayList<>();
                    // Runs once for each index below the array length, so an empty user_images
                    // array adds nothing. In that case user_image is stored as "".
                    for (int i = 0; i <= userImages.length() - 1; i++) {
                        JSONObject images = userImages.getJSONObject(i);
                        imagesList.add(images.getString("link"));
                    }
                    String imageLink = "";
                    if (imagesList.size() != 0) {
                        imageLink = imagesList.get(0);

                    }
                    // Both values are written before the listener is called, so a success handler
                    // can already read user_image and remaining_messages. With images
                    // [{"link":"a"},{"link":"b"}], user_image becomes "a".
                    mySharedPreferences.SetStringPreferences("user_image", imageLink);
                    mySharedPreferences.SetStringPreferences("remaining_messages", remainingCount);
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(jsonObject.getJSONObject("result")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showGeneralErrorIfNotNull(listener);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Fetches another user's profile from the same get_profile_details endpoint. Unlike
     * getUserDetails, it writes nothing to preferences and forwards only the result object.
     */
    @Override
    public void getPartnerDetails(String partnerId, final ResponseListener listener) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("user_id", partnerId);
        MultipartBody requestBody = multipartBuilder.build();


        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_profile_details"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(serverResponse.getData().toString());
                            JSONObject result = jsonObject.getJSONObject("result");

                            ArrayList<String> images;

                            // Each image entry must still have a link, because the loop reads it.
                            // An entry without one sends the whole call into the general error,
                            // even though the collected links are not forwarded.
                            JSONArray jsonArray = result.getJSONArray("user_images");
                            images = new ArrayList<>();
                            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                images.add(object.getString("link"));
                            }
                            String imageLink = "";
                            if (images.size() != 0) {
                                imageLink = images.get(0);
                            }
                            if (listener != null) {
                                listener.onSuccessResponse(serverResponse.setData(jsonObject.getJSONObject("result")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showGeneralErrorIfNotNull(listener);
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        if (listener != null) {
                            listener.onFailedResponse(serverResponse);
                            super.onFailedResponse(serverResponse);
                        }
                    }
                });
    }

    /**
     * Fetches the ring offers for the stored user from get_all_rings_offers. The result array is
     * converted by parseRingsOffersObjects, with a missing array handed over as null.
     */
    @Override
    public void getAllRingsOffers(final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_all_rings_offers"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("result");
                    serverResponse.setData(parserManager.parseRingsOffersObjects(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });

    }

    /**
     * Fetches the purchasable packages for the stored user from get_all_packages. The result array
     * is converted by parsePurchaseObjects before the listener sees it.
     */
    @Override
    public void getAllPackagesRequest(final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", mySharedPreferences.GetStringPreferences("user_id", ""));
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_all_packages"), requestBody, OkHttpRequestManager1.ShowErrorDialog.TRUE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).optJSONArray("result");
                    serverResponse.setData(parserManager.parsePurchaseObjects(jsonArray));
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // The failure path has no null check, so this method, like getAllRingsOffers,
                // expects a non-null listener.
                listener.onFailedResponse(serverResponse);
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Fetches a page of chat sessions from get_chat_sessions. The message array is parsed into
     * session objects only when a listener exists.
     */
    @Override
    public void getChatSessionRequest(String userId, String page_number, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", userId).add("page_number", page_number);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("get_chat_sessions"), requestBody,
                OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                        try {
                            if (listener != null) {
                                JSONArray jsonArray = ((JSONObject) serverResponse.getData()).getJSONArray("message");
                                serverResponse.setData(parserManager.parseChatSessionObjects(jsonArray));
                                listener.onSuccessResponse(serverResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailedResponse(serverResponse);
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        if (listener != null) {
                            listener.onFailedResponse(serverResponse);
                            super.onFailedResponse(serverResponse);
                        }
                    }
                });
    }


    /**
     * Posts device_type android and the given version to force_update as a URL-encoded form, and
     * forwards the raw response.
     */
    @Override
    public void checkForForceUpdate(String appVersion, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("device_type", "android").add("version_code", appVersion);
        final FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("force_update"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Fetches a page of users who liked this user from liked_me. The response array is parsed into
     * LikedUsersObject values before the null-listener check.
     */
    @Override
    public void getWhoLikedMe(String id, String pageNumber, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", id).add("page_number", pageNumber);
        FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("liked_me"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    JSONArray jsonArray = ((JSONObject) serverResponse.getData()).getJSONArray("response");
                    ArrayList<LikedUsersObject> likedUsersObjects = parserManager.parseLikedUserList(jsonArray);
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse.setData(likedUsersObjects));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });
    }


    /**
     * Posts the user id, the device token and the given device type to update_token. The listener
     * hears only of success, and with no null check it must not be null. Failures reach only the
     * base handling.
     */
    @Override
    public void saveUserToken(String userId, String token, String osType, final ResponseListener listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("user_id", userId);
        formBuilder.add("device_token", token);
        formBuilder.add("device_type", osType);
        FormBody requestBody = formBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("update_token"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                listener.onSuccessResponse(serverResponse);


            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
            }
        });
    }

    /**
     * Builds a new ServerResponse whose only setting is the GeneralError type. Listeners that get
     * it receive none of the server's data, which is why parse failures above use it. A null
     * listener is skipped.
     */
    @Override
    public void showGeneralErrorIfNotNull(ResponseListener listener) {
        if (listener != null) {
            listener.onFailedResponse(new ServerResponse().setErrorCodeType(ServerResponse.ErrorTypes.GeneralError));
        }
    }

    /**
     * Sends the given purchases JSON under purchases, with the user id and this app's package
     * name, to check_store_packages. The raw response is forwarded.
     */
    @Override
    public void check_store_packages(String user_id, String originalJson, final ResponseListener listener) {
        FormBody.Builder multipartBuilder = new FormBody.Builder();
        multipartBuilder.add("user_id", user_id);
        multipartBuilder.add("package_name", mcContext.getPackageName());
        multipartBuilder.add("purchases", originalJson);
        final FormBody requestBody = multipartBuilder.build();

        okHttpRequestManager1.POST_Request(SampleUtil.getApiKey(), getUrl("check_store_packages"), requestBody, OkHttpRequestManager1.ShowErrorDialog.FALSE, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                try {
                    if (listener != null) {
                        listener.onSuccessResponse(serverResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedResponse(serverResponse);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                if (listener != null) {
                    listener.onFailedResponse(serverResponse);
                    super.onFailedResponse(serverResponse);
                }
            }
        });

    }

    @Override
    public void sendReportToSampleTeam(String message, final ResponseListener listener) {
    }


}
