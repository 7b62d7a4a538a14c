/*
 * Describes one ring bundle offer: id, name, ring count, price and the store product ids for each
 * platform. Each of the six getters replaces a null field with "" and stores it, so none of them
 * returns null. Every value, including the ring count, is kept as a String.
 */
package com.belsavik.telecom.zawajcom.object;

public class RingsOffersObjects {
    public String getOffer_id() {
        if(offer_id == null){
            offer_id = "";
        }
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getName() {
        if(name == null){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber_of_rings() {
        // Kept as text; an unset count reads as "", so Integer.parseInt on it would throw
        // NumberFormatException for an offer with no count.
        if(number_of_rings == null){
            number_of_rings = "";
        }
        return number_of_rings;
    }

    public void setNumber_of_rings(String number_of_rings) {
        this.number_of_rings = number_of_rings;
    }

    public String getPrice() {
        // Setting null and reading again yields "", since the getter rewrites the field.
        if(price == null){
            price = "";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIos_inapp_purchase_id() {
        if(ios_inapp_purchase_id == null){
            ios_inapp_purchase_id = "";
        }
        return ios_inapp_purchase_id;
    }

    public void setIos_inapp_purchase_id(String ios_inapp_purchase_id) {
        this.ios_inapp_purchase_id = ios_inapp_purchase_id;
    }

    public String getAndroid_inapp_purchase_id() {
        if(android_inapp_purchase_id == null){
            android_inapp_purchase_id = "";
        }
        return android_inapp_purchase_id;
    }

    public void setAndroid_inapp_purchase_id(String android_inapp_purchase_id) {
        this.android_inapp_purchase_id = android_inapp_purchase_id;
    }

    private String offer_id;
    private String name;
    private String number_of_rings;
    private String price;
    private String ios_inapp_purchase_id;
    private String android_inapp_purchase_id;
}
