/*
 * Carries the text, image, product identifiers and visibility flag for an offer dialog. Every
 * String getter except getDialogTitle turns a null field into an empty string and stores it, so
 * callers receive "" rather than null. getDialogTitle can still return null, and isShowDialog
 * defaults to false.
 */
package com.belsavik.telecom.zawajcom.object;

public class OfferPackage {
    private String dialogTitle;

    public String getDialogTitle() {
        // Unlike the other String getters in this class, returns null when no title was set.
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogDescription() {
        if(dialogDescription==null){
            dialogDescription = "";
        }
        return dialogDescription;
    }

    public void setDialogDescription(String dialogDescription) {
        this.dialogDescription = dialogDescription;
    }

    public String getDialogImage() {
        if(dialogImage==null){
            dialogImage = "";
        }
        return dialogImage;
    }

    public void setDialogImage(String dialogImage) {
        this.dialogImage = dialogImage;
    }

    public String getCancelLabel() {
        if(cancelLabel==null){
            cancelLabel = "";
        }
        return cancelLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public String getBuyLabel() {
        if(buyLabel==null){
            buyLabel = "";
        }
        return buyLabel;
    }

    public void setBuyLabel(String buyLabel) {
        this.buyLabel = buyLabel;
    }

    public String getPackageId() {
        if(packageId==null){
            packageId = "";
        }
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageSKU() {
        // Reads and writes the packageAndroidSKU field, so the accessor name and the field name
        // differ; null becomes "" on read.
        if(packageAndroidSKU==null){
            packageAndroidSKU = "";
        }
        return packageAndroidSKU;
    }

    public void setPackageSKU(String packageSKU) {
        this.packageAndroidSKU = packageSKU;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    private String dialogDescription;
    private String dialogImage;
    private String cancelLabel;
    private String buyLabel;
    private String packageId;
    private String packageAndroidSKU;
    /**
     * Defaults to false until setShowDialog(true) is called.
     */
    private boolean showDialog;
}
