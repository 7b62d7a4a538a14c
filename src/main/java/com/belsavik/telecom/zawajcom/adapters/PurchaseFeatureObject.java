package com.belsavik.telecom.zawajcom.adapters;

/**
 * One feature of a package (the images list of PurchaseObject), parsed by Gson.
 */
public class PurchaseFeatureObject {

    private String description;
    private String image_url;

    public PurchaseFeatureObject() {
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }
}
