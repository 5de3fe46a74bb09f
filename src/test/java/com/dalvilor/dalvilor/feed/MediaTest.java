/*
 * Follows media posts from the feed into their full-screen viewers. An image post is opened with
 * openPost and its picture tapped, and the preview intent is built into ImagePreviewActivity. A
 * video post's play button on Home starts VideoPlayerActivity. Each test compares the URL the
 * viewer receives with the original URL that backend.storeFile returned for the seeded file.
 */
package com.dalvilor.dalvilor.feed;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.ImagePreviewActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.activity.VideoPlayerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends FeedCase {

    @Test
    public void imageStatusOpensFullScreenAndTapTogglesBars() {
        JsonObject file = backend.storeFile("board.png", "image/png", new byte[]{1});
        post(friend, "image", "board", file);
        StatusDetailActivity detail = openPost();
        // Waits until the post has loaded before tapping its image.
        waitFor(() -> "board".equals(text(detail.getWindow().getDecorView(), R.id.status_desc)));
        detail.findViewById(R.id.img_status).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        // The preview receives a list of URLs; one image gives one entry, the file's original URL.
        assertEquals(file.get("original").getAsString(), preview.getStringArrayListExtra("urls").get(0));
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // The page view exists only after the pager lays it out, so the tap waits for it.
        waitFor(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        // A single tap on the page hides the top bar.
        assertEquals(View.GONE, screen.getTopBar().getVisibility());
    }

    @Test
    public void videoRowPlaysTheVideo() {
        JsonObject file = backend.storeFile("clip.mp4", "video/mp4", new byte[]{1});
        post(friend, "video", "clip", file);
        openHome();
        waitForRows(1);
        row(6).findViewById(R.id.btn_play).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The VideoView is found by type within the player's window.
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        // The player is handed the stored file's original URL.
        assertEquals(file.get("original").getAsString(), shadowOf(video).getVideoURIString());
    }
}
