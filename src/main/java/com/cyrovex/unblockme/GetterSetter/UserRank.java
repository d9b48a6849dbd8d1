package com.cyrovex.unblockme.GetterSetter;

import androidx.annotation.Keep;

@Keep
public class UserRank {

    @c.a.e.v.c_2("name")
    @c.a.e.v.a_2
    private String name;
    @c.a.e.v.c_2("photo")
    @c.a.e.v.a_2
    private String photo;
    @c.a.e.v.c_2("points")
    @c.a.e.v.a_2
    private Integer points;
    @c.a.e.v.c_2("rank")
    @c.a.e.v.a_2
    private Integer rank;
    @c.a.e.v.c_2("achi_level")
    @c.a.e.v.a_2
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
