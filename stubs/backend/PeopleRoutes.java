// Stands in for the backend's profiles (own and another's, the edit screen's details, picture), a user's posts, friends lists,
// friend requests, hiding a suggestion and the global search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Friends are the ids in a user's $friends; the requests a user has received wait as requester ids in
 * its $requests. Accepting flips the two users' invitations (table "invitations") to "timpli_friend".
 */
public class PeopleRoutes {

    private static final int PAGE = 10;

    static void register(final Backend b) {
        b.route("GET", "api/users/profile", r -> {
            JsonObject me = r.me();
            JsonObject user = r.query("userId") == null ? me : user(b, r.query("userId"));
            String id = id(user), myId = id(me);
            JsonObject reply = new JsonObject();
            reply.add("data", Backend.publicUser(user));
            reply.addProperty("isFriend", FeedRoutes.has(me, "$friends", id));
            reply.addProperty("friendRequestSent", FeedRoutes.has(user, "$requests", myId));
            reply.addProperty("hasRecievedFriendRequest", FeedRoutes.has(me, "$requests", id));
            reply.addProperty("friendsCount", user.has("$friends") ? user.getAsJsonArray("$friends").size() : 0);
            int notes = 0;
            for (JsonObject n : b.table("notes").rows()) {
                if (n.has("userId") && n.getAsJsonObject("userId").get("_id").getAsString().equals(id)
                        && (id.equals(myId) || !n.get("isPrivate").getAsBoolean())) notes++;
            }
            reply.addProperty("notesCount", notes);
            return reply;
        });
        b.route("POST", "api/users/profile/avatar", r -> {
            JsonObject me = r.me();
            if (r.files().isEmpty()) throw new Backend.Fail(422, "Please choose a picture");
            me.add("profileImage", r.files().values().iterator().next());
            return userReply(me, "Picture updated");
        });
        b.route("PUT", "api/users/profile/remove-avatar", r -> {
            JsonObject me = r.me();
            // The picture goes (empty addresses); the app then shows its own default.
            JsonObject none = new JsonObject();
            none.addProperty("original", "");
            none.addProperty("thumbnail", "");
            me.add("profileImage", none);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Picture removed");
            reply.add("data", me.get("profileImage"));
            return reply;
        });
        b.route("GET", "api/feeds/user", r -> feeds(b, r.me(), r.me(), r.query("id")));
        b.route("GET", "api/feeds/others", r -> feeds(b, r.me(), user(b, r.query("userId")), r.query("id")));
        b.route("GET", "api/contacts/friendslist", r -> users(b, r.me(), "$friends"));
        b.route("GET", "api/contacts/friendslist/pulic/{userId}", r -> users(b, user(b, r.path("userId")), "$friends"));
        b.route("POST", "api/contacts/send-friend-request", r -> {
            JsonObject me = r.me();
            JsonObject to = user(b, r.required("receiverId"));
            if (to == me) throw new Backend.Fail(422, "You can't send yourself a friend request");
            if (FeedRoutes.has(me, "$friends", id(to))) throw new Backend.Fail(409, "You are already friends");
            if (FeedRoutes.has(me, "$requests", id(to))) throw new Backend.Fail(409, "This user has already sent you a request");
            FeedRoutes.addId(to, "$requests", id(me));
            FeedRoutes.notify(b, id(to), "friend_request_received", name(me) + " sent you a friend request",
                    thumbnail(me), sender(me));
            return FeedRoutes.message("Friend request sent");
        });
        b.route("GET", "api/contacts/pending-friend-requests", r -> {
            JsonArray users = new JsonArray();
            JsonObject me = r.me();
            if (me.has("$requests")) {
                for (JsonElement id : me.getAsJsonArray("$requests")) users.add(Backend.publicUser(user(b, id.getAsString())));
            }
            return FeedRoutes.data(users);
        });
        b.route("POST", "api/contacts/accept-friend-request", r -> {
            JsonObject me = r.me();
            JsonObject requester = request(b, me, r.required("requesterId"));
            FeedRoutes.addId(me, "$friends", id(requester));
            FeedRoutes.addId(requester, "$friends", id(me));
            for (JsonObject row : b.table("invitations").rows()) {
                String inviter = row.get("$inviter").getAsString(), email = row.get("email").getAsString();
                if (inviter.equals(id(me)) && email.equalsIgnoreCase(email(requester))
                        || inviter.equals(id(requester)) && email.equalsIgnoreCase(email(me))) {
                    row.addProperty("status", "timpli_friend");
                    row.addProperty("userId", inviter.equals(id(me)) ? id(requester) : id(me));
                }
            }
            FeedRoutes.notify(b, id(requester), "friend_accepted", name(me) + " accepted your friend request",
                    thumbnail(me), sender(me));
            return userReply(requester, "Friend request accepted");
        });
        b.route("POST", "api/contacts/reject-friend-request", r -> {
            request(b, r.me(), r.required("requesterId"));
            return FeedRoutes.message("Friend request rejected");
        });
        b.route("PUT", "api/suggestion/friends/remove/{userId}", r -> {
            FeedRoutes.addId(r.me(), "$hiddenSuggestions", id(user(b, r.path("userId"))));
            return FeedRoutes.message("Suggestion removed");
        });
        b.route("GET", "api/search", r -> {
            JsonObject me = r.me();
            String q = r.query("query") == null ? "" : r.query("query").trim().toLowerCase();
            JsonArray people = new JsonArray(), notes = new JsonArray(), courses = new JsonArray();
            for (JsonObject u : b.table("users").rows()) {
                if (name(u).toLowerCase().contains(q) || u.get("username").getAsString().toLowerCase().contains(q)) {
                    people.add(hit("_id", u.get("_id"), u));
                }
            }
            for (JsonObject n : b.table("notes").rows()) {
                boolean mine = n.has("userId") && n.getAsJsonObject("userId").get("_id").equals(me.get("_id"));
                if ((mine || !n.get("isPrivate").getAsBoolean()) && n.get("title").getAsString().toLowerCase().contains(q)) {
                    notes.add(hit("id", n.get("_id"), n));
                }
            }
            for (JsonObject c : b.table("courses").rows()) {
                if (c.get("courseName").getAsString().toLowerCase().contains(q)) {
                    JsonObject hit = new JsonObject();
                    hit.add("_source", CourseRoutes.out(b, null, c));
                    courses.add(hit);
                }
            }
            JsonObject found = new JsonObject();
            found.add("people", people);
            found.add("notes", notes);
            found.add("course", courses);
            found.add("institutesSearch", new JsonArray());
            return FeedRoutes.data(found);
        });
    }

    /** The edit screen's fields besides the name (which SettingsRoutes' PUT api/users/profile keeps). */
    static void editDetails(Backend b, JsonObject me, Backend.Request r) {
        JsonObject personal = me.getAsJsonObject("personal");
        if (r.field("dateOfBirth") != null) personal.addProperty("dateOfBirth", isoDate(r.field("dateOfBirth")));
        if (r.field("gender") != null) personal.addProperty("gender", r.field("gender"));
        if (r.field("institutionId") == null && r.field("klass") == null && r.field("section") == null) return;
        JsonArray academicInfo = me.getAsJsonArray("academicInfo");
        if (academicInfo.size() == 0) academicInfo.add(new JsonObject());
        JsonObject academic = academicInfo.get(0).getAsJsonObject();
        if (r.field("institutionId") != null) {
            JsonObject institution = b.table("institutions").get(r.field("institutionId"));
            if (institution == null) throw new Backend.Fail(404, "Institution not found");
            academic.add("institutionId", institution.deepCopy());
            academic.add("institutionType", institution.get("institutionType"));
        }
        if (r.field("klass") != null) academic.addProperty("class", r.field("klass"));
        if (r.field("section") != null) academic.addProperty("section", r.field("section"));
    }

    /** A page of {@code user}'s posts that {@code viewer} may see, newest first, older than {@code before}. */
    private static JsonObject feeds(Backend b, JsonObject viewer, JsonObject user, String before) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject feed : b.table("feeds").rows()) {
            if (feed.get("$creator").equals(user.get("_id")) && FeedRoutes.canSee(b, viewer, feed)) posts.add(0, feed);
        }
        JsonArray page = new JsonArray();
        for (JsonObject feed : posts) {
            if (page.size() < PAGE && (before == null || feed.get("_id").getAsString().compareTo(before) < 0)) {
                page.add(FeedRoutes.out(b, viewer, feed));
            }
        }
        JsonObject reply = FeedRoutes.data(page);
        reply.addProperty("totalCount", posts.size());
        return reply;
    }

    /** {data: the users whose ids are in {@code user}'s {@code list} ($friends, $blocked) and still exist}. */
    static JsonObject users(Backend b, JsonObject user, String list) {
        JsonArray users = new JsonArray();
        if (user.has(list)) {
            for (JsonElement id : user.getAsJsonArray(list)) {
                JsonObject other = b.table("users").get(id.getAsString());
                if (other != null) users.add(Backend.publicUser(other));
            }
        }
        return FeedRoutes.data(users);
    }

    /** Takes the request of {@code requesterId} off {@code me}'s waiting list, or fails if there is none. */
    private static JsonObject request(Backend b, JsonObject me, String requesterId) {
        JsonObject requester = user(b, requesterId);
        if (!FeedRoutes.has(me, "$requests", requesterId)) throw new Backend.Fail(404, "This friend request no longer exists");
        me.getAsJsonArray("$requests").remove(requester.get("_id"));
        return requester;
    }

    private static JsonObject user(Backend b, String id) {
        JsonObject user = id == null ? null : b.table("users").get(id);
        if (user == null) throw new Backend.Fail(404, "This user no longer exists");
        return user;
    }

    /** "dd/MM/yyyy" as the app sends it, stored as ISO-8601 as the app reads it; other text is kept. */
    private static String isoDate(String date) {
        SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy");
        in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return Backend.iso(in.parse(date).getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    static JsonObject hit(String idKey, JsonElement id, JsonObject source) {
        JsonObject hit = new JsonObject();
        hit.add(idKey, id);
        hit.add("_source", Backend.publicUser(source));
        return hit;
    }

    private static JsonObject sender(JsonObject user) {
        JsonObject actualData = new JsonObject();
        actualData.addProperty("senderId", id(user));
        return actualData;
    }

    private static String id(JsonObject user) {
        return user.get("_id").getAsString();
    }

    private static String name(JsonObject user) {
        return user.getAsJsonObject("personal").get("fullName").getAsString();
    }

    private static String email(JsonObject user) {
        return user.getAsJsonObject("personal").get("email").getAsString();
    }

    private static String thumbnail(JsonObject user) {
        return user.getAsJsonObject("profileImage").get("thumbnail").getAsString();
    }

    static JsonObject userReply(JsonObject user, String text) {
        JsonObject reply = FeedRoutes.message(text);
        reply.add("data", Backend.publicUser(user));
        return reply;
    }
}
