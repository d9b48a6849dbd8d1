/*
 * Gson model for one entry of the more-games list, mapping the JSON keys PACKAGE and IMG_URL to a
 * package name and an image address.
 */
package com.cyrovex.unblockme.api;

/**
 * One entry of the more-games list.
 */
public class GamePackage {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("PACKAGE")
    private String packageName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("IMG_URL")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

}
