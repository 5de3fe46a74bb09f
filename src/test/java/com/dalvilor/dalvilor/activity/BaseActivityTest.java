/*
 * Checks that a signed-in user's Firebase value users/<uid>/status reads 1 while a BaseActivity is
 * resumed and 0 once it is paused.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.SignedIn;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BaseActivityTest extends AppTestCase {

    /**
     * Holds the last status the listener saw. It is written when waitFor idles the main looper.
     */
    private Object status;

    @Test
    public void signedInUserIsOnlineWhileAScreenIsInFront() {
        String uid = SignedIn.as(app, SignedIn.newUser("Ada", "Byron")).get("_id").getAsString();
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/status").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                status = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        // Firebase hands whole numbers back as Long, so the check compares against Long values,
        // not ints.
        waitFor(() -> Long.valueOf(1).equals(status));
        screen.pause();
        waitFor(() -> Long.valueOf(0).equals(status));
    }
}
