package com.cyrovex.unblockme.GetterSetter;

import java.util.List;

/**
 * Every field is boxed or a reference, so each getter may return null. The leaderboard list starts
 * as null, not empty.
 */
public class LeaderboardResponse {

    @c.a.e.v.c_2("isSuccess")
    @c.a.e.v.a_2
    private Boolean success;
    @c.a.e.v.c_2("is_user_in_top_10")
    @c.a.e.v.a_2
    private Boolean userInTop10;
    @c.a.e.v.c_2("leaderboard")
    @c.a.e.v.a_2
    private List<LeaderboardEntry> leaderboard = null;
    @c.a.e.v.c_2("user_rank")
    @c.a.e.v.a_2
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
