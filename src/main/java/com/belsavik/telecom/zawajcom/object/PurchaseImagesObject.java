/*
 * Pairs two int values, feature_image and package_image, through plain getters and setters; both
 * read as 0 until set.
 */
package com.belsavik.telecom.zawajcom.object;

public class PurchaseImagesObject {
    public int getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(int feature_image) {
        this.feature_image = feature_image;
    }

    public int getPackage_image() {
        return package_image;
    }

    public void setPackage_image(int package_image) {
        this.package_image = package_image;
    }

    private int feature_image;
    private int package_image;
}
