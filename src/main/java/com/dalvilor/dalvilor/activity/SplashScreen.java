/*
 * Shows the splash layout for a fixed delay, then opens HomeActivity if preferences mark the user
 * as logged in, or ActivityAppIntro otherwise. It finishes itself so Back does not return here.
 * Meanwhile it fetches help JSON from the help backend and caches it in preferences, storing the
 * response id as the device id the first time. The navigation runnable is cancelled in onStop and
 * posted again in onRestart, so leaving during the splash delays navigation until the user
 * returns.
 */
package com.dalvilor.dalvilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.help.ResponseHelp;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiClient;
import com.dalvilor.dalvilor.rest.BackendHost;
import com.dalvilor.dalvilor.utils.NetworkUtil;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreen extends Activity {

    MySharedPreference sharedPreference;

    private final Handler handler = new Handler();
    private Runnable splashRunnable;

    // Splash screen length
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.splash_screen);
        sharedPreference = MySharedPreference.getInstance(this);
        // The request starts before the timer is posted, and navigation happens after the delay
        // whether or not it has finished.
        callApi();

        splashRunnable = new Runnable() {

            @Override
            public void run() {
                Intent mainIntent;
                if (sharedPreference.islogin(false)) {
                    mainIntent = new Intent(SplashScreen.this,
                            HomeActivity.class);
                } else
                    mainIntent = new Intent(SplashScreen.this,
                            ActivityAppIntro.class);

                SplashScreen.this.startActivity(mainIntent);
                SplashScreen.this.finish();
            }
        };
        handler.postDelayed(splashRunnable, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed the pending runnable, so it is posted again here and the full
        // three-second wait restarts.
        handler.postDelayed(splashRunnable, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(splashRunnable);
    }

    /**
     * Builds a Retrofit client for the help base URL resolved through BackendHost with Gson
     * conversion. enqueue runs the call off the main thread, and Retrofit delivers the callbacks
     * on the Android main thread, which lets them show Toasts.
     */
    private void callApi(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BackendHost.of(ApiClient.HELP_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        Call<ResponseHelp> callHelpJson = apiService.getJsonContent();
        callHelpJson.enqueue(new Callback<ResponseHelp>() {
            @Override
            public void onResponse(Call<ResponseHelp> call, Response<ResponseHelp> response) {
                if(response.isSuccessful()){
                    ResponseHelp responseHelp = response.body();
                    // The parsed body is turned back into JSON with Gson before storing, so
                    // preferences hold a string.
                    sharedPreference.setHelpJson(new Gson().toJson(responseHelp));
                    // -1 is the default for "no stored id", so the id is written only on the first
                    // successful response and later responses leave it unchanged.
                    if (sharedPreference.getDEviceStoredID(-1) == -1) {
                        sharedPreference.setDeviceStoredId(responseHelp.getId());
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseHelp> call, Throwable t) {
                // An offline device gets the fixed no-connection message; other failures show the
                // exception's own message.
                if(!NetworkUtil.isOnline(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
