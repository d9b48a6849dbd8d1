package com.cyrovex.unblockme.api;

/**
 * One entry of the more-games list.
 */
public class GamePackage {

    /**
     * These fields have no setter or initializer, so only the response mapping fills them;
     * otherwise they stay null.
     */
    @c.a.e.v.a_2
    @c.a.e.v.c_2("PACKAGE")
    private String packageName;

    @c.a.e.v.a_2
    @c.a.e.v.c_2("IMG_URL")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

}
