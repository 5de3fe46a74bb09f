/*
 * Robolectric tests of posting a study group as a status. The status screen starts the group
 * composer for a result. The test starts that composer itself from the recorded intent, then
 * either fills it in or picks an existing group, and hands the composer's result back to the
 * status screen. Posting then goes through posted, which reads the first feed row held by the test
 * backend and returns its group id, so each test can check what the backend stored.
 */
package com.dalvilor.dalvilor.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostOpenGroupActivity;
import com.dalvilor.dalvilor.activity.PostStatusActivity;
import com.dalvilor.dalvilor.activity.SelectStudyGroupActivity;
import com.dalvilor.dalvilor.enums.GroupType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyGroupTest extends ChatCase {

    @Test
    public void postsANewStudyGroup() throws Exception {
        // The status screen only records the composer request. The test starts the composer itself
        // from composing.intent, and the same intent later matches the result handed back.
        PostStatusActivity post = start(PostStatusActivity.class, new Intent(app, PostStatusActivity.class));
        post.findViewById(R.id.createGroup).performClick();
        ShadowActivity.IntentForResult composing = shadowOf(post).getNextStartedActivityForResult();
        PostOpenGroupActivity compose = start(PostOpenGroupActivity.class, composing.intent);
        TextView next = compose.findViewById(R.id.btn_next);
        // Next starts disabled, before any name is typed.
        assertFalse(next.isEnabled());
        ((EditText) compose.findViewById(R.id.edt_group_name)).setText("Algebra circle");
        compose.findViewById(R.id.camera_layout).performClick();
        // Answers the camera layout's request with a cropped picture, which the backend stores
        // under its files URL, as checked below.
        GroupTest.answer(compose, cropped(picture("algebra.jpg")));
        next.performClick();
        // After Next, the member choice is answered with a comma-separated id list of me and ben,
        // which is why ben gets the group in activeGroups.
        GroupTest.answer(compose, new Intent().putExtra("members", id(me) + "," + id(ben)));
        // The result must go back with composing.intent so the status screen matches it to the
        // request it started.
        shadowOf(post).receiveResult(composing.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        assertTrue(texts(post).contains("Algebra circle"));

        String g = posted(post);
        assertEquals("Algebra circle", read("groups/" + g + "/details/name"));
        assertTrue(((String) read("groups/" + g + "/details/image")).startsWith(backend.url() + "files/"));
        assertEquals(Boolean.TRUE, read("activeGroups/" + id(ben) + "/" + g));
        // A new study group made this way is stored as a public group.
        assertEquals(Boolean.TRUE, read("groups/" + g + "/isPublicGroup"));
    }

    @Test
    public void postsOneOfMyStudyGroups() {
        // A plain group chat that the study-group picker must leave out, as checked below.
        group("Just chatting", GroupType.GROUP_CHAT, me, ben);
        String g = group("Bio study", GroupType.STUDY_GROUP, me, ben, cy);
        PostStatusActivity post = start(PostStatusActivity.class, new Intent(app, PostStatusActivity.class));
        post.findViewById(R.id.createGroup).performClick();
        ShadowActivity.IntentForResult composing = shadowOf(post).getNextStartedActivityForResult();
        PostOpenGroupActivity compose = start(PostOpenGroupActivity.class, composing.intent);
        // The share button shows only once loading ends, so the test waits for it instead of
        // clicking at once.
        waitFor(() -> compose.findViewById(R.id.share_study_group).isShown());
        compose.findViewById(R.id.share_study_group).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        SelectStudyGroupActivity select = start(SelectStudyGroupActivity.class, pick.intent);
        waitFor(() -> texts(select).contains("Bio study"));
        assertFalse(texts(select).contains("Just chatting"));
        clickRow(select, "Bio study");
        shadowOf(compose).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Picking a group alone finishes the composer with RESULT_OK; no name or picture is
        // needed.
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        shadowOf(post).receiveResult(composing.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        // The status shows the picked group's member count through the app's plural string: three,
        // for me, ben and cy.
        assertTrue(texts(post).contains(app.getResources().getQuantityString(R.plurals.members, 3, 3)));

        // The feed points at the existing group's id, so no new group is made.
        assertEquals(g, posted(post));
    }

    /** Posts the composed status; returns the group id of the study-group feed it made. */
    private String posted(PostStatusActivity post) {
        // Posts from the menu and waits for the screen to finish. The feed row read next is row 0,
        // so each test must post exactly one feed.
        shadowOf(post).clickMenuItem(R.id.action_post);
        waitFor(post::isFinishing);
        JsonObject status = backend.table("feeds").rows().get(0).getAsJsonObject("actionObject");
        assertEquals("study-group", status.get("statusType").getAsString());
        return status.get("groupId").getAsString();
    }
}
