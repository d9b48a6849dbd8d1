package com.cyrovex.unblockme.api;

import com.cyrovex.unblockme.GetterSetter.LeaderboardResponse;
import com.cyrovex.unblockme.GetterSetter.UserIdResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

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
    @GET("api.php?get_more_games")
    retrofit2.Call<PackageList> fetchMoreGames(@Query("package") String packageName);

    /**
     * Posts the player's points and achievements.
     *
     * @return a call to fetch the data
     */
    @retrofit2.http.FormUrlEncoded
    @POST("api.php")
    retrofit2.Call<LeaderboardResponse> updatePoints(
            @Header("Authorization") String authorization,
            @retrofit2.http.Field("updateMyPoints") int points,
            @retrofit2.http.Field("my_achive[]") List<Integer> achievements,
            @retrofit2.http.Field("ubmeID") int userId);


    /**
     * Sends the player's email, name and photo with the authorization header. The reply is read as
     * a UserIdResponse.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("api.php")
    retrofit2.Call<UserIdResponse> updateUser(
            @Header("Authorization") String authorization,
            @retrofit2.http.Field("emailid") String emailId,
            @retrofit2.http.Field("name") String name,
            @retrofit2.http.Field("userphoto") String userPhoto);

}
