/*
 * Base for the schedule tests; it signs in a fresh user before each test and keeps the JSON in me.
 * addEvent posts the same form fields the event editor sends, and stored copies the reply into the
 * local Dao where a screen needs it. day() builds local times relative to today. open() builds an
 * activity through Robolectric's setup lifecycle, and detail() builds the intent that opens one
 * occurrence.
 */
package com.dalvilor.dalvilor.schedule;

import android.app.Activity;
import android.content.Intent;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A signed-in user, and events made through the backend as the event editor sends them. */
public abstract class ScheduleCase extends AppTestCase {

    /**
     * One hour in milliseconds.
     */
    protected static final long HOUR = 3600000L;
    protected JsonObject me;

    @Before
    public void signIn() {
        me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
    }

    /**
     * Opens a backend session for the user and returns its token, which is sent as a bearer
     * header.
     */
    protected String token(JsonObject user) {
        return backend.newSession(user.get("_id").getAsString());
    }

    /** POST api/events; a non-zero endRepeat makes it recurring. */
    protected List<EventData> addEvent(JsonObject user, String type, String title, long start, String frequency,
                                       String days, long endRepeat) throws IOException {
        // Includes the zone so the backend reads the time unambiguously; Locale.US keeps the AM/PM
        // markers in English.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy hh:mm a Z", Locale.US);
        FormBody form = new FormBody.Builder().add("eventType", type).add("title", title).add("description", "")
                .add("recurringFrequency", frequency).add("selectedDaysList", days)
                .add("recurring", String.valueOf(endRepeat > 0)).add("notifyBefore", "60")
                .add("startDateTime", f.format(new Date(start))).add("endDateTime", f.format(new Date(start + HOUR)))
                .add("endRepeatDateTime", f.format(new Date(Math.max(endRepeat, start + HOUR))))
                .add("timezoneOffset", "GMT").build();
        Request request = new Request.Builder().url(backend.url() + "api/events")
                .header("Authorization", "Bearer " + token(user)).post(form).build();
        // Synchronous call on the test thread; the body can be read only once.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // The reply lists one EventData per occurrence; a weekly event over 15 days gives three.
        return new Gson().fromJson(body, EventListResponse.class).getData();
    }

    /** Kept locally, as the app keeps what the backend returns. */
    protected List<EventData> stored(List<EventData> events) {
        Dao.getInstance(app).insertEvents(events);
        return events;
    }

    /** Midnight plus {@code hour} hours, {@code days} days from today. */
    protected static long day(int days, int hour) {
        // For example day(2, 9) is 9:00:00.000 local time two days from now; negative days give
        // past dates.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Carries the occurrence's start as "date", so each week of a series opens separately.
     */
    protected Intent detail(EventData event) {
        return new Intent(app, com.dalvilor.dalvilor.activity.EventDetailActivity.class)
                .putExtra("id", event.getId()).putExtra("type", event.getEventType())
                .putExtra("date", event.getStartDateTime());
    }
}
