/*
 * Signs the player in with a Google account and registers them on the game server. The sign-in
 * button starts the Google sign-in intent with request code 1. onActivityResult passes the result
 * to handleSignInResult. On success it sends the name, email and photo URL to the server through
 * updateUser and opens LevelActivity straight away. When the reply arrives, the returned user id
 * is written under ID_USER in PrefStore, where LeaderBoardActivity reads it.
 */
package com.cyrovex.unblockme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cyrovex.unblockme.GetterSetter.UserIdResponse;
import com.cyrovex.unblockme.api.ApiClient;
import com.cyrovex.unblockme.api.GameApi;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.cyrovex.unblockme.state.PrefStore;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen implementation
 */
public class LoginActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    SignInButton signInButton;
    /**
     * Built in onCreate and needed by the sign-in button to create the sign-in intent.
     */
    private GoogleApiClient googleClient;

    // Google Sign-in implementation first -------------------------------------->>>>

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Nothing to do on connection failure
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The value 1 matches the request code used when the sign-in intent is started.
        if (requestCode == 1) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {

            GoogleSignInAccount account = result.getSignInAccount();

            // A fixed photo URL is sent when the account has no photo of its own.
            String personPhoto = "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg";
            if (account.getPhotoUrl() != null) {
                personPhoto = account.getPhotoUrl().toString();
            }
            // The name goes before the email, as registerUser takes them. The level screen opens
            // without waiting for the server, so the user id is stored whenever the reply arrives.
            registerUser(account.getDisplayName(), account.getEmail(), personPhoto);
            openLevelScreen();
        }
        else {
            // A cancelled or failed sign-in stays on this screen, so the button can be tried
            // again.
            Toast.makeText(getApplicationContext(), "Sign in cancel", Toast.LENGTH_LONG).show();
        }
    }

    private void openLevelScreen() {
        Toast.makeText(LoginActivity.this, "Login SuccessFull.........", Toast.LENGTH_SHORT).show();
        Intent setIntent = new Intent(LoginActivity.this, LevelActivity.class);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestProfile()
                .build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection errors to onConnectionFailed, which ignores them.
        builder.enableAutoManage(this, LoginActivity.this::onConnectionFailed);

        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleClient = builder.build();

        /* Login with google Button Click */
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
                // The result comes back through onActivityResult with request code 1.
                startActivityForResult(signInIntent, 1);
            }
        });
    }

    /**
     * Registers the signed-in user on the server and stores the returned user id
     * @param mName Show the user name
     * @param mEmail User's email
     * @param mPhoto User's photo
     */
    public void registerUser(String mName, String mEmail, String mPhoto){
        ApiClient.getGameRetrofit().create(GameApi.class)
                .updateUser("YOUR_API_KEY", mEmail, mName, mPhoto)
                .enqueue(new Callback<UserIdResponse>() {
                    @Override
                    public void onResponse(Call<UserIdResponse> call, Response<UserIdResponse> response) {
                        // A reply with success set to false stores nothing and shows no message;
                        // only an empty body shows a toast.
                        if (response.body() != null) {
                            if (response.body().getSuccess()) {
                                int userId = response.body().getUserId();

                                PrefStore store = new PrefStore(getApplicationContext());
                                // Overwrites any earlier id, so the last successful registration
                                // is the one the leaderboard uses.
                                store.putInt("ID_USER", userId);
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Operation has been cancelled 2 ! ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserIdResponse> call, Throwable t) {
                        // Network or parsing failures leave ID_USER unchanged, and the leaderboard
                        // sync then skips sending.
                        Toast.makeText(getApplicationContext(), "Operation has been cancelled 3 ! ", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
