package com.cyrovex.unblockme.GetterSetter;

/**
 * Read-only leaderboard row. LeaderboardAdapter compares achiLevel with 3, 2 and 1, which unboxes
 * it, so it must not be null when shown.
 */
public class LeaderboardEntry {

    @c.a.e.v.c_2("rank")
    @c.a.e.v.a_2
    private Integer rank;
    @c.a.e.v.c_2("name")
    @c.a.e.v.a_2
    private String name;
    @c.a.e.v.c_2("photo")
    @c.a.e.v.a_2
    private String photo;
    @c.a.e.v.c_2("points")
    @c.a.e.v.a_2
    private Integer points;
    @c.a.e.v.c_2("achi_level")
    @c.a.e.v.a_2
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
