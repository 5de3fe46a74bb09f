// Stands in for the backend's home feed, posts, comments, push-notification list, onboarding flags, email
// verification status and logout.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "feeds": {_id, actionType, actionObject, contextScope, message, numberOfView, createdOn, $creator,
 * $coursesId, $hiddenBy}; the reply adds actionCreator and the viewer's hide flag. Table "notifications":
 * NotificationData rows plus $to and $seen; other areas add theirs with {@link #notify}. A user's friends
 * are the ids in its $friends array, the users it blocked those in $blocked.
 */
public class FeedRoutes {

    private static final int PAGE = 10;

    static void register(final Backend b) {
        b.route("GET", "api/feeds", r -> {
            JsonObject me = r.me();
            String before = r.query("id");
            List<JsonObject> visible = new ArrayList<>();
            for (JsonObject feed : b.table("feeds").rows()) {
                if (canSee(b, me, feed)) visible.add(0, feed);
            }
            JsonArray page = new JsonArray();
            for (JsonObject feed : visible) {
                if (page.size() < PAGE && (before == null || feed.get("_id").getAsString().compareTo(before) < 0)) {
                    page.add(out(b, me, feed));
                }
            }
            JsonObject reply = data(page);
            reply.addProperty("totalCount", visible.size());
            return reply;
        });
        b.route("GET", "api/feeds/{id}", r -> data(out(b, r.me(), feed(b, r))));
        b.route("PUT", "api/feeds/{id}/like", r -> {
            JsonObject me = r.me();
            JsonObject feed = feed(b, r);
            JsonArray like = feed.getAsJsonObject("actionObject").getAsJsonArray("like");
            JsonPrimitive id = me.get("_id").getAsJsonPrimitive();
            if (!like.remove(id)) {
                like.add(id);
                notifyAbout(b, me, feed, "feed_liked", " liked your post");
            }
            JsonObject likes = new JsonObject();
            likes.add("like", like);
            return data(likes);
        });
        b.route("PUT", "api/feeds/{id}/comment", r -> {
            JsonObject me = r.me();
            JsonObject feed = feed(b, r);
            JsonObject comment = new JsonObject();
            comment.addProperty("_id", Backend.newId());
            comment.addProperty("text", r.required("comment"));
            comment.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            comment.addProperty("$by", me.get("_id").getAsString());
            JsonObject object = feed.getAsJsonObject("actionObject");
            object.getAsJsonArray("comments").add(comment);
            object.addProperty("commentCount", object.getAsJsonArray("comments").size());
            notifyAbout(b, me, feed, "feed_commented", " commented on your post");
            return data(actionObject(b, feed));
        });
        b.route("DELETE", "api/feeds/{feedId}/comment/{id}", r -> {
            JsonObject me = r.me();
            JsonObject feed = b.table("feeds").get(r.path("feedId"));
            if (feed == null) throw new Backend.Fail(404, "Post no longer exists");
            JsonObject object = feed.getAsJsonObject("actionObject");
            JsonArray comments = object.getAsJsonArray("comments");
            for (JsonElement c : comments) {
                if (c.getAsJsonObject().get("_id").getAsString().equals(r.path("id"))) {
                    if (!c.getAsJsonObject().get("$by").getAsString().equals(me.get("_id").getAsString())) {
                        throw new Backend.Fail(403, "You can delete only your own comments");
                    }
                    comments.remove(c);
                    object.addProperty("commentCount", comments.size());
                    return message("Comment deleted");
                }
            }
            throw new Backend.Fail(404, "Comment not found");
        });
        b.route("DELETE", "api/feeds/{id}", r -> {
            JsonObject feed = feed(b, r);
            if (!feed.get("$creator").getAsString().equals(r.me().get("_id").getAsString())) {
                throw new Backend.Fail(403, "You can delete only your own posts");
            }
            b.table("feeds").remove(feed.get("_id").getAsString());
            return message("Post deleted");
        });
        b.route("PUT", "api/feeds/{id}/hide", r -> {
            JsonArray hiddenBy = feed(b, r).getAsJsonArray("$hiddenBy");
            JsonPrimitive id = r.me().get("_id").getAsJsonPrimitive();
            if (!hiddenBy.contains(id)) hiddenBy.add(id);
            return message("Post hidden");
        });
        b.route("PUT", "api/feeds/{id}/unhide", r -> {
            feed(b, r).getAsJsonArray("$hiddenBy").remove(r.me().get("_id").getAsJsonPrimitive());
            return message("Post shown");
        });
        b.route("PUT", "api/feeds/{id}/share", r -> {
            JsonObject feed = feed(b, r);
            JsonObject object = feed.getAsJsonObject("actionObject").deepCopy();
            object.addProperty("_id", Backend.newId());
            object.add("like", new JsonArray());
            object.add("comments", new JsonArray());
            object.addProperty("commentCount", 0);
            addFeed(b, r.me(), feed.get("actionType").getAsString(), object, "friends", null);
            return message("Shared");
        });
        b.route("PUT", "api/users/{id}/block", r -> {
            JsonObject me = r.me();
            if (b.table("users").get(r.path("id")) == null) throw new Backend.Fail(404, "User not found");
            addId(me, "$blocked", r.path("id"));
            return message("User blocked");
        });
        b.route("GET", "api/suggestion/friends", r -> {
            JsonObject me = r.me();
            JsonArray users = new JsonArray();
            for (JsonObject u : b.table("users").rows()) {
                String id = u.get("_id").getAsString();
                if (!u.equals(me) && !has(me, "$friends", id) && !has(me, "$blocked", id)
                        && !has(me, "$hiddenSuggestions", id) && !has(u, "$blocked", me.get("_id").getAsString())) {
                    users.add(Backend.publicUser(u));
                }
            }
            return data(users);
        });
        b.route("PUT", "api/users/settings/onboarding-closed", r -> {
            onboarding(r.me()).addProperty("onBoardingClosed", true);
            return message("Closed");
        });
        b.route("PUT", "api/users/settings/onboarding/profile", r -> {
            onboarding(r.me()).addProperty("profile", true);
            return message("Profile step done");
        });
        b.route("GET", "api/users/emailverifystatus", r -> {
            JsonObject me = r.me();
            JsonObject reply = new JsonObject();
            reply.addProperty("email", me.getAsJsonObject("personal").get("email").getAsString());
            reply.addProperty("isEmailVerified", me.has("$emailVerified") && me.get("$emailVerified").getAsBoolean());
            return reply;
        });
        b.route("POST", "api/auth/resend-email", r -> {
            JsonObject user = b.findUser(r.required("email"));
            if (user == null) throw new Backend.Fail(404, "No account with that email");
            user.addProperty("$emailVerificationCode", Backend.newId());
            return message("Email Sent");
        });
        b.route("POST", "api/omnipanel/new-status", r -> {
            JsonObject object = new JsonObject();
            object.addProperty("_id", Backend.newId());
            object.addProperty("statusType", r.required("statusType"));
            object.addProperty("body", r.field("body"));
            object.add("file", r.file("file"));
            object.addProperty("groupId", r.field("groupId"));
            addFeed(b, r.me(), "Status", object, r.required("contextScope"), r.field("coursesId"));
            return message("Status posted");
        });
        b.route("POST", "api/omnipanel/share-notes", r -> {
            JsonObject note = b.table("notes").get(r.required("notesId"));
            if (note == null) throw new Backend.Fail(404, "Note not found");
            JsonObject object = new JsonObject();
            object.addProperty("_id", Backend.newId());
            object.addProperty("message", r.field("message"));
            object.addProperty("$note", note.get("_id").getAsString());
            addFeed(b, r.me(), "ShareNote", object, r.required("contextScope"), r.field("coursesId"));
            return message("Note shared");
        });
        b.route("GET", "api/users/push-notifications", r -> {
            JsonObject me = r.me();
            boolean allRead = true, allSeen = true;
            JsonArray list = new JsonArray();
            for (JsonObject n : notifications(b, me)) {
                if ("true".equals(r.query("notificationSeenByUser"))) n.addProperty("$seen", true);
                allSeen &= n.get("$seen").getAsBoolean();
                allRead &= n.getAsJsonArray("readsBy").contains(me.get("_id"));
                list.add(Backend.publicUser(n));
            }
            JsonObject reply = data(list);
            reply.addProperty("allRead", allRead);
            reply.addProperty("allSeen", allSeen);
            reply.addProperty("count", list.size());
            return reply;
        });
        b.route("POST", "api/users/push-notifications/mark-read", r -> {
            JsonObject me = r.me();
            for (JsonObject n : notifications(b, me)) addId(n, "readsBy", me.get("_id").getAsString());
            return message("All read");
        });
        b.route("PUT", "api/users/push-notifications/mark-read/{id}", r -> {
            JsonObject me = r.me();
            for (JsonObject n : notifications(b, me)) {
                if (n.get("pushNotificationId").getAsString().equals(r.path("id"))) {
                    addId(n, "readsBy", me.get("_id").getAsString());
                    return message("Read");
                }
            }
            throw new Backend.Fail(404, "Notification not found");
        });
        b.route("DELETE", "api/users/notifications/clear/{id}", r -> {
            JsonObject n = b.table("notifications").get(r.path("id"));
            if (n == null || !n.get("$to").equals(r.me().get("_id"))) throw new Backend.Fail(404, "Notification not found");
            b.table("notifications").remove(r.path("id"));
            return message("Deleted");
        });
        b.route("GET", "api/logout/{fcm_token}", r -> {
            JsonObject me = r.me();
            if (me.has("$tokens")) me.getAsJsonArray("$tokens").remove(new JsonPrimitive(r.path("fcm_token")));
            b.endSession(r.token());
            return message("Logged out");
        });
    }

    /** Adds a feed by {@code creator}; returns the stored row. */
    public static JsonObject addFeed(Backend b, JsonObject creator, String actionType, JsonObject actionObject,
                                     String contextScope, String coursesId) {
        if (!actionObject.has("_id")) actionObject.addProperty("_id", Backend.newId());
        if (!actionObject.has("like")) actionObject.add("like", new JsonArray());
        if (!actionObject.has("comments")) actionObject.add("comments", new JsonArray());
        actionObject.addProperty("commentCount", actionObject.getAsJsonArray("comments").size());
        actionObject.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        JsonObject feed = new JsonObject();
        feed.addProperty("actionType", actionType);
        feed.add("actionObject", actionObject);
        feed.addProperty("contextScope", contextScope);
        feed.addProperty("numberOfView", 0);
        feed.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        feed.addProperty("$creator", creator.get("_id").getAsString());
        feed.addProperty("$coursesId", coursesId);
        feed.add("$hiddenBy", new JsonArray());
        return b.table("feeds").add(feed);
    }

    /** Adds a push notification for user {@code to}, as the list of GET api/users/push-notifications shows it. */
    public static JsonObject notify(Backend b, String to, String clickAction, String body, String icon,
                                    JsonObject actualData) {
        JsonObject notification = new JsonObject();
        notification.addProperty("body", body);
        notification.addProperty("icon", icon);
        notification.addProperty("click_action", clickAction);
        JsonObject data = new JsonObject();
        data.add("actualData", actualData);
        JsonObject n = new JsonObject();
        n.addProperty("pushNotificationId", Backend.newId());
        n.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        n.add("readsBy", new JsonArray());
        n.add("notification", notification);
        n.add("data", data);
        n.addProperty("$to", to);
        n.addProperty("$seen", false);
        return b.table("notifications").add(n);
    }

    private static void notifyAbout(Backend b, JsonObject me, JsonObject feed, String clickAction, String text) {
        String to = feed.get("$creator").getAsString();
        if (to.equals(me.get("_id").getAsString())) return;
        JsonObject actualData = new JsonObject();
        actualData.addProperty("feedId", feed.get("_id").getAsString());
        actualData.addProperty("actionType", feed.get("actionType").getAsString());
        JsonElement statusType = feed.getAsJsonObject("actionObject").get("statusType");
        if (statusType != null) actualData.add("statusType", statusType);
        notify(b, to, clickAction, me.getAsJsonObject("personal").get("fullName").getAsString() + text,
                me.getAsJsonObject("profileImage").get("thumbnail").getAsString(), actualData);
    }

    private static List<JsonObject> notifications(Backend b, JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : b.table("notifications").rows()) {
            if (n.get("$to").equals(me.get("_id"))) mine.add(0, n);
        }
        return mine;
    }

    static boolean canSee(Backend b, JsonObject me, JsonObject feed) {
        String myId = me.get("_id").getAsString();
        String creator = feed.get("$creator").getAsString();
        if (creator.equals(myId)) return true;
        JsonObject user = b.table("users").get(creator);
        return user != null && !feed.get("contextScope").getAsString().equals("onlyMe")
                && has(me, "$friends", creator) && !has(me, "$blocked", creator);
    }

    private static JsonObject feed(Backend b, Backend.Request r) {
        JsonObject feed = b.table("feeds").get(r.path("id"));
        if (feed == null) throw new Backend.Fail(404, "Post no longer exists");
        return feed;
    }

    /** A feed as the app's Feed reads it, for viewer {@code me}. */
    static JsonObject out(Backend b, JsonObject me, JsonObject feed) {
        JsonObject copy = Backend.publicUser(feed);
        JsonObject creator = b.table("users").get(feed.get("$creator").getAsString());
        if (creator != null) copy.add("actionCreator", Backend.publicUser(creator));
        copy.add("actionObject", actionObject(b, feed));
        copy.addProperty("hide", feed.getAsJsonArray("$hiddenBy").contains(me.get("_id")));
        return copy;
    }

    /** The action object with its comments' authors and a shared note filled in. */
    private static JsonObject actionObject(Backend b, JsonObject feed) {
        JsonObject object = Backend.publicUser(feed.getAsJsonObject("actionObject"));
        JsonArray comments = new JsonArray();
        for (JsonElement c : feed.getAsJsonObject("actionObject").getAsJsonArray("comments")) {
            JsonObject comment = Backend.publicUser(c.getAsJsonObject());
            JsonObject by = b.table("users").get(c.getAsJsonObject().get("$by").getAsString());
            if (by != null) comment.add("commentPostedBy", Backend.publicUser(by));
            comments.add(comment);
        }
        object.add("comments", comments);
        JsonElement noteId = feed.getAsJsonObject("actionObject").get("$note");
        if (noteId != null) {
            JsonArray notes = new JsonArray();
            JsonObject note = b.table("notes").get(noteId.getAsString());
            if (note != null) notes.add(Backend.publicUser(note));
            object.add("notesId", notes);
        }
        JsonElement groupId = object.get("groupId");
        if (groupId != null && !groupId.isJsonNull()) object.add("groupInfo", ChatRoutes.groupInfo(groupId.getAsString()));
        return object;
    }

    private static JsonObject onboarding(JsonObject user) {
        return user.getAsJsonObject("info").getAsJsonObject("onboarding");
    }

    static boolean has(JsonObject o, String list, String id) {
        return o.has(list) && o.getAsJsonArray(list).contains(new JsonPrimitive(id));
    }

    static void addId(JsonObject o, String list, String id) {
        if (!o.has(list)) o.add(list, new JsonArray());
        if (!has(o, list, id)) o.getAsJsonArray(list).add(id);
    }

    static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }
}
