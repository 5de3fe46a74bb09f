/*
 * Robolectric tests of the about, help and feedback screens, using the backend tables and
 * SettingsCase's view helpers. About rows open the website, show the version, or open fragments
 * that load the terms and privacy pages into a WebView, which page() reads back. Offline tests
 * switch off the network and check the toast and the loading dialog, including a failure that
 * comes back after the screen is destroyed. Help and feedback tests check what is saved in
 * preferences and what reaches the feedback table.
 */
package com.dalvilor.dalvilor.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.AboutActivity;
import com.dalvilor.dalvilor.activity.HelpActivity;
import com.dalvilor.dalvilor.activity.SendFeedbackActivity;
import com.dalvilor.dalvilor.fragment.about_fragments.LoadPolicyFragment;
import com.dalvilor.dalvilor.fragment.feedback_fragments.FeedbackSubmitFragment;
import com.dalvilor.dalvilor.fragment.webview_fragments.LoadTermsOfServicesFragment;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiClient;
import com.dalvilor.dalvilor.utils.BuildConfigUtil;
import com.google.gson.JsonObject;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutHelpFeedbackTest extends SettingsCase {

    /**
     * The pages are loaded as HTML data rather than by URL, so the data of the last
     * loadDataWithBaseURL is polled and returned.
     */
    private static String page(AboutActivity about) {
        WebView web = view(about, R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutRowsOpenTheWebsiteAndShowTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Row 1 starts a view intent for the website.
        clickRow(about, 1);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.campus-app.example", site.getDataString());
        android.support.v7.widget.RecyclerView list = view(about, R.id.recycler_view);
        // Row 5 shows the app version as its title.
        clickRow(about, 5);
        assertEquals(BuildConfigUtil.getVersion(), ((android.widget.TextView) list.findViewHolderForAdapterPosition(5)
                .itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void termsOfServiceShowTheServersPage() {
        JsonObject tos = new JsonObject();
        tos.addProperty("data", "<h2>Terms of service</h2><p>Updated today</p>");
        // Seeds the terms page the backend serves under the tos key.
        backend.table("app").put("tos", tos);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        clickRow(about, 3);
        assertTrue(top(about) instanceof LoadTermsOfServicesFragment);
        assertEquals("Terms of Service", about.getTitle().toString());
        // page() returns the same last loaded data each time, so both checks read one page.
        assertTrue(page(about).contains("Terms of service"));
        assertTrue(page(about).contains("Updated today"));
    }

    @Test
    public void termsOfServiceOfflineSayNoInternetAndHideTheLoadingDialog() {
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        clickRow(about, 3);
        waitFor(() -> about.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed after the failure, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void termsThatFailAfterTheScreenIsGoneShowNothing() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        RecyclerView list = view(controller.get(), R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions(); // the terms are asked for
        controller.pause().stop().destroy(); // and the screen is gone before the failure comes back
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient(app).callFactory()).dispatcher();
        // Waits until the client's dispatcher has no running or queued calls, so the failure has
        // come back.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Runs any callbacks posted to the main looper, so a late toast would have appeared by
        // now.
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void privacyPolicyIsShownAndKeptForNextTime() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        clickRow(about, 4);
        assertTrue(top(about) instanceof LoadPolicyFragment);
        assertTrue(page(about).contains("Privacy policy"));
        // The privacy page is also saved in preferences for the next visit.
        assertTrue(MySharedPreference.getInstance(app).getPolicy("").contains("Privacy policy"));
    }

    @Test
    public void helpLoadsTheHelpPageNamedByTheStatusJson() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = view(help, R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The help page URL is built on the backend's base URL, taken from the help JSON, which is
        // saved as well.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.url()));
        assertTrue(MySharedPreference.getInstance(app).getHelpJson("").contains("helpURL"));
    }

    @Test
    public void feedbackIsSentWithItsChoiceAndTheActivityCloses() {
        SendFeedbackActivity s = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        click(s, R.id.sad);
        assertTrue(top(s) instanceof FeedbackSubmitFragment);
        // Picking the sad face opens the submit fragment with the matching prompt.
        assertEquals(s.getString(R.string.feedback_content2), StartedDirectlyTest.text(s, R.id.content));
        shadowOf(s).clickMenuItem(R.id.action_send);
        // Sending with no text is rejected with a toast and no request is made.
        assertEquals("please enter something ", ShadowToast.getTextOfLatestToast());
        // The feedback text is typed into the view with id email.
        type(s, R.id.email, "The schedule tab is slow");
        shadowOf(s).clickMenuItem(R.id.action_send);
        waitFor(() -> dialog() != null && dialog().isShowing());
        JsonObject sent = backend.table("feedback").rows().get(0);
        // The sad choice is sent as the action "hate".
        assertEquals("hate", sent.get("action").getAsString());
        assertEquals("The schedule tab is slow", sent.get("text").getAsString());
        // Confirming the dialog shown after sending closes the activity.
        confirm();
        assertTrue(s.isFinishing());
    }
}
