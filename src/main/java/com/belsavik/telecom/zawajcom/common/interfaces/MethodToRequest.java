/*
 * Declares the server calls the app can make, covering login and registration, profile and
 * settings updates, matching, likes and ignores, chat, purchases and account removal. Every method
 * returns void and takes a ResponseListener as its last argument, so a caller receives each
 * outcome only through that listener. Several calls name the user by an explicit id string, while
 * others, such as checkUserInfoRequest, signOutRequest and getAndDecreaseUndoCount, take no user
 * id at all.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import android.content.Context;

import com.myapp.base.server_requests.ResponseListener;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;

import java.io.File;
import java.util.ArrayList;

public interface MethodToRequest {

    /**
     * The identifier is one string that may hold either an email or a user name, passed alongside
     * a User object.
     */
    void loginRequest(String emailOrUserName, User user, ResponseListener responseListener);

    /**
     * Social sign-in passes the provider-side id and access token, plus a separate source string.
     */
    void socialLoginRequest(String socialID, String access_token, String source, User user, ResponseListener responseListener);

    /**
     * Besides the User, takes a checkEmail flag and a separate email_social string.
     */
    void registerUserInfo(User user, boolean checkEmail, String email_social, ResponseListener responseListener);

    void checkUserName(String userName, ResponseListener responseListener);

    void checkEmail(String email, ResponseListener responseListener);

    void getCountriesRequest(ResponseListener responseListener);

    void getCitiesRequest(String countryID, ResponseListener responseListener);

    /**
     * The new profile image goes up as a File.
     */
    void changeUserImageRequest(File image, ResponseListener responseListener);

    void changeNameRequest(String name, String last_name, ResponseListener responseListener);

    void changePhoneRequest(String country_code, String phone_number, ResponseListener responseListener);

    /**
     * updateKey is a bare int with no named constants in this interface, so callers and the
     * implementation must agree on its values; checkEmail mirrors the flag on registerUserInfo.
     */
    void updateProfile(User user, int updateKey, boolean checkEmail, ResponseListener responseListener);

    void signOutRequest(ResponseListener responseListener);

    void updateNotificationsStatusRequest(String notificationStatus, ResponseListener responseListener);

    void resetPasswordRequest(String email, ResponseListener responseListener);

    /**
     * Overload of the line above that sends the current and the new password instead; argument
     * count alone picks the variant.
     */
    void resetPasswordRequest(String current_password, String new_password, ResponseListener responseListener);

    void sendReportToSampleTeam(String message, ResponseListener responseListener);

    void getAllPackagesRequest(ResponseListener responseListener);

    void checkUserInfoRequest(ResponseListener responseListener);

    /**
     * The hide setting travels as a String, not a boolean.
     */
    void update_privacy_settings(String user_id, String hide_from_nearby_and_matches, ResponseListener responseListener);

    void search_settings(String user_id, SearchObject searchObject, ResponseListener responseListener);

    void blocked_users(String user_id, ResponseListener responseListener);

    void verify_email(String user_id, ResponseListener responseListener);

    void verificationCodeRequest(String verification_code, ResponseListener responseListener);

    /**
     * Carries the same int interest_type and admob_watched flag as likeMisyar.
     */
    void requestIgnore(String user_id, String user_to, int interest_type, boolean admob_watched, ResponseListener responseListener);

    /**
     * Besides the page, takes a list of user id strings to exclude.
     */
    void getUserList(int page_number, ArrayList<String> ids_to_exclude, ResponseListener responseListener); //int variable to know which page do we need to load

    void saveUserToken(String user_id, String token, String device_type, ResponseListener responseListener);

    void checkForForceUpdate(String app_version, ResponseListener responseListener);    //to make the application force update

    void showGeneralErrorIfNotNull(ResponseListener responseListener);

    void get_user_search_preferences(String userId, ResponseListener responseListener);

    void get_privacy_policy(String user_id, ResponseListener responseListener);

    void get_terms_and_conditions(String user_id, ResponseListener responseListener);

    void getUserDetails(String user_id, ResponseListener responseListener);

    void delete_account_new(String user_id, ResponseListener responseListener);

    void updateGCMID(String gcm_id, ResponseListener responseListener);

    void likeMisyar(String user_id, MisyarObject misyarObject, int interest_type, boolean admob_watched, ResponseListener responseListener);

    /**
     * Unlike likeMisyar, it takes a message string and neither interest_type nor the admob_watched
     * flag.
     */
    void superLikeMisyar(String user_id, MisyarObject misyarObject, String message, ResponseListener responseListener);

    /**
     * Three password calls exist. This one keys on a verification code, resetPasswordRequest on
     * email (or on the current password), and requestPasswordReset on a credential type and value.
     */
    void resetPassword(String verification_code, String password, ResponseListener responseListener);

    /**
     * Has the same parameters as checkForForceUpdate but is a separate method, so any
     * implementation must provide both.
     */
    void checkForceUpdate(String app_version, ResponseListener responseListener);

    void getOfferPackage(ResponseListener responseListener);

    void set_package_for_user(PendingPurchase pendingPurchase, ResponseListener responseListener);

    void check_store_packages(String user_id, String package_id, ResponseListener responseListener);

    /**
     * Takes no user id, while decrease_undos_count below requires one.
     */
    void getAndDecreaseUndoCount(ResponseListener responseListener);

    void decrease_undos_count(String user_id, ResponseListener responseListener);

    void boost_profile(String userID, ResponseListener responseListener);

    void check_login(String user_id, ResponseListener responseListener);

    void check_subscription_status(String user_id, ResponseListener responseListener);

    void logout_request(String user_id, ResponseListener responseListener);

    /**
     * pageNumber is a String here, as in every other paged call in this interface; only
     * getUserList pages by int.
     */
    void getWhoLikedMe(String userId, String pageNumber, ResponseListener responseListener);

    /**
     * Needs the conversation id as well as both user ids.
     */
    void un_match_request(String user_id, String partner_id, String conv_id, ResponseListener responseListener);

    /**
     * The only method here that takes a Context.
     */
    void save_chat_messageRequest(Context context, String user_id, String user_to, String message_content, ResponseListener responseListener);

    void get_chat_details_request(String conv_id, String page_number, String user_id, ResponseListener responseListener);    //Here to get all the previous messages

    /**
     * mute_conv is a String flag that comes before conv_id; all three are strings, so a swapped
     * order still compiles.
     */
    void mute_partner_chat_request(String mute_conv, String conv_id, String user_id, ResponseListener responseListener);

    void un_block(String user_id, String referred_user_id, ResponseListener responseListener);

    void share_reward(String user_id, ResponseListener responseListener);

    void getSingleChatMessage(String message_id, ResponseListener responseListener);

    void user_popup_action(String action, ResponseListener responseListener);

    void search_conversations(String user_id, String search_term, ResponseListener responseListener);

    /**
     * Five strings in a row, so a swapped argument still compiles; keep the order user, reported
     * user, conversation, description, type.
     */
    void report_user_Request(String user_id, String user_to_report, String conv_id, String report_descr, String report_type, ResponseListener responseListener);

    void getMessagesRequests(String user_id, String page_number, ResponseListener responseListener);

    void getPartnerDetails(String partner_id, ResponseListener responseListener);

    /**
     * User id and page number arrive as strings here, while getUserList takes an int page.
     */
    void getmatchesUsersRequest(String user_id, String page_number, ResponseListener responseListener);

    void getChatSessionRequest(String user_id, String page_number, ResponseListener responseListener);

    /**
     * Takes the same PendingPurchase input as set_package_for_user.
     */
    void set_more_rings_offers(PendingPurchase pendingPurchase, ResponseListener responseListener);

    void getAllRingsOffers(ResponseListener responseListener);

    void getRemainingMessages(String user_id, ResponseListener responseListener);

    void delete_conversation_request(String user_id, String conv_id, ResponseListener responseListener);   //To delete all messages shared to specific partner

    void requestPasswordReset(String credentialType, String credentialValue, String password, ResponseListener responseListener);

    void set_ring_offer_to_user(String user_id, String offer_id, ResponseListener responseListener);


}
