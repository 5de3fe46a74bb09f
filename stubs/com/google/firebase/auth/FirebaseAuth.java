// Stand-in for Firebase Authentication: signs in the uid named in the custom token the backend issued.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The token is "header.payload.signature"; the payload is base64url JSON holding "uid". */
    public Task<AuthResult> signInWithCustomToken(String token) {
        final FirebaseUser user;
        try {
            // Unlike Firebase, which checks the token with its servers, this reads the uid without
            // checking the signature and completes at once.
            String[] parts = token.split("\\.");
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            user = new FirebaseUser(new JSONObject(new String(payload, StandardCharsets.UTF_8)).getString("uid"));
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(new IllegalArgumentException("The custom token format is incorrect", e));
        }
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
