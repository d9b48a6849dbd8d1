/*
 * Gson model of a reply carrying a success flag and a numeric user id; its keys are capitalized,
 * unlike the leaderboard reply's isSuccess, and Gson matches keys case-sensitively.
 */
package com.cyrovex.unblockme.GetterSetter;

public class UserIdResponse{

    @com.google.gson.annotations.SerializedName("IsSuccess")
    @com.google.gson.annotations.Expose
    private Boolean success;
    @com.google.gson.annotations.SerializedName("UserId")
    @com.google.gson.annotations.Expose
    private Integer userId;

    
    public Boolean getSuccess() {
        return success;
    }

    
    public Integer getUserId() {
        return userId;
    }


}
