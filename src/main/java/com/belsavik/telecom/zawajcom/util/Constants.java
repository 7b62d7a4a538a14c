/*
 * Collects the string keys, analytics names, attribute codes, storage paths and small enums shared
 * across the app. Many keys equal field names in UserDataObject and SearchObject. DeviceId,
 * AdvertisingIdThread and AnalyticsUtil read or write the preference keys through
 * MySharedPreferences, and AnalyticsUtil checks its screenName against two AnalyticCategory
 * values. The final values are fixed when the class loads, and the storage paths are built at that
 * moment from the external storage directory.
 */
package com.belsavik.telecom.zawajcom.util;

import android.os.Environment;

public class Constants {


    public static final String CURRENT_API_VERSION = "v12";


    /**
     * DATE_OF_BIRTH and D_O_B are two names for the same string "d_o_b", which is UserDataObject's
     * field name, so either constant reaches the same key.
     */
    public static final String DATE_OF_BIRTH = "d_o_b";
    public static final String D_O_B = "d_o_b";
    public static final String COUNTRY = "country";
    public static final String CITY = "city";
    public static final String ABOUT_ME = "about_me";
    public static final String WIFE_SPECIFICATIONS = "wife_specifications";
    public static final String MARITAL_STATUS = "marital_status";
    public static final String HAVE_KIDS = "have_kids";
    public static final String BODY_TYPE = "body_type";
    public static final String BODY_HEIGHT = "body_height";
    public static final String WORK_TYPE = "work_type";
    public static final String HAIR_COLOR = "hair_color";
    public static final String EYES_COLOR = "eyes_color";
    public static final String EDUCATION = "education";
    public static final String SMOKER = "smoker";
    public static final String ECONOMY_LEVEL = "economy_level";
    public static final String DELETED_IMAGES = "deleted_images";
    public static final String NOTIFICATION_MATCH = "notification_match";
    public static final String NOTIFICATION_CHAT = "notification_chat";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String GENDER = "gender";
    /**
     * Has the same value as CLIENT_ID, "client_id", so both names address one entry wherever they
     * are used on the same map or store.
     */
    public static final String PREFRENCES_KEY_CLIENT_ID = "client_id";
    /**
     * AdvertisingIdThread saves the advertising ID under this key, but only after a lookup that
     * returns non-null.
     */
    public static final String PREFERENCE_KEY_ADVERTISING_ID="advertising_id";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String LOGIN = "login";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWORD = "old_password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String COUNTRY_CODE = "country_code";
    public static final String PAGE_NUMBER = "page_number";
    public static final String REGESTRATION_TYPE = "regestration_type";
    public static final String USER_OBJECT = "user_object";
    public static final String SEARCH_OBJECT = "search_object";
    public static final String PARTNER_OBJECT = "partner_object";
    public static final String USER_IMAGE_OBJECT = "user_image_object";
    public static final String PROFILE_PICTURE = "profile_pic";
    public static final String ID = "id";
    public static final String REMAINING_MATCHES = "remaining_matches";
    public static final String INTEREST_USER_ID = "interest_user_id";
    public static final String INTEREST_TYPE = "interest_type";
    public static final String DEVICE_TYPE = "device_type";
    public static final String ANDROID = "android";
    public static final String SCREEN_TYPE = "screenType";
    public static final String SENDER_ID = "sender_id";
    public static final String RECEIVER_ID = "receiver_id";
    public static final String CONVERSATION_ID = "conv_id";
    public static final String INTENTACTIONMESSAGERECIVE = "intentActionMessage";
    public static final String RESPONSE = "response";
    public static final String DEVICE_MODEL = "device_model";
    public static final String NATIONALITY = "nationality";
    public static final String CLIENT_ID = "client_id";
    public static final String SOCIAL_TOKEN_ID = "social_token_id";
    public static final String SOCIAL_USER_ID = "social_user_id";
    public static final String NAME_ARRAY = "name";
    public static final String PUSH_FILTER = "Push Filter Intent";
    public static final String PREFERENCES_IS_COUNTRY_CHANGED = "Is_country_changed";

    public static final String EXTRA_OBJECT = "Extra_Object";

// Preferences Keys
// ======================================
    public static final String PREFRENCES_LANGUAGE_TO_LOAD = "prefrences_language_to_load";
    public static final String PREFERENCES = "preferences";
    public static final String PREFERENCES_KEY_UID = "uid";
    /**
     * AnalyticsUtil reads this key with the default "f", and for its labels it treats any stored
     * value other than "f" as male.
     */
    public static final String PREFERENCES_KEY_USER_GENDER = "user_gender";
    public static final String PREFERENCES_KEY_TOKEN = "token";
    public static final String PREFERENCE_KEY_EMAIL = "email";
    public static final String PREFERENCE_KEY_USER_ID = "user_id";

    public static final String PREFERENCE_KEY_ACCESS_TOKEN = "access_token";
    /**
     * DeviceId stores its generated identifier under this key and reads it back on its first call
     * in each process.
     */
    public static final String PREFERENCE_KEY_UDID = "udid";
    public static final String PREFERENCE_KEY_IS_TUTORIAL_SHOWN = "isTutorialShownIn";
    public static final String PREFERENCE_KEY_USER_LATITUDE = "user_latitude";
    public static final String PREFERENCE_KEY_USER_LONGITUDE= "user_longitude";
    public static final String PREFERENCE_KEY_LOGIN_USER_NAME= "login_username";
    /**
     * Has the same string as PASSWORD, so whenever both are used in one store they name the same
     * entry.
     */
    public static final String PREFERENCE_KEY_LOGIN_PASSWORD= "password";
    public static final String PREFERENCE_KEY_USER_IMAGE= "user_image";
    public static final String PREFERENCE_KEY_IMAGE_AVATAR= "avatar_image";
    /**
     * The stored key is "isLocked", not the constant's name, so lookups must go through this
     * constant.
     */
    public static final String PREFERENCE_IS_LOGED_FROM_SOCIAL_MEDIA="isLocked";
    public static final String SOCIAL_GENDER="SocialGender";
    public static final String SOCIAL_IMAGE="SocialImage";


    public static final String PREFERENCE_KEY_IS_LOGGED_IN = "isLoggedIn";
    public static final String PREFERENCE_KEY_REMAINNING_MESSAGES = "remaining_messages";


    public static final String DOWNLOAD_MEDIA_IMAGE_TYPE = "Image";
    public static final String DOWNLOAD_MEDIA_VIDEO_TYPE = "Video";
    public static final String DOWNLOAD_MEDIA_GIF_TYPE = "gif";


    /**
     * These paths are computed once, when Constants is first loaded. If external storage is
     * /storage/emulated/0, DownloadPath is "/storage/emulated/0/sampleChat/sampleChat Downloads/".
     * The trailing slash lets file names be appended directly, and the folder names contain
     * spaces.
     */
    public static final String DownloadPath = Environment.getExternalStorageDirectory().getPath() + "/sampleChat/sampleChat Downloads/";
    public static final String CaptureImagePath = Environment.getExternalStorageDirectory().getPath() + "/sampleChat/Media/sampleChat Images/";
    public static final String CaptureVideoPath = Environment.getExternalStorageDirectory().getPath() + "/sampleChat/Media/sampleChat Videos/";
    /**
     * Unlike the three directories above, this names a single file, video.mp4, inside a
     * ".Transcode" folder under CaptureVideoPath. The leading dot hides that folder from ordinary
     * listings, and because the name is fixed, every user of this path shares one file.
     */
    public static final String TranscodedVideoPath = Environment.getExternalStorageDirectory().getPath() + "/sampleChat/Media/sampleChat Videos/.Transcode/video.mp4";


    /**
     * This is the package or subscription key. AnalyticsUtil treats a stored "1", which is also
     * its default, as free and any other value as paid.
     */
    public static final String PREFERENCE_USER_PACKAGE_ID = "user_subscription";


    /**
     * Fields in an interface are implicitly public static final, so these are constants reached as
     * AnalyticCategory.X. The value is what gets reported, not the name: Swipe sends "Like" and
     * Rings sends "DirectMessages".
     */
    public interface AnalyticCategory {

        String ShareApp="ShareApp";
        String RegistrationNewUser="RegistrationNewUser";
        String New_Registration = "New_Registration";

        String Login = "Login";

        String Upgrade_Account = "Upgrade_Account_Click" ;

        String Rings_Sent= "Direct_Message_Sent_Click";
        String I_Will_Waite="I_Will_Waite_Click";

        String UpgradePackage = "UpgradePackage";

        String Swipe = "Like";
        String SwipeLeft= "Dislike";
        String Match = "Match";
        String Packages="Packages";
        String LikedMe = "LikedMe";
        /**
         * chatMessage and Rings are the only categories for which GoogleAnalyticsSendEvent
         * overwrites the caller's label with a Free/Paid plus Female/Male tag.
         */
        String chatMessage="Chatting";
        String Rings = "DirectMessages";
        String Iwillwait = "Iwillwait";
        String DirectMessageIcon = "DirectMessageIcon";

        String App_Shared="App_Shared";
        String Two_Rings_Packages="Two_Rings_Packages_click";
        String Packages_click="Packages_click";

    }

    /**
     * Right and Left carry the same strings as AnalyticCategory.Swipe and SwipeLeft, "Like" and
     * "Dislike".
     */
    public interface AnalyticActions {
        String Clicked = "Clicked";
        String NewUser = "NewUser";

        String Right = "Like";
        String Left = "Dislike";

        String Facebook= "Facebook";
        String Google="Google";
        String Twitter="Twitter";
        String Sent = "Sent";
        String Send = "Send";
        String Found = "Found";
        String User = "User";

    }


    public interface AnalyticLabel {

    }

    /**
     * These are screen name strings and a separate namespace from the categories above, although
     * they can share values: Login is "Login" in both, and SuperLike equals
     * AnalyticCategory.Rings.
     */
    public interface AnlyticScreens {
        // user screens
        String Login = "Login";
        String Registration = "Registration";
        String ForgotPassword = "ForgotPassword";
        String Homepage = "Homepage";
        String ProfileDetails = "ProfileDetails";
        String SearchSettings = "SearchSettings";
        String BlockedList = "BlockedList";
        String PersonMatch = "PersonMatch";
        String MatchesList = "MatchesList";
        String Chat = "Chat";
        String EditProfile = "EditProfile";

        String ChooseAvatar = "ChooseAvatar ";
        String RegistrationWizard1 = "RegistrationWizard1";
        String RegistrationWizard2 = "RegistrationWizard2";
        String RegistrationWizard3 = "RegistrationWizard3";
        String RegistrationWizard4 = "RegistrationWizard4";
        String RegistrationWizard5 = "RegistrationWizard5";
        String RegistrationWizard6 = "RegistrationWizard6";

        // settings screens
        String Settings = "Settings";
        String EditUsername = "EditUsername";
        String EditEmailAddress = "EditEmailAddress";
        String EditPassword = "EditPassword";
        String EditBirthdate = "EditBirthdate";
        String EditNationality = "EditNationality";
        String EditMartialStatus = "EditMartialStatus";
        String EditBodySize = "EditBodySize";
        String EditTallness = "EditTallness";
        String EditHairColor = "EditHairColor";
        String EditEyeColor= "EditEyeColor";
        String PrivacySettings = "PrivacySettings";
        String SearchLocationSettings = "SearchLocationSettings";
        String InAppPurchases = "In-AppPurchases";
        String MoreRings = "MoreDirectMessages";
        String TermsAndConditions = "TermsAndConditions";
        String PrivacyPolicy = "PrivacyPolicy";
        String AboutApp = "AboutApp";

        String SuperLike="DirectMessages";


    }

    /**
     * These six are static but not final, so they keep the listed values only until some code
     * assigns new ones.
     */
    public static String USER_WHO_HAVE_PURCHASE_ID = "User Who Have Purchase Id";
    public static String PURCHASE_ID = "purchase_id";
    public static String HAVE_PURCHASE="Have Purchase";
    public static String HAVE_RINGS_PURCHASE = "Have Rings Purchase";
    public static String USER_WHO_HAVE_RINGS_PURCHASE_ID="User Who Have Rings Purchase Id";
    public static String OFFER_ID="Offer_id";

    // Colors of the eye
    // ==========================
    public static final String BLACKEYE = "1";
    public static final String HAZELEYE = "3";
    public static final String BROWNEYE = "2";
    public static final String BLUEEYE = "4";
    public static final String GREENEYE = "5";

    // Hair types color return by server
    // ========================================
    public static final String BLACKHAIR           = "1";
    public static final String GOLDHAIR            = "2";
    public static final String BROWNHAIR           = "3";
    public static final String BLONDHAIR           = "4";
    public static final String WHITEHAIR           = "5";
    public static final String GRAYHAIR            = "6";
    public static final String REDHAIR             = "7";

    // Body types return by server
    // ========================================
    public static final String ABOVEAVERAGEBODY   = "1";
    public static final String AVERAGEBODY        = "2";
    public static final String ATHLETEBODY        = "3";
    public static final String THINBODY           = "4";

    /**
     * ScreenType and ViewType both declare PrivacyAndPolicy and TermsAndConditions, but as
     * separate enums their constants are neither interchangeable nor equal.
     */
    public enum ScreenType {

        PrivacyAndPolicy,
        TermsAndConditions
    }

    public static final int GROUPS_FRAGMENT_POSITION = 3;

    public enum ViewType {
     SplashScreen, SettingsScreen,MainScreen,SearchSettingsScreen,PrivacyAndPolicy,TermsAndConditions

    }



}
