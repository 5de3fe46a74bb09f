package com.dalvilor.dalvilor.area8;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostOpenGroupActivity;
import com.dalvilor.dalvilor.activity.SelectStudyGroupActivity;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.pojo.OpenGroupData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyGroupTest extends Area8Case {

    @Test
    public void composesANewStudyGroupForAPost() throws Exception {
        PostOpenGroupActivity compose = start(PostOpenGroupActivity.class, new Intent(app, PostOpenGroupActivity.class));
        TextView next = compose.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        ((EditText) compose.findViewById(R.id.edt_group_name)).setText("Algebra circle");
        compose.findViewById(R.id.camera_layout).performClick();
        GroupTest.answer(compose, cropped(picture("algebra.jpg")));
        next.performClick();
        GroupTest.answer(compose, new Intent().putExtra("members", id(me) + "," + id(ben)));
        assertTrue(compose.isFinishing());
        OpenGroupData data = shadowOf(compose).getResultIntent().getParcelableExtra("group_data");
        assertEquals("Algebra circle", data.getGroupName());
        assertEquals(id(me) + "," + id(ben), data.getMembers());
        assertTrue(data.getImagePath().endsWith(".jpg"));
    }

    @Test
    public void picksOneOfMyStudyGroups() {
        group("Just chatting", GroupType.GROUP_CHAT, me, ben);
        String g = group("Bio study", GroupType.STUDY_GROUP, me, ben, cy);
        PostOpenGroupActivity compose = start(PostOpenGroupActivity.class, new Intent(app, PostOpenGroupActivity.class));
        waitFor(() -> compose.findViewById(R.id.share_study_group).isShown());
        compose.findViewById(R.id.share_study_group).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        SelectStudyGroupActivity select = start(SelectStudyGroupActivity.class, pick.intent);
        waitFor(() -> texts(select).contains("Bio study"));
        assertFalse(texts(select).contains("Just chatting"));
        clickRow(select, "Bio study");
        shadowOf(compose).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Intent result = shadowOf(compose).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        assertEquals(g, ((OpenGroupData) result.getParcelableExtra("group_data")).getGroupId());
        assertEquals(3, result.getIntExtra("count", 0));
    }
}
