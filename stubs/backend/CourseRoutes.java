// Stands in for the backend's courses of an institution, the institution search, the address catalogue
// (countries, states, cities) and adding an institution.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Table "places": {id, name, $parent} (a country has no $parent). Table "institutions": Institution rows.
 * Table "courses": {_id, courseName, courseCode, courseUniqueCode, tags, createdOn, $institution, $subscribers};
 * the reply fills in subscribers, and for one course its feeds (scope "courses") and the viewer's notes in it
 * (NoteRoutes' rows, given as the app's Note reads them).
 * The catalogue and a school and a college per city are there from the first call on.
 */
public class CourseRoutes {

    private static final int PAGE = 10;
    private static final String[][] CATALOGUE = {
            {"United States", "California", "Los Angeles", "San Diego", "San Jose"},
            {"United States", "New York", "New York City", "Buffalo", "Rochester"},
            {"India", "Karnataka", "Bengaluru", "Mysuru", "Mangaluru"},
            {"India", "Maharashtra", "Mumbai", "Pune", "Nagpur"}};

    static void register(final Backend b) {
        b.route("GET", "services/address", r -> {
            seed(b);
            String parent = r.query("country_id") != null ? r.query("country_id") : r.query("state_id");
            JsonArray places = new JsonArray();
            for (JsonObject place : b.table("places").rows()) {
                JsonElement of = place.get("$parent");
                if (parent == null ? of == null : of != null && of.getAsString().equals(parent)) {
                    places.add(Backend.publicUser(place));
                }
            }
            return FeedRoutes.data(places);
        });
        b.route("POST", "api/search/institutes", r -> {
            r.me();
            seed(b);
            String query = r.required("query").toLowerCase();
            int from = r.field("from") == null ? 0 : Integer.parseInt(r.field("from"));
            JsonArray hits = new JsonArray();
            for (JsonObject institution : b.table("institutions").rows()) {
                if (institution.get("instituteName").getAsString().toLowerCase().contains(query)) {
                    hits.add(PeopleRoutes.hit("_id", institution.get("_id"), institution));
                }
            }
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(hits.size(), from + PAGE); i++) page.add(hits.get(i));
            JsonObject info = new JsonObject();
            info.addProperty("totalResultsCount", hits.size());
            info.addProperty("resultsPerPage", PAGE);
            info.addProperty("nextPage", from + PAGE < hits.size() ? from + PAGE : 0);
            JsonObject reply = FeedRoutes.data(page);
            reply.add("info", info);
            reply.addProperty("message", hits.size() + " results");
            return reply;
        });
        b.route("POST", "api/institutes/new-institute", r -> {
            r.me();
            seed(b);
            return FeedRoutes.data(addInstitution(b, r.required("instituteName"), r.required("institutionType"),
                    r.field("country"), r.field("state"), r.field("city"), r.field("zipcode"), false));
        });
        b.route("POST", "api/institutes/{institutionId}/courses", r -> {
            JsonObject me = r.me();
            JsonObject course = addCourse(b, institution(b, r), r.required("courseName"), r.field("courseCode"),
                    r.field("tags"), me);
            me.getAsJsonObject("info").getAsJsonObject("onboarding").addProperty("course", true);
            return FeedRoutes.data(out(b, null, course));
        });
        b.route("GET", "api/institutes/{institutionId}/courses", r -> {
            String myId = r.me().get("_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject course : courses(b, institution(b, r))) {
                if (FeedRoutes.has(course, "$subscribers", myId)) {
                    JsonObject subscription = new JsonObject();
                    subscription.add("course", out(b, null, course));
                    subscription.addProperty("archived", false);
                    list.add(subscription);
                }
            }
            return FeedRoutes.data(list);
        });
        b.route("GET", "api/institutes/{institutionId}/courses/search", r -> {
            r.me();
            JsonArray list = new JsonArray();
            for (JsonObject course : courses(b, institution(b, r))) {
                if (matches(course, r.query("course_name"))) list.add(out(b, null, course));
            }
            return FeedRoutes.data(list);
        });
        b.route("GET", "api/institutes/{institutionId}/courses/search-lite", r -> {
            String myId = r.me().get("_id").getAsString();
            JsonArray subscribed = new JsonArray(), others = new JsonArray();
            for (JsonObject course : courses(b, institution(b, r))) {
                if (matches(course, r.query("course_name"))) {
                    (FeedRoutes.has(course, "$subscribers", myId) ? subscribed : others).add(out(b, null, course));
                }
            }
            JsonObject all = new JsonObject();
            all.add("subscribedCourses", subscribed);
            all.add("otherCourses", others);
            return FeedRoutes.data(all);
        });
        b.route("GET", "api/institutes/{institutionId}/courses/{courseId}", r ->
                FeedRoutes.data(out(b, r.me(), course(b, r))));
        b.route("PUT", "api/institutes/{institutionId}/courses/{courseId}/subscribe", r -> {
            JsonObject course = course(b, r);
            FeedRoutes.addId(course, "$subscribers", r.me().get("_id").getAsString());
            return FeedRoutes.data(out(b, null, course));
        });
        b.route("DELETE", "api/institutes/{institutionId}/courses/{courseId}", r -> {
            JsonObject course = course(b, r);
            if (!course.getAsJsonArray("$subscribers").remove(r.me().get("_id"))) {
                throw new Backend.Fail(404, "You are not a member of this course");
            }
            return FeedRoutes.message("You left " + course.get("courseName").getAsString());
        });
    }

    /** Makes the user a student of the institution named so (the first academic entry); returns the institution. */
    public static JsonObject enrol(Backend b, JsonObject user, String instituteName) {
        seed(b);
        for (JsonObject institution : b.table("institutions").rows()) {
            if (institution.get("instituteName").getAsString().equals(instituteName)) {
                JsonObject academic = new JsonObject();
                academic.add("institutionId", institution.deepCopy());
                academic.add("institutionType", institution.get("institutionType"));
                academic.addProperty("class", "10");
                academic.addProperty("section", "A");
                JsonArray academicInfo = new JsonArray();
                academicInfo.add(academic);
                user.add("academicInfo", academicInfo);
                return institution;
            }
        }
        throw new IllegalArgumentException("no institution " + instituteName);
    }

    /** Adds a course of the institution with these subscribers; tags as the app sends them (",a,b"). */
    public static JsonObject addCourse(Backend b, JsonObject institution, String name, String code, String tags,
                                       JsonObject... subscribers) {
        JsonObject course = new JsonObject();
        course.addProperty("courseName", name);
        course.addProperty("courseCode", code == null ? "" : code);
        course.addProperty("tags", String.join(", ", (tags == null ? "" : tags).replaceAll("^[,\\s]+|[,\\s]+$", "")
                .split("[,\\s]*,[,\\s]*")));
        course.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        course.add("$institution", institution.get("_id"));
        course.add("$subscribers", new JsonArray());
        b.table("courses").add(course);
        course.addProperty("courseUniqueCode", course.get("_id").getAsString().substring(18).toUpperCase());
        for (JsonObject user : subscribers) FeedRoutes.addId(course, "$subscribers", user.get("_id").getAsString());
        return course;
    }

    private static JsonObject addInstitution(Backend b, String name, String type, String country, String state,
                                             String city, String zipcode, boolean verified) {
        JsonObject institution = new JsonObject();
        institution.addProperty("instituteName", name);
        institution.addProperty("institutionType", type);
        institution.addProperty("country", country);
        institution.addProperty("state", state);
        institution.addProperty("city", city);
        institution.addProperty("zipcode", zipcode);
        institution.addProperty("timpliVerified", verified);
        return b.table("institutions").add(institution);
    }

    private static void seed(Backend b) {
        if (!b.table("places").isEmpty()) return;
        for (String[] row : CATALOGUE) {
            JsonObject country = place(b, row[0], null), state = place(b, row[1], country);
            for (int i = 2; i < row.length; i++) {
                place(b, row[i], state);
                addInstitution(b, row[i] + " High School", "school", row[0], row[1], row[i], "", true);
                addInstitution(b, row[i] + " College", "college", row[0], row[1], row[i], "", true);
            }
        }
    }

    /** The place of that name under the parent (a country when null), added when new. */
    private static JsonObject place(Backend b, String name, JsonObject parent) {
        for (JsonObject place : b.table("places").rows()) {
            if (place.get("name").getAsString().equals(name)) return place;
        }
        JsonObject place = new JsonObject();
        place.addProperty("name", name);
        if (parent != null) place.add("$parent", parent.get("id"));
        b.table("places").add(place);
        place.add("id", place.get("_id"));
        return place;
    }

    private static JsonObject institution(Backend b, Backend.Request r) {
        JsonObject institution = b.table("institutions").get(r.path("institutionId"));
        if (institution == null) throw new Backend.Fail(404, "Institution not found");
        return institution;
    }

    private static java.util.List<JsonObject> courses(Backend b, JsonObject institution) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject course : b.table("courses").rows()) {
            if (course.get("$institution").equals(institution.get("_id"))) list.add(course);
        }
        return list;
    }

    private static JsonObject course(Backend b, Backend.Request r) {
        JsonObject course = b.table("courses").get(r.path("courseId"));
        if (course == null || !course.get("$institution").getAsString().equals(r.path("institutionId"))) {
            throw new Backend.Fail(404, "Course not found");
        }
        return course;
    }

    /** By name (any part, any case) or by the whole unique code; an empty query finds every course. */
    private static boolean matches(JsonObject course, String query) {
        String q = query == null ? "" : query.trim();
        return course.get("courseName").getAsString().toLowerCase().contains(q.toLowerCase())
                || course.get("courseUniqueCode").getAsString().equalsIgnoreCase(q);
    }

    /** The course as the app's Course reads it; for a viewer also its feeds and the viewer's notes in it. */
    static JsonObject out(Backend b, JsonObject viewer, JsonObject course) {
        JsonObject copy = Backend.publicUser(course);
        JsonArray subscribers = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("$subscribers")) {
            JsonObject user = b.table("users").get(id.getAsString());
            if (user != null) subscribers.add(Backend.publicUser(user));
        }
        copy.add("subscribers", subscribers);
        if (viewer == null) return copy;
        String id = course.get("_id").getAsString();
        JsonArray feeds = new JsonArray();
        java.util.List<JsonObject> rows = b.table("feeds").rows();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonElement to = rows.get(i).get("$coursesId");
            if ("courses".equals(rows.get(i).get("contextScope").getAsString()) && to != null && !to.isJsonNull()
                    && java.util.Arrays.asList(to.getAsString().split(",")).contains(id)) {
                feeds.add(FeedRoutes.out(b, viewer, rows.get(i)));
            }
        }
        JsonArray notes = new JsonArray();
        for (JsonObject note : b.table("notes").rows()) {
            JsonObject writer = note.getAsJsonObject("userId"), linked = note.getAsJsonObject("__course");
            if (linked != null && id.equals(linked.get("_id").getAsString()) && viewer.get("_id").equals(writer.get("_id"))) {
                JsonObject asNote = Backend.publicUser(note);
                asNote.addProperty("courseId", id);
                asNote.add("__course", course.get("courseName"));
                asNote.add("creatorId", writer.get("_id"));
                asNote.add("creatorName", writer.getAsJsonObject("personal").get("fullName"));
                notes.add(asNote);
            }
        }
        copy.add("feeds", feeds);
        copy.add("notes", notes);
        return copy;
    }
}
