/*
 * Holds one member's profile together with the chat, match-list and ring state shown for that
 * member, as a serializable bean of mostly String fields. Two sentinel rules exist side by side.
 * Many profile setters turn the string "-1" into null. The display getters for age, date, name,
 * country, city and image instead turn "-1" into an empty string when read, and store that back.
 * The type and the match list are created on first read, so their getters never return null, and
 * the undo, badge, unread and ring setters return this so calls can be chained.
 */
package com.belsavik.telecom.zawajcom.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class MisyarObject implements Serializable {

    /**
     * Leaves every field at its declared default: type, the match list and both gallery arrays
     * null, firstUndo true, isKing, isCanBack and isDirictMessageSent false, badge and
     * numberOfRing 0.
     */
    public MisyarObject(){

    }

    /**
     * The gallery arrays stay null here, so getGalary and getPicturesGalary throw until their
     * setters are called.
     */
    public MisyarObject(int numberOfRing, boolean isKing, boolean isCanBack, String date, String name, String age, String country, String city, String imageProfile) {
        this.numberOfRing = numberOfRing;
        this.isKing = isKing;
        this.isCanBack = isCanBack;
        this.date = date;
        this.name = name;
        this.country = country;
        this.age = age;
        this.city = city;
        // The imageProfile argument fills the image field read by getImage, not profile_pic or
        // main_image.
        this.image = imageProfile;
    }
    /**
     * Unlike the other constructor, age comes before name here, so two String arguments swap
     * meaning between overloads.
     */
    public MisyarObject(int[] picturesGalary,
                        int numberOfRing,
                        boolean isKing,
                        boolean isCanBack,
                        String date,
                        String age,
                        String name,
                        String country,
                        String city,
                        String imageProfile) {
        this.numberOfRing = numberOfRing;
        this.isKing = isKing;
        this.isCanBack = isCanBack;
        this.date = date;
        this.name = name;
        this.country = country;
        this.age = age;
        this.city = city;
        this.image = imageProfile;
        // Copies the array, so later changes to the caller's array do not reach this object; a
        // null picturesGalary throws NullPointerException because its length is read before
        // copying.
        this.picturesGalary = java.util.Arrays.copyOf(picturesGalary, picturesGalary.length);
    }

    //region ItemType
    public static enum ViewType{
        Matches,Chat
    }
    /**
     * Stays null until getType or setType runs; unset, it reads as Chat.
     */
    private ViewType type;
    public ViewType getType() {
        // On first read of an unset type, Chat is stored and returned; after setType(null) the
        // next read stores Chat again.
        if(type == null){
            type = ViewType.Chat;
        }
        return type;
    }

    public void setType(ViewType type) {
        this.type = type;
    }

    private boolean isDirictMessageSent = false;
    public boolean isDirictMessageSent() {
        return isDirictMessageSent;
    }
    public void setDirictMessageSent(boolean dirictMessageSent) {
        isDirictMessageSent = dirictMessageSent;
    }

    //region Mini Undos
    private boolean firstUndo = true;
    public boolean isFirstUndo() {
        return firstUndo;
    }
    /**
     * Returns this for chaining, for example obj.setFirstUndo(false).setBadge(2).
     */
    public MisyarObject setFirstUndo(boolean firstUndo) {
        this.firstUndo = firstUndo;
        return this;
    }
    //endregion

    //region user specifications
    private String work_type;

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        // Stored exactly as given with no "-1" check, like smoker, education, economy_level and
        // has_crown, unlike setHave_kids below.
        this.work_type = work_type;
    }

    private String smoker;

    public String getSmoker() {
        return smoker;
    }

    public void setSmoker(String smoker) {
        this.smoker = smoker;
    }

    private String education;

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    private String economy_level;

    public String getEconomy_level() {
        return economy_level;
    }

    public void setEconomy_level(String economy_level) {
        this.economy_level = economy_level;
    }

    private String has_crown;

    public String getHas_crown() {
        return has_crown;
    }

    public void setHas_crown(String has_crown) {
        this.has_crown = has_crown;
    }

    private String have_kids;

    public String getHave_kids() {
        return have_kids;
    }

    public void setHave_kids(String have_kids) {
        // The sentinel "-1" becomes null, so the getter reports an absent value:
        // setHave_kids("-1") makes getHave_kids() return null, while setHave_kids("2") keeps "2".
        // A null argument throws NullPointerException, because equals is called on it.
        if (have_kids.equals("-1")){
            this.have_kids = null;
        }else {
            this.have_kids = have_kids;
        }
    }

    private String main_image;

    public String getMain_image() {
        return main_image;
    }

    public void setMain_image(String main_image) {
        this.main_image = main_image;
    }

    private String[] galary;
    public String[] getGalary() {
        // Returns a fresh copy, so writing into the result leaves the stored array unchanged.
        return Arrays.copyOf(galary,galary.length);
    }

    public void setGalary(String[] galary) {
        // Stores a copy of the argument, not the caller's array; a null argument throws
        // NullPointerException.
        this.galary = Arrays.copyOf(galary,galary.length);
    }

    //endregion

    //region meet the most personal extras
    ArrayList<MesyarMatchObject> mesyarMatchObjects;

    /**
     * Creates an empty list on first read and returns the stored list itself, not a copy, so
     * adding to the result changes this object.
     */
    public ArrayList<MesyarMatchObject> getMesyarMatchObjects() {
        if(mesyarMatchObjects == null){
            mesyarMatchObjects = new ArrayList<>();
        }
        return mesyarMatchObjects;
    }

    public void setMesyarMatchObjects(ArrayList<MesyarMatchObject> mesyarMatchObjects) {
        // Keeps the caller's list reference as is; passing null makes the next get create a fresh
        // empty list.
        this.mesyarMatchObjects = mesyarMatchObjects;
    }
    //endregion

    //region UserParameters
    @SerializedName(value = "user_id", alternate = "id")
    private String id;
    /**
     * If Gson fills these fields, it assigns them directly, so the "-1" filtering in the setters
     * below applies only to values passed through the setters.
     */
    private String access_token;
    private String username;
    private String email;
    private String first_name;
    private String last_name;
    private String phone;
    private String gender;
    private String country_code;
    private String about_me;
    private String preferences;
    private String block_status;
    private String register_date;
    private String current_package;
    private String start_date;
    private String end_date;
    private String profile_pic;
    private String cover_pic;
    private String d_o_b;
    private String last_login;
    private String badgecount;
    private String language;
    private String device_model;
    private String body_height;
    private String body_type;
    private String eyes_color;
    private String hair_color;
    private String nationality;
    private String marital_status;
    private String last_message;

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    /**
     * Per the annotation on the field, Gson fills id from either the user_id or the id JSON key
     * and writes it back under user_id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        // Same "-1" to null rule as setHave_kids; the argument must not be null.
        if (first_name.equals("-1")){
            this.first_name = null;
        }else {
            this.first_name = first_name;
        }
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        // A last name of "-1" is stored as null; an empty string is kept as "".
        if (last_name.equals("-1")){
            this.last_name = null;
        }else {
            this.last_name = last_name;
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // Only the exact string "-1" is mapped to null; values such as " -1" or "-01" are stored
        // unchanged.
        if (phone.equals("-1")){
            this.phone = null;
        }else {
            this.phone = phone;
        }
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        // The gender value is kept as free text apart from the "-1" sentinel; no other values are
        // checked.
        if (gender.equals("-1")){
            this.gender = null;
        }else {
            this.gender = gender;
        }
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        // A "-1" country code is stored as null; any other string, including null, is handled as
        // in setHave_kids.
        if (country_code.equals("-1")){
            this.country_code = null;
        }else {
            this.country_code = country_code;
        }
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (about_me.equals("-1")){
            this.about_me = null;
        }else {
            this.about_me = about_me;
        }
    }

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (preferences.equals("-1")){
            this.preferences = null;
        }else {
            this.preferences = preferences;
        }
    }

    public String getBlock_status() {
        return block_status;
    }

    public void setBlock_status(String block_status) {
        // Unlike the profile setters around it, stores "-1" as given and does not dereference the
        // argument, so null is accepted.
        this.block_status = block_status;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getCurrent_package() {
        return current_package;
    }

    public void setCurrent_package(String current_package) {
        this.current_package = current_package;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getD_o_b() {
        return d_o_b;
    }

    public void setD_o_b(String d_o_b) {
        // A "-1" date of birth becomes null; any other string, including "", is stored unparsed.
        if (d_o_b.equals("-1")){
            this.d_o_b = null;
        }else {
            this.d_o_b = d_o_b;
        }
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getBadgecount() {
        return badgecount;
    }

    public void setBadgecount(String badgecount) {
        this.badgecount = badgecount;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getBody_height() {
        return body_height;
    }

    public void setBody_height(String body_height) {
        // Height stays a String, so "-1" is the only value given special handling.
        if (body_height.equals("-1")){
            this.body_height = null;
        }else {
            this.body_height = body_height;
        }
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (body_type.equals("-1")){
            this.body_type = null;
        }else {
            this.body_type = body_type;
        }
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (eyes_color.equals("-1")){
            this.eyes_color = null;
        }else {
            this.eyes_color = eyes_color;
        }
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (hair_color.equals("-1")){
            this.hair_color = null;
        }else {
            this.hair_color = hair_color;
        }
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (nationality.equals("-1")){
            this.nationality = null;
        }else {
            this.nationality = nationality;
        }
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        // Uses the same "-1" to null rule as the other profile setters in this group.
        if (marital_status.equals("-1")){
            this.marital_status = null;
        }else {
            this.marital_status = marital_status;
        }
    }

    public String getWife_specifications() {
        return wife_specifications;
    }

    public void setWife_specifications(String wife_specifications) {
        // Uses the same "-1" to null rule as the other profile setters in this group, even though
        // the backing field is declared after this method.
        if (wife_specifications.equals("-1")){
            this.wife_specifications = null;
        }else {
            this.wife_specifications = wife_specifications;
        }
    }

    private String wife_specifications;
    //endregion

    //region conversationId and Group/Chat Items

    private String message;
    private String partnerMessage;
    /**
     * Gson maps the conversation_id JSON key to conv_id, so the Java name and the JSON key differ.
     */
    @SerializedName("conversation_id")
    private String conv_id;
    /**
     * is_me is kept as a String; no conversion to boolean happens in the shown code.
     */
    public String getIs_me() {
        return is_me;
    }

    public void setIs_me(String is_me) {
        this.is_me = is_me;
    }

    private String is_me;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getPartnerMessage() {
        return partnerMessage;
    }

    public void setPartnerMessage(String partnerMessage) {
        this.partnerMessage = partnerMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    private String mute_conv;

    public String getMute_conv() {
        return mute_conv;
    }

    public void setMute_conv(String mute_conv) {
        this.mute_conv = mute_conv;
    }

    private String interest_type;

    public String getInterest_type() {
        return interest_type;
    }

    public void setInterest_type(String interest_type) {
        this.interest_type = interest_type;
    }

    /**
     * Declared as int, so it defaults to 0 rather than null, unlike unread_conv, which stays a
     * String.
     */
    private int badge;

    public int getBadge() {
        return badge;
    }

    public MisyarObject setBadge(int badge) {
        this.badge = badge;
        return this;
    }

    private String unread_conv;

    public String getUnread_conv() {
        return unread_conv;
    }

    public MisyarObject setUnread_conv(String unread_conv) {
        this.unread_conv = unread_conv;
        return this;
    }
    //endregion

    //region picturesGalary
    private int[] picturesGalary;
    public int[] getPicturesGalary() {
        // Returns a copy; reading before any gallery is set throws, because the field stays null
        // until a setter or the array constructor runs.
        return Arrays.copyOf(picturesGalary,picturesGalary.length);
    }

    public void setPicturesGalary(int[] picturesGalary) {
        // Stores a copy of the argument; a null argument throws NullPointerException.
        this.picturesGalary = Arrays.copyOf(picturesGalary,picturesGalary.length);
    }

    //endregion

    //region SuperRing areas and items
    //region title item
    private int numberOfRing;
    /**
     * Defaults to 0 unless the first constructor, the array constructor or setNumberOfRing sets
     * it.
     */
    public int getNumberOfRing()
    {
        return this.numberOfRing;
    }
    public MisyarObject setNumberOfRing(final int numberOfRing)
    {
        this.numberOfRing = numberOfRing;
        return this;
    }

    /**
     * Defaults to false, as does isCanBack below.
     */
    private boolean isKing = false;
    public boolean isKing() {
        return this.isKing;
    }

    public MisyarObject setKing(final boolean king) {
        isKing = king;
        return this;
    }

    private boolean isCanBack = false;

    public boolean isCanBack() {
        return this.isCanBack;
    }

    public MisyarObject setCanBack(final boolean canBack) {
        isCanBack = canBack;
        return this;
    }

    /**
     * Filled from imageProfile in both constructors; it is separate from profile_pic and
     * main_image.
     */
    private String image;
    /**
     * A stored "-1" is replaced by "" and written back, so the sentinel is gone after the first
     * read: setAge("-1") then getAge() returns "" and the field now holds "". Null passes through
     * unchanged.
     */
    public String getAge() {
        if("-1".equals(age)){
            age = "";
        }
        return this.age;
    }

    public MisyarObject setAge(final String age) {
        // Stores the value as given, including "-1"; the conversion happens only when getAge reads
        // it.
        this.age = age;
        return this;
    }
    private String age;

    private String date;
    public String getDate() {
        // Same read-time "-1" to "" rewrite as getAge; null is returned as null.
        if("-1".equals(date)){
            date = "";
        }
        return this.date;
    }

    public MisyarObject setDate(final String date) {
        this.date = date;
        return this;
    }

    private String name;
    public String getName() {
        // Same read-time "-1" to "" rewrite as getAge.
        if("-1".equals(name)){
            name = "";
        }
        return this.name;
    }

    public MisyarObject setName(String name)
    {
        this.name = name;
        return this;
    }

    private String country;
    public String getCountry() {
        // Same read-time "-1" to "" rewrite as getAge.
        if("-1".equals(country)){
            country = "";
        }
        return this.country;
    }

    public MisyarObject setCountry(final String country) {
        this.country = country;
        return this;
    }

    private String city;
    public String getCity() {
        // Same read-time "-1" to "" rewrite as getAge.
        if("-1".equals(city)){
            city = "";
        }
        return this.city;
    }

    public MisyarObject setCity(final String city) {
        this.city = city;
        return this;
    }

    public String getImage() {
        // Same read-time "-1" to "" rewrite as getAge, applied to the profile image set by the
        // constructors or setImage.
        if("-1".equals(image)){
            image = "";
        }
        return this.image;
    }

    public MisyarObject setImage(final String image) {
        this.image = image;
        return this;
    }
    //endregion
    //endregion
}
