/*
 * Holds one banner's fields as strings with getters and setters. No constructor takes values, so
 * each field is null until its setter is called. packageName has a setter but no getter, so it can
 * be stored but not read back through this class.
 */
package com.example.passportmaker.pojos;

/**
 * One promotion banner on MainActivity: banner image, icon, description, package id and name, and
 * whether it is a store promotion ("1").
 */
public class BannerPojo {

    private String imageNew;
    private String packageDesc;
    private String packageId;
    private String packageName;
    private String promoApp;
    private String icon;

    public String getImageNew() {
        return imageNew;
    }

    public void setImageNew(String imageNew) {
        this.imageNew = imageNew;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Kept as text rather than a number.
     */
    public String getPromoApp() {
        return promoApp;
    }

    public void setPromoApp(String promoApp) {
        this.promoApp = promoApp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
