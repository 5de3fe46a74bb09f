// Stands in for the backend's notes: new (with picture parts), edit (with parts and removed files), mine, another
// user's public ones, one, import a copy, delete.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Table "notes" keeps each note in the shape the app's NotePopulated reads: {@code userId} is the writer
 * ({@code _id, personal}), {@code __course} the linked course ({@code _id, courseName}), {@code files} the pictures,
 * {@code parentNoteId} the original of an imported copy.
 */
class NoteRoutes {

    static void register(final Backend b) {
        b.route("POST", "api/notes/new", r -> {
            JsonObject note = new JsonObject();
            note.add("userId", writer(r.me()));
            note.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            note.add("files", new JsonArray());
            fill(b, r, note);
            b.table("notes").add(note);
            ScheduleRoutes.addNote(b, note);
            return reply("Note saved", note);
        });
        b.route("PUT", "api/notes/{noteId}", r -> {
            JsonObject note = mine(b, r, r.path("noteId"));
            String removed = r.field("removeFiles");
            if (removed != null) {
                List<String> ids = new ArrayList<>();
                for (String id : removed.split(",")) ids.add(id.replace("'", "").replace("\"", "").trim());
                JsonArray kept = new JsonArray();
                for (JsonElement f : note.getAsJsonArray("files")) {
                    if (!ids.contains(f.getAsJsonObject().get("_id").getAsString())) kept.add(f);
                }
                note.add("files", kept);
            }
            fill(b, r, note);
            note.addProperty("updatedOn", Backend.iso(System.currentTimeMillis()));
            return reply("Note updated", note);
        });
        b.route("GET", "api/notes/uploaded", r -> list(b, r.me().get("_id").getAsString(), true));
        b.route("GET", "api/notes/public/{id}", r -> {
            r.me();
            return list(b, r.path("id"), false);
        });
        b.route("GET", "api/notes/{id}", r -> {
            r.me();
            return reply(null, find(b, r.path("id")));
        });
        b.route("POST", "api/notes/import", r -> {
            JsonObject me = r.me();
            JsonObject original = find(b, r.required("noteId"));
            for (JsonObject n : b.table("notes").values()) {
                if (original.get("_id").equals(n.get("parentNoteId")) && owner(n).equals(me.get("_id").getAsString())) {
                    throw new Backend.Fail(409, "You already have this note");
                }
            }
            JsonObject copy = original.deepCopy();
            copy.add("userId", writer(me));
            copy.addProperty("parentNoteId", original.get("_id").getAsString());
            copy.addProperty("isPrivate", true);
            copy.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            copy.remove("updatedOn");
            b.table("notes").add(copy);
            return reply("Note imported to your notes", copy);
        });
        b.route("DELETE", "api/notes/{noteId}", r -> {
            mine(b, r, r.path("noteId"));
            b.table("notes").remove(r.path("noteId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Note deleted");
            return reply;
        });
    }

    /** Sets the fields the request names; each {@code picture<i>} part is added as a file. */
    private static void fill(Backend b, Backend.Request r, JsonObject note) {
        note.addProperty("title", r.required("title"));
        for (String key : new String[]{"description", "noteBody", "noteType", "classScheduleId"}) {
            String value = r.field(key);
            if (value != null) note.addProperty(key, value);
            else if (!note.has(key) && !key.equals("classScheduleId")) note.addProperty(key, key.equals("noteType") ? "uploaded" : "");
        }
        note.addProperty("isPrivate", "true".equals(r.field("isPrivate")));
        JsonArray tags = new JsonArray();
        for (String tag : String.valueOf(r.field("tags")).split(",")) {
            if (!tag.trim().isEmpty() && !tag.equals("null")) tags.add(tag.trim());
        }
        note.add("tags", tags);
        String courseId = r.field("course");
        JsonObject course = courseId == null ? null : b.table("courses").get(courseId);
        if (course != null) {
            JsonObject linked = new JsonObject();
            linked.addProperty("_id", courseId);
            linked.addProperty("courseName", course.get("courseName").getAsString());
            note.add("__course", linked);
        }
        for (Map.Entry<String, JsonObject> part : r.files().entrySet()) {
            if (!part.getKey().startsWith("picture")) continue;
            JsonObject file = part.getValue().deepCopy();
            // The app treats https pictures as already uploaded (kept, removable by id) and any other path as a local
            // file to send; a thumbnail named on the real host keeps that rule while the original is served from here.
            file.addProperty("thumbnail", file.get("original").getAsString().replaceFirst("^http://[^/]+/",
                    "https://api.studyapp.example/"));
            note.getAsJsonArray("files").add(file);
        }
    }

    private static JsonObject writer(JsonObject user) {
        JsonObject writer = new JsonObject();
        writer.add("_id", user.get("_id"));
        writer.add("personal", user.get("personal"));
        return writer;
    }

    private static String owner(JsonObject note) {
        return note.getAsJsonObject("userId").get("_id").getAsString();
    }

    private static JsonObject find(Backend b, String id) {
        JsonObject note = b.table("notes").get(id);
        if (note == null) throw new Backend.Fail(404, "This note no longer exists");
        return note;
    }

    private static JsonObject mine(Backend b, Backend.Request r, String id) {
        JsonObject note = find(b, id);
        if (!owner(note).equals(r.me().get("_id").getAsString())) throw new Backend.Fail(403, "This is not your note");
        return note;
    }

    /** The user's notes, newest first; only the public ones unless they are the caller's own. */
    private static JsonObject list(Backend b, String userId, boolean withPrivate) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject n : b.table("notes").values()) {
            if (owner(n).equals(userId) && (withPrivate || !n.get("isPrivate").getAsBoolean())) notes.add(n);
        }
        Collections.reverse(notes);
        JsonArray data = new JsonArray();
        for (JsonObject n : notes) data.add(Backend.publicUser(n));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject reply(String message, JsonObject note) {
        JsonObject reply = new JsonObject();
        if (message != null) reply.addProperty("message", message);
        reply.add("data", Backend.publicUser(note));
        return reply;
    }
}
