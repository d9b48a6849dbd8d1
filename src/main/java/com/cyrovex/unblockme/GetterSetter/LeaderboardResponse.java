/*
 * Top-level reply of the leaderboard request, deserialized by Gson: a success flag, whether the
 * user is in the top ten, the list of entries and the user's own rank record.
 */
package com.cyrovex.unblockme.GetterSetter;

import java.util.List;

public class LeaderboardResponse {

    @com.google.gson.annotations.SerializedName("isSuccess")
    @com.google.gson.annotations.Expose
    private Boolean success;
    @com.google.gson.annotations.SerializedName("is_user_in_top_10")
    @com.google.gson.annotations.Expose
    private Boolean userInTop10;
    /**
     * Stays null when the reply has no leaderboard key, so readers must check before iterating.
     */
    @com.google.gson.annotations.SerializedName("leaderboard")
    @com.google.gson.annotations.Expose
    private List<LeaderboardEntry> leaderboard = null;
    @com.google.gson.annotations.SerializedName("user_rank")
    @com.google.gson.annotations.Expose
    private UserRank userRank;

    
    public Boolean getSuccess() {
        return success;
    }

    
    public Boolean getUserInTop10() {
        return userInTop10;
    }

    
    public List<LeaderboardEntry> getLeaderboard() {
        return leaderboard;
    }

    
    public UserRank getUserRank() {
        return userRank;
    }

}
