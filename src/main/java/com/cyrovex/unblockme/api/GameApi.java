package com.cyrovex.unblockme.api;

import com.cyrovex.unblockme.GetterSetter.LeaderboardResponse;
import com.cyrovex.unblockme.GetterSetter.UserIdResponse;

import h.q.e_2;
import h.q.h_2;
import h.q.l;
import h.q.q;

import java.util.List;

/**
 * Retrofit endpoints of the game's web APIs.
 */
public interface GameApi {

    /**
     * Fetches the more-games list for the given package.
     *
     * @return a call to fetch the data
     */
    @e_2("api.php?get_more_games")
    h.b_2<PackageList> fetchMoreGames(@q("package") String packageName);

    /**
     * Posts the player's points and achievements.
     *
     * @return a call to fetch the data
     */
    @h.q.d_2
    @l("api.php")
    h.b_2<LeaderboardResponse> updatePoints(
            @h_2("Authorization") String authorization,
            @h.q.b_2("updateMyPoints") int points,
            @h.q.b_2("my_achive[]") List<Integer> achievements,
            @h.q.b_2("ubmeID") int userId);


    /**
     * Sends the player's email, name and photo with the authorization header. The reply is read as
     * a UserIdResponse.
     */
    @h.q.d_2
    @l("api.php")
    h.b_2<UserIdResponse> updateUser(
            @h_2("Authorization") String authorization,
            @h.q.b_2("emailid") String emailId,
            @h.q.b_2("name") String name,
            @h.q.b_2("userphoto") String userPhoto);

}
