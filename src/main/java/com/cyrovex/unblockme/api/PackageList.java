/*
 * Gson model for the more-games response: a CODE integer and the ALL_PACKAGES array of GamePackage
 * entries, returned by GameApi.fetchMoreGames.
 */
package com.cyrovex.unblockme.api;

import java.util.List;

/**
 * Response of the more-games request.
 */
public class PackageList {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("CODE")
    private Integer code;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ALL_PACKAGES")
    private List<GamePackage> packages = null;

    /**
     * 
     * @return
     *     The packages
     */
    public List<GamePackage> getPackages() {
        // Null when the response carries no ALL_PACKAGES key, since the field starts as null.
        return packages;
    }

    /**
     * 
     * @return
     *     The code
     */
    public Integer getCode() {
        return code;
    }

}
