/*
 * One leaderboard row as parsed by Gson from JSON; each private field is filled by reflection from
 * the key named in its SerializedName annotation, and only getters are exposed.
 */
package com.cyrovex.unblockme.GetterSetter;

public class LeaderboardEntry {

    @com.google.gson.annotations.SerializedName("rank")
    @com.google.gson.annotations.Expose
    private Integer rank;
    @com.google.gson.annotations.SerializedName("name")
    @com.google.gson.annotations.Expose
    private String name;
    @com.google.gson.annotations.SerializedName("photo")
    @com.google.gson.annotations.Expose
    private String photo;
    @com.google.gson.annotations.SerializedName("points")
    @com.google.gson.annotations.Expose
    private Integer points;
    /**
     * The JSON key achi_level maps to achiLevel; the leaderboard adapter turns values 1 to 3 into
     * gold, silver and bronze medals.
     */
    @com.google.gson.annotations.SerializedName("achi_level")
    @com.google.gson.annotations.Expose
    private Integer achiLevel;

    public Integer getAchiLevel() {
        return achiLevel;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getPoints() {
        return points;
    }

    public Integer getRank() {
        return rank;
    }

}
