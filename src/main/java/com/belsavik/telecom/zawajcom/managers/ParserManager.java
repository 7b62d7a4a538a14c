/*
 * Turns server responses, given as org.json objects and arrays, into the app's model classes by
 * handing their JSON text to Gson, and turns a push message's string map into an FcmObject. The
 * single-object parsers return null for a null input, and Gson syntax errors still reach the
 * caller. The list parsers built on one Gson call return an empty list for a null array or a Gson
 * syntax error, so callers can loop without null checks. parseUserList and parseChatSessionObjects
 * instead walk the array element by element and keep the items parsed before a failure. Each JSON
 * method builds its own Gson instance.
 */
package com.belsavik.telecom.zawajcom.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belsavik.telecom.zawajcom.fcm.FcmObject;
import com.belsavik.telecom.zawajcom.object.BlockedUsersObject;
import com.belsavik.telecom.zawajcom.object.ChatDetailsObject;
import com.belsavik.telecom.zawajcom.object.LikedUsersObject;
import com.belsavik.telecom.zawajcom.object.MesyarMatchObject;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.object.OfferPackage;
import com.belsavik.telecom.zawajcom.object.PurchaseObject;
import com.belsavik.telecom.zawajcom.object.RemaningMessagesObject;
import com.belsavik.telecom.zawajcom.object.RingsOffersObjects;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.object.UserImagesObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserManager  {
    /**
     * Static, so constructing any ParserManager replaces the context seen by every instance.
     */
    private static Context mContext;
    public ParserManager(Context context){
        mContext=context;
    }


    public  User parseUser(JSONObject jsonObject){
        // A null object gives null rather than an exception, but malformed JSON still throws
        // JsonSyntaxException out of Gson.
        if (jsonObject==null){
            return null;
        }
        // The JSONObject is turned back into text and read by a default Gson, which matches JSON
        // keys to field names, ignores keys with no field and leaves missing fields at their
        // defaults.
        return new Gson().fromJson(jsonObject.toString(), User.class);
    }
    public SearchObject parseSearch (JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        return  new Gson().fromJson(jsonObject.toString(),SearchObject.class);

    }
    public MisyarObject parseMisyar (JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        return  new Gson().fromJson(jsonObject.toString(),MisyarObject.class);

    }
    public ChatDetailsObject parseChatDetailsObject (JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        return  new Gson().fromJson(jsonObject.toString(),ChatDetailsObject.class);

    }
    public RemaningMessagesObject parseRemainingMessagesObject(JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        return  new Gson().fromJson(jsonObject.toString(),RemaningMessagesObject.class);
    }
    public ArrayList<MesyarMatchObject> parseMesyarMatchArray(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        // Stays the result when Gson throws, so a failed parse returns an empty list instead of
        // null.
        ArrayList<MesyarMatchObject> usersList = new ArrayList<>();
        Gson gson=new Gson();
        try {
            // The anonymous TypeToken subclass keeps the generic element type; with
            // ArrayList.class alone Gson would fill the list with LinkedTreeMap values instead of
            // MesyarMatchObject.
            usersList=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<MesyarMatchObject>>() {}.getType());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return usersList;
    }
    public ArrayList<ChatDetailsObject> parseChatDetailsObjectList(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        ArrayList<ChatDetailsObject> chatDetailsList = new ArrayList<>();
        Gson gson=new Gson();
        try {
            chatDetailsList=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<ChatDetailsObject>>() {}.getType());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return chatDetailsList;
    }


    public  ArrayList<UserImagesObject> parseUserImages(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        ArrayList<UserImagesObject> userImages = new ArrayList<>();
        Gson gson=new Gson();
        try {
            userImages=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<UserImagesObject>>() {}.getType());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return userImages;
    }

    public  ArrayList<PurchaseObject> parsePurchaseObjects(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        ArrayList<PurchaseObject> purchaseObjects = new ArrayList<>();
        Gson gson=new Gson();
        try {
            purchaseObjects=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<PurchaseObject>>() {}.getType());

        }
        catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return purchaseObjects;
    }



    public  ArrayList<BlockedUsersObject> parseBlockedUsersObject(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        ArrayList<BlockedUsersObject> blockedUsersList = new ArrayList<>();
        Gson gson=new Gson();
        try {
            blockedUsersList=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<BlockedUsersObject>>() {}.getType());

        }
        catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return blockedUsersList;
    }

    public  ArrayList<RingsOffersObjects> parseRingsOffersObjects(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        ArrayList<RingsOffersObjects> ringsOffers = new ArrayList<>();
        Gson gson=new Gson();
        try {
            ringsOffers=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<RingsOffersObjects>>() {}.getType());

        }
        catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return ringsOffers;
    }
    /**
     * Each element holds the profile under "user_data" and its images under "mian_image", and both
     * are read as JSON text and parsed again. An element with no image list keeps its own
     * main_image. A null array or a bad element ends the loop in the catch, which returns the
     * users parsed before it.
     */
    public ArrayList<MisyarObject> parseUserList(JSONArray jsonArray){
        ArrayList<MisyarObject> usersList = new ArrayList<>();
        Gson gson=new Gson();
        try {
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                MisyarObject misyarObject = gson.fromJson(jsonArray.getJSONObject(i).optString("user_data"), MisyarObject.class);
               ArrayList<UserImagesObject> userImagesObjects=gson.fromJson(jsonArray.getJSONObject(i).optString("mian_image"),new TypeToken<ArrayList<UserImagesObject>>() {}.getType());
                // For example, images
                // [{main_image:"0",img_name:"a.jpg"},{main_image:"1",img_name:"b.jpg"}] set the
                // user's main_image to b.jpg.
                if (userImagesObjects != null && userImagesObjects.size()>0){
                    // take the image flagged as the user's main image
                    for(UserImagesObject userImagesObject : userImagesObjects){
                        // The flag is compared as the string "1", and the loop does not stop at a
                        // match, so when several images carry the flag the last one wins.
                        if ("1".equals(userImagesObject.getMain_image())){
                            misyarObject.setMain_image(userImagesObject.getImg_name());
                        }
                    }
                }

                usersList.add(misyarObject);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return usersList;
    }
    /**
     * Each element is parsed whole, with no user_data wrapper, and every item is marked
     * ViewType.Chat; a null array throws on length() inside the try, so the result is then an
     * empty list, and a failing element keeps the items parsed before it.
     */
    public List<MisyarObject> parseChatSessionObjects(JSONArray jsonArray){
        ArrayList<MisyarObject> usersList = new ArrayList<>();
        Gson gson=new Gson();
        try {
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                MisyarObject misyarObject = gson.fromJson(jsonArray.getJSONObject(i).toString(), MisyarObject.class);
                misyarObject.setType(MisyarObject.ViewType.Chat);
                usersList.add(misyarObject);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return usersList;
    }
    /**
     * Copies each known key of the push payload only when it is present, so absent keys leave
     * FcmObject's defaults; the hyphenated keys external-link and internal-link feed
     * underscore-named setters, and data must not be null.
     */
    public FcmObject parseGCMObject(Map<String, String> data){
        FcmObject fcmObject=new FcmObject();
        if (data.containsKey("body")) {
            fcmObject.setBody(data.get("body"));
        }
        if (data.containsKey("external-link")) {
          fcmObject.setExternal_link(data.get("external-link"));
        }
        if (data.containsKey("internal-link")) {
            fcmObject.setInternal_link(data.get("internal-link"));
        }
        if (data.containsKey("type")) {
            fcmObject.setType(data.get("type"));
        }
        if (data.containsKey("sender_id")) {
            fcmObject.setSender_id(data.get("sender_id"));
        }
        if (data.containsKey("id")) {
            fcmObject.setId(data.get("id"));
        }
        if (data.containsKey("main_image")) {
            fcmObject.setMain_image(data.get("main_image"));
        }
        if (data.containsKey("age")) {
            fcmObject.setAge(data.get("age"));
        }
        if (data.containsKey("country")) {
            fcmObject.setCountry(data.get("country"));
        }
        if (data.containsKey("title")) {
            fcmObject.setTitle(data.get("title"));
        }
        if (data.containsKey("receiver_id")) {
            fcmObject.setReceiver_id(data.get("receiver_id"));
        }
        if (data.containsKey("username")) {
            fcmObject.setUsername(data.get("username"));
        }
        if (data.containsKey("message")) {
            fcmObject.setMessage(data.get("message"));
        }
        if (data.containsKey("date")) {
            fcmObject.setDate(data.get("date"));
        }
        if (data.containsKey("conv_id")) {
            fcmObject.setConv_id(data.get("conv_id"));
        }
        if (data.containsKey("chat_id")) {
            fcmObject.setChat_id(data.get("chat_id"));
        }
        if (data.containsKey("unread_conv")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric or null value, and
            // nothing here catches it, so a bad unread_conv fails the whole call.
            fcmObject.setUnread_conv(Integer.parseInt(data.get("unread_conv")));
        }

        return fcmObject;
    }
    public ArrayList<LikedUsersObject> parseLikedUserList(JSONArray jsonArray){
        if (jsonArray==null){
            return new ArrayList<>();
        }
        ArrayList<LikedUsersObject> usersList = new ArrayList<>();
        Gson gson=new Gson();
        try {
            // Gson fills each element's nested user_data and mian_image straight from the array,
            // unlike parseUserList, which reads them as strings and parses them again.
            usersList=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<LikedUsersObject>>() {}.getType());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return usersList;
    }
    public ArrayList<MisyarObject> parseMessagesRequests(JSONArray jsonArray){
        // With no null check, a null array throws NullPointerException on toString; the catch
        // turns that into this empty list.
        ArrayList<MisyarObject> list = new ArrayList<>();
        Gson gson=new Gson();
        try {
            list=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<MisyarObject>>() {}.getType());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    public OfferPackage parseOfferPackage(JSONObject jsonObject){
       // Unlike the other single-object parsers, a null argument throws NullPointerException to
       // the caller.
       return new Gson().fromJson(jsonObject.toString(),OfferPackage.class);
    }

}
