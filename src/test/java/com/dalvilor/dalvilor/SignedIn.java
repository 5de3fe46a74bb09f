/*
 * Creates users in the backend and signs one in on the device. It takes the backend's sign-in
 * reply and writes its token, user id, onboarding flags and user JSON into the app's preferences.
 * It then starts the Firebase sign-in with the reply's custom token.
 */
package com.dalvilor.dalvilor;

import android.content.Context;

import com.dalvilor.dalvilor.pojo.response.user.OnBoarding;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import backend.Backend;
import backend.SignIn;

/** A backend user, and the state FragmentSignIn leaves after a successful sign-in: its prefs and the Firebase sign-in. */
public class SignedIn {

    public static final String PASSWORD = "password1";

    public static JsonObject newUser(String firstName, String lastName) {
        return Backend.get().addUser(firstName, lastName,
                (firstName + "." + lastName).toLowerCase() + "@example.org", PASSWORD, "1", "2025550143");
    }

    /**
     * Returns the user it was given, so calls chain as in SignedIn.as(app, SignedIn.newUser(...)).
     * The Firebase sign-in is only started here, not awaited.
     */
    public static JsonObject as(Context context, JsonObject user) {
        JsonObject login = SignIn.reply(Backend.get(), user);
        User u = new Gson().fromJson(login.get("user"), User.class);
        OnBoarding onboarding = u.getInfo().getOnboarding();
        MySharedPreference pref = MySharedPreference.getInstance(context);
        pref.setLogin(true);
        pref.setToken(login.get("token").getAsString());
        pref.setUserId(u.getId());
        pref.setCourseAdded(onboarding.isCourse());
        pref.setClosed(onboarding.isOnBoardingClosed());
        pref.setProfileCompleted(onboarding.isProfile());
        pref.setUser(new Gson().toJson(u));
        FirebaseAuth.getInstance().signInWithCustomToken(login.get("firebaseToken").getAsString());
        return user;
    }
}
