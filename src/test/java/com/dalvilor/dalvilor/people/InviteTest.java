/*
 * Tests the invite flow: the contact picker, the list of past invitees, and the two invite entries
 * in the home drawer. The picker reads the phone's contacts through a content provider registered
 * under the contacts authority, so it sees exactly two people, each with one email. Invitations
 * end up as rows of the backend's "invitations" table, and these tests both seed that table and
 * assert on it. The home test reads the intents the drawer starts, skipping any permission request
 * that comes before them.
 */
package com.dalvilor.dalvilor.people;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.InviteFriendsActivity;
import com.dalvilor.dalvilor.activity.InviteFriendsActivity2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends PeopleCase {

    /** The phone's address book: two people with an email each. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Email lookups select by contact id in args[0]: id "1" gets Dan's address, and any
            // other id gets Eva's.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
                MatrixCursor emails = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
                emails.addRow(new Object[]{args[0].equals("1") ? "dan@example.org" : "eva@example.org"});
                return emails;
            }
            // Every other query gets the two people; has_phone_number is 0, so each contact offers
            // only its email.
            MatrixCursor people = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            people.addRow(new Object[]{"1", "Dan Reyes", 0});
            people.addRow(new Object[]{"2", "Eva Moss", 0});
            return people;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The contact picker over the phone's address book, with the permission to read it. */
    private InviteFriendsActivity picker() {
        // Registering under ContactsContract.AUTHORITY routes the picker's contact queries to the
        // provider above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Granted up front, so the picker reads contacts without stopping to ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        return Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
    }

    @Test
    public void invitesTheTickedContacts() {
        InviteFriendsActivity screen = picker();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        CheckBox dan = row(list, 0).findViewById(R.id.checkbox);
        CheckBox eva = row(list, 1).findViewById(R.id.checkbox);
        View invite = screen.findViewById(R.id.btn_invite_all);
        dan.performClick();
        eva.performClick();
        // Contacts start ticked: two clicks untick both and disable the button, and a third
        // re-ticks Eva alone, so only her address is invited.
        waitFor(() -> !invite.isEnabled());
        eva.performClick();
        waitFor(invite::isEnabled);
        invite.performClick();
        // Waits for the next screen to start; peek leaves the intent in the queue for the
        // assertion below to take.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(InviteFriendsActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, backend.table("invitations").size());
        assertEquals("eva@example.org", backend.table("invitations").rows().get(0).get("email").getAsString());
    }

    @Test
    public void aTickedContactTheSearchHidesIsInvitedToo() {
        InviteFriendsActivity screen = picker();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for the second row so that both contacts are loaded before the search runs.
        row(list, 1);
        screen.onQueryTextChange("dan");
        assertEquals(1, list.getAdapter().getItemCount());
        screen.findViewById(R.id.btn_invite_all).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Dan is the only row left after the search, yet both invitations are sent, because Eva
        // stays ticked while hidden.
        assertEquals(2, backend.table("invitations").size());
    }

    /**
     * Seeds an invitation sent by Ana that has had no reminder and no friend request yet.
     */
    private JsonObject invited(String name, String email) {
        JsonObject row = new JsonObject();
        row.addProperty("$inviter", id(me));
        row.addProperty("name", name);
        row.addProperty("email", email);
        row.addProperty("status", "already_invited");
        row.addProperty("firstInviter", true);
        row.addProperty("friendRequestSent", false);
        row.addProperty("reminded", false);
        // The object returned is the stored row itself, so later changes made by the screen show
        // up on it.
        return backend.table("invitations").add(row);
    }

    @Test
    public void showsInviteesRemindsAndBefriends() {
        JsonObject dan = invited("Dan Reyes", "dan@example.org");
        // Cara's invitation uses her account email, so the screen lists her with the
        // already-registered status rather than as a pending invitee.
        invited("Cara Lind", cara.getAsJsonObject("personal").get("email").getAsString());
        InviteFriendsActivity2 screen = Robolectric.buildActivity(InviteFriendsActivity2.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(app.getString(R.string.already_invited), text(row(list, 0), R.id.status));
        assertEquals(app.getString(R.string.timpli_user), text(row(list, 1), R.id.status));
        // For an invitee who has not joined, the action sends a reminder and flags the row as
        // reminded.
        row(list, 0).findViewById(R.id.action).performClick();
        waitFor(() -> text(row(list, 0), R.id.action).equals(app.getString(R.string.reminder_sent)));
        assertTrue(dan.get("reminded").getAsBoolean());
        // For an invitee who has joined, the action sends Cara a friend request from Ana and then
        // disables itself.
        row(list, 1).findViewById(R.id.action).performClick();
        waitFor(() -> !row(list, 1).findViewById(R.id.action).isEnabled());
        assertTrue(cara.getAsJsonArray("$requests").contains(me.get("_id")));
        // A freshly built screen still shows the request as sent, so that state is loaded from the
        // backend and not only kept in the first screen.
        RecyclerView again = Robolectric.buildActivity(InviteFriendsActivity2.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(app.getString(R.string.friend_req_sent), text(row(again, 1), R.id.action));
    }

    @Test
    public void drawerOpensThePickerOrSharesTheInviteText() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.invite_friends).performClick();
        assertEquals(InviteFriendsActivity.class.getName(), nextBesidesPermissions(home).getComponent().getClassName());
        home.findViewById(R.id.invite).performClick();
        // Runs the main-looper tasks due within the next 300 ms before looking for the chooser.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent chooser = nextBesidesPermissions(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, which carries the invite text as its text
        // extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.invite_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The next screen Home starts, past Home's own contacts permission request, which may come first. */
    private Intent nextBesidesPermissions(HomeActivity home) {
        // Each pass takes one started intent off the queue; permission-request intents are
        // discarded and the loop waits for the next.
        Intent next;
        do {
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            next = shadowOf(home).getNextStartedActivity();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }
}
