// Stands in for what the backend does at sign-in: a session, the Firebase custom token, and users/{uid} in Firebase.
package backend;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

public class SignIn {

    /** Signs the user in: writes users/{uid} {name, username, photourl}; returns ResponseLogin's {token, firebaseToken, user}. */
    public static JsonObject reply(Backend b, JsonObject user) {
        String id = user.get("_id").getAsString();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("users").child(id);
        ref.child("name").setValue(user.getAsJsonObject("personal").get("fullName").getAsString());
        ref.child("username").setValue(user.get("username").getAsString());
        ref.child("photourl").setValue(user.getAsJsonObject("profileImage").get("thumbnail").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", b.newSession(id));
        reply.addProperty("firebaseToken", Backend.firebaseToken(id));
        reply.add("user", Backend.publicUser(user));
        return reply;
    }
}
