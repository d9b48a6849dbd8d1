/*
 * Requesting user's own leaderboard standing, read from the user_rank object of the leaderboard
 * reply; unlike the entry model it also has setters, so fields can be changed after parsing.
 */
package com.cyrovex.unblockme.GetterSetter;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming this class, so the Gson model survives a
 * shrunk build.
 */
@Keep
public class UserRank {

    @com.google.gson.annotations.SerializedName("name")
    @com.google.gson.annotations.Expose
    private String name;
    @com.google.gson.annotations.SerializedName("photo")
    @com.google.gson.annotations.Expose
    private String photo;
    @com.google.gson.annotations.SerializedName("points")
    @com.google.gson.annotations.Expose
    private Integer points;
    @com.google.gson.annotations.SerializedName("rank")
    @com.google.gson.annotations.Expose
    private Integer rank;
    /**
     * Boxed Integer fields stay null when the key is absent, so unboxing them without a check
     * would throw.
     */
    @com.google.gson.annotations.SerializedName("achi_level")
    @com.google.gson.annotations.Expose
    private Integer achiLevel;

    public Integer getAchiLevel() {
        return achiLevel;
    }

    public void setAchiLevel(Integer achiLevel) {
        this.achiLevel = achiLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

}
