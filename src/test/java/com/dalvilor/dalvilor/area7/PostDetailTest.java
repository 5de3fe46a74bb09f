package com.dalvilor.dalvilor.area7;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class PostDetailTest extends Area7Case {

    private StatusDetailActivity open(String id) {
        Intent intent = new Intent(app, StatusDetailActivity.class).putExtra("id", id).putExtra("position", 6);
        return Robolectric.buildActivity(StatusDetailActivity.class, intent).setup().get();
    }

    @Test
    public void commentThenDeleteOwnComment() {
        JsonObject p = post(friend, "hello");
        StatusDetailActivity detail = open(id(p));
        waitFor(() -> "hello".equals(text(detail.getWindow().getDecorView(), R.id.status_desc)));
        assertFalse(detail.findViewById(R.id.send_button).isEnabled());
        ((EditText) detail.findViewById(R.id.edt_comment)).setText("nice one");
        detail.findViewById(R.id.send_button).performClick();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("nice one", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.comment));
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, p.getAsJsonObject("actionObject").getAsJsonArray("comments").size());
    }

    @Test
    public void someoneElsesCommentCannotBeDeleted() {
        JsonObject p = post(me, "mine");
        comment(friend, p, "from Ben");
        StatusDetailActivity detail = open(id(p));
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        ShadowDialog.reset();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingPostSaysItNoLongerExistsAndCloses() {
        StatusDetailActivity detail = open("000000000000000000000000");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        waitFor(detail::isFinishing);
    }
}
