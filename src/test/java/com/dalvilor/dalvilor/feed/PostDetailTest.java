/*
 * Covers the post detail screens: commenting and deleting one's own comment, long-pressing
 * another's comment, hiding a shared note, and opening a post removed after Home loaded. Status
 * posts open StatusDetailActivity through openPost or a row tap, while a ShareNote feed opens
 * PostDetailActivity. Each screen is built from the intent Home recorded. Results are checked in
 * the comment lists, in Home's row state and in the backend records.
 */
package com.dalvilor.dalvilor.feed;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostDetailActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailTest extends FeedCase {

    @Test
    public void commentThenDeleteOwnComment() {
        JsonObject p = post(friend, "hello");
        StatusDetailActivity detail = openPost();
        waitFor(() -> "hello".equals(text(detail.getWindow().getDecorView(), R.id.status_desc)));
        // Send stays disabled while the comment box is empty.
        assertFalse(detail.findViewById(R.id.send_button).isEnabled());
        ((EditText) detail.findViewById(R.id.edt_comment)).setText("nice one");
        detail.findViewById(R.id.send_button).performClick();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The test waits until the new comment is in the list and its row is bound before reading
        // it.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("nice one", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.comment));
        // A long press on one's own comment offers deletion, which is then confirmed.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The comment is gone from the post in the backend too.
        assertEquals(0, p.getAsJsonObject("actionObject").getAsJsonArray("comments").size());
    }

    @Test
    public void someoneElsesCommentCannotBeDeleted() {
        JsonObject p = post(me, "mine");
        // Ben's comment on Ana's own post; owning the post does not let Ana delete it.
        comment(friend, p, "from Ben");
        StatusDetailActivity detail = openPost();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // Clears the recorded dialogs, so a null latest dialog shows that the long press opened
        // none.
        ShadowDialog.reset();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hidingASharedNoteInItsDetailHidesItInHome() {
        JsonObject shared = new JsonObject();
        shared.addProperty("$note", id(note(friend, "Cell biology")));
        // A ShareNote feed pointing at Ben's note by its _id under $note.
        FeedRoutes.addFeed(backend, friend, "ShareNote", shared, "friends", null);
        openHome();
        waitForRows(1);
        row(6).findViewById(R.id.itemView).performClick();
        // Shared notes open PostDetailActivity, not the status screen.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> "Cell biology".equals(text(detail.findViewById(R.id.notes), R.id.txt_title)));
        // Hiding from the detail closes it, and Home's row turns into the hidden placeholder.
        shadowOf(detail).clickMenuItem(R.id.action_hide);
        waitFor(detail::isFinishing);
        waitFor(() -> row(6).findViewById(R.id.hidden_post).getVisibility() == View.VISIBLE);
    }

    @Test
    public void postDeletedMeanwhileSaysItNoLongerExistsAndCloses() {
        JsonObject p = post(friend, "soon gone");
        openHome();
        waitForRows(1);
        // Removed after Home has loaded, so the row is still shown and can be tapped.
        backend.table("feeds").remove(id(p));
        row(6).findViewById(R.id.itemView).performClick();
        StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The detail finds no post and shows a support AlertDialog; accepting it closes the
        // screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm();
        waitFor(detail::isFinishing);
    }
}
