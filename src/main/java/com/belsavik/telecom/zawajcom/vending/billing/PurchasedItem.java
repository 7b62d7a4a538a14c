package com.belsavik.telecom.zawajcom.vending.billing;

/**
 * A store purchase sent to check_store_packages as part of a Gson JSON list: the field names are
 * the wire keys.
 */
public class PurchasedItem {

    private String originalJson;
    private String token;
    private String sku;

    public PurchasedItem() {
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
