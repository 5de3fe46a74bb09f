/*
 * Tests that the local Dao keeps what the loading runnables hand it. Users are made in the test
 * backend, then turned into app User objects through Backend.publicUser and Gson. Each runnable is
 * run directly on the test thread, with a null first argument and the app context.
 */
package com.dalvilor.dalvilor.database;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.runnable.LoadFriendsRunnable;
import com.dalvilor.dalvilor.runnable.LoadNotesRunnable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DaoTest extends AppTestCase {

    /**
     * Creates a backend user and gives its profile image a thumbnail under the backend files URL.
     * It then converts the public view of that user to User.
     */
    private User user(String first, String last) {
        JsonObject json = backend.addUser(first, last, first.toLowerCase() + "@example.org", "password1", "1", "2025550143");
        json.getAsJsonObject("profileImage").addProperty("thumbnail", backend.url() + "files/small-" + first);
        return new Gson().fromJson(Backend.publicUser(json), User.class);
    }

    @Test
    public void loadedFriendsReplaceTheKeptOnesForLaterScreens() {
        User ann = user("Ann", "Lee");
        User bob = user("Bob", "Roy");
        User eve = user("Eve", "Fox");
        new LoadFriendsRunnable(null, Arrays.asList(ann, bob), app).run();
        // The second load replaces the first: Ann, who was only in the first list, is gone, and
        // the order follows the second list, Bob then Eve.
        new LoadFriendsRunnable(null, Arrays.asList(bob, eve), app).run();

        List<TableFriend> friends = Dao.getInstance(app).getFriendList();
        assertEquals(Arrays.asList(new TableFriend(bob.getId(), null), new TableFriend(eve.getId(), null)), friends);
        // The stored row keeps the full name and both image URLs taken from the loaded user.
        assertEquals("Eve Fox", friends.get(1).getFullName());
        assertEquals(eve.getProfileImage().getThumbnail(), friends.get(1).getImageThumbnail());
        assertEquals(eve.getProfileImage().getOriginal(), friends.get(1).getImageOriginal());
        assertTrue(Dao.getInstance(app).isMyFriend(bob.getId()));
        assertFalse(Dao.getInstance(app).isMyFriend(ann.getId()));
    }

    @Test
    public void aNoteTheServerSendsWithoutADescriptionIsKeptWithTheOthers() {
        User ann = user("Ann", "Lee");
        // The two notes differ only in title and description; the first gets a JSON null
        // description.
        NotePopulated[] notes = new NotePopulated[2];
        for (int i = 0; i < 2; i++) {
            JsonObject note = new JsonObject();
            note.addProperty("_id", Backend.newId());
            note.addProperty("title", "Note " + i);
            note.addProperty("description", i == 0 ? null : "Chapter 3"); // a typed note may come without one
            note.addProperty("noteBody", "F = m a");
            note.addProperty("noteType", "typed");
            note.add("tags", new JsonArray());
            note.add("files", new JsonArray());
            note.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            note.add("userId", new Gson().toJsonTree(ann));
            notes[i] = new Gson().fromJson(note, NotePopulated.class);
        }
        new LoadNotesRunnable(null, Arrays.asList(notes), app).run();
        // Both notes are kept, including the one without a description.
        assertEquals(2, Dao.getInstance(app).getNotesList().size());
    }
}
