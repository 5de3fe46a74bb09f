/*
 * Drives the profile editor the way a user would and checks what it saves, both in the local
 * preference store and in the user records the backend holds. One test covers name validation,
 * picking a school through a result from the started picker, picking a class from a dialog, and a
 * refused second name change. The other sets and then removes the profile picture.
 */
package com.dalvilor.dalvilor.people;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.EditProfileActivity;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends PeopleCase {

    /**
     * Builds, creates, starts and resumes a fresh editor each call, so each call reads whatever
     * user is stored at that moment.
     */
    private EditProfileActivity open() {
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /**
     * Reads the signed-in user back from shared preferences each call, so assertions see what the
     * editor last saved rather than a cached copy.
     */
    private User stored() {
        return MySharedPreference.getInstance(app).getUser(null);
    }

    @Test
    public void editsNameSchoolAndClass() {
        // The institution must already exist in the backend table so that the id returned from the
        // school picker refers to a real row.
        JsonObject school = new JsonObject();
        school.addProperty("instituteName", "Hill School");
        school.addProperty("institutionType", "school");
        backend.table("institutions").add(school);
        EditProfileActivity screen = open();
        ((EditText) screen.findViewById(R.id.first_name)).setText("");
        // Saving with an empty first name must stop at validation and set the required-field error
        // on that field.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(app.getString(R.string.error_field_required), ((EditText) screen.findViewById(R.id.first_name)).getError());
        ((EditText) screen.findViewById(R.id.first_name)).setText("Anna");
        screen.findViewById(R.id.txt_school).performClick();
        // Feeds the school picker's result straight back, as if the user had chosen Hill School,
        // instead of running the picker screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", id(school)).putExtra("name", "Hill School"));
        screen.findViewById(R.id.txt_class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Saving runs asynchronously; the editor finishes with RESULT_OK only once the save has
        // succeeded.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Anna Ruiz", stored().getPersonal().getFullName());
        assertEquals("Hill School", stored().getFirstAcadmic().getInstitution().getInstituteName());
        assertEquals("2", stored().getFirstAcadmic().getClass_());
        // The user objects from PeopleCase are expected to change as saves reach the backend, so
        // this checks the server side as well as the preference copy.
        assertEquals("Anna Ruiz", me.getAsJsonObject("personal").get("fullName").getAsString());
        EditProfileActivity again = open();
        ((EditText) again.findViewById(R.id.first_name)).setText("Annie");
        shadowOf(again).clickMenuItem(R.id.action_save);
        // The name was just changed, so a second name change in the same session must be refused
        // with this toast.
        waitFor(() -> "You can change your name only once in 90 days".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changesAndRemovesThePicture() throws Exception {
        // A few bytes in the app cache are enough to stand in for the cropped image the crop
        // screen would return.
        File picture = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        String before = stored().getProfileImage().getThumbnail();
        EditProfileActivity screen = open();
        screen.findViewById(R.id.img_user).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", Uri.fromFile(picture)));
        // The upload is asynchronous; the stored thumbnail changing from its earlier value marks
        // it as done.
        waitFor(() -> !before.equals(stored().getProfileImage().getThumbnail()));
        assertEquals(me.getAsJsonObject("profileImage").get("thumbnail").getAsString(), stored().getProfileImage().getThumbnail());
        screen.findViewById(R.id.remove_picture).performClick();
        // Removal clears both the cached thumbnail and the backend's original image URL, leaving
        // each an empty string.
        waitFor(() -> stored().getProfileImage().getThumbnail().isEmpty());
        assertTrue(me.getAsJsonObject("profileImage").get("original").getAsString().isEmpty());
    }
}
