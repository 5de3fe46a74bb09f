// Stands in for the backend's schedule: events (classes, to-dos, assignments) with their recurring
// occurrences, one-occurrence deletes, imported copies, and the deliverables of my projects.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Table "events": one row per series as the app's EventData reads it (dates as ISO strings), plus $owner,
 * $offset (the zone offset the dates were sent in), $excluded (start millis of deleted occurrences) and
 * $importedFrom. Replies list one EventData per occurrence, each with its own start and end.
 * Projects (table "projects" of ProjectRoutes) show in the list as one row per deliverable of a project that
 * I own or of which I am an assignee.
 */
public class ScheduleRoutes {

    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a Z", Locale.US);
    private static final String[] FIELDS = {"eventType", "title", "description", "recurringFrequency",
            "selectedDaysList", "recurring", "timezoneOffset"};

    static void register(final Backend b) {
        b.route("GET", "api/events", r -> {
            String me = r.me().get("_id").getAsString();
            JsonArray data = new JsonArray();
            for (JsonObject event : b.table("events").rows()) {
                if (me.equals(str(event, "$owner"))) {
                    for (JsonObject o : occurrences(event)) data.add(o);
                }
            }
            for (JsonObject project : b.table("projects").rows()) {
                for (JsonObject d : deliverables(project, me)) data.add(d);
            }
            return reply("Events", data);
        });
        b.route("GET", "api/events/{id}", r -> {
            JsonObject project = ProjectRoutes.getProject(b, r);
            return project != null ? project : getEvent(b, r);
        });
        b.route("POST", "api/events", r -> {
            JsonObject me = r.me();
            JsonObject event = new JsonObject();
            event.addProperty("$owner", me.get("_id").getAsString());
            event.addProperty("isPrivate", "false");
            event.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            event.addProperty("deliverableId", "");
            event.addProperty("deliverableTitle", "");
            event.addProperty("deliverableDescription", "");
            event.addProperty("percentageDone", 0);
            JsonObject course = new JsonObject();
            course.addProperty("_id", "");
            course.addProperty("courseName", "");
            event.add("__course", course);
            event.add("assignments", new JsonArray());
            event.add("notes", new JsonArray());
            fill(event, r);
            JsonObject schedule = null;
            String classScheduleId = r.field("classScheduleId");
            if (classScheduleId != null) {
                schedule = b.table("events").get(classScheduleId);
                if (schedule == null) throw new Backend.Fail(404, "The class no longer exists");
                event.addProperty("classScheduleId", classScheduleId);
            }
            b.table("events").add(event);
            if (schedule != null) schedule.getAsJsonArray("assignments").add(event.get("_id"));
            List<JsonObject> occurrences = occurrences(event);
            if (!occurrences.isEmpty()) {
                FeedRoutes.addFeed(b, me, "CreateEvent", occurrences.get(0), "friends", null);
            }
            return reply("Event created", array(occurrences));
        });
        b.route("PUT", "api/events/{id}", r -> {
            JsonObject event = mine(b, r);
            fill(event, r);
            return reply("Event updated", array(occurrences(event)));
        });
        b.route("DELETE", "api/events/{id}", r -> {
            JsonObject project = ProjectRoutes.deleteProject(b, r);
            return project != null ? project : deleteEvent(b, r);
        });
        b.route("DELETE", "api/events/{id}/recurring/{date}", r -> {
            JsonObject event = mine(b, r);
            long date = Instant.parse(r.path("date")).toEpochMilli();
            event.getAsJsonArray("$excluded").add(date);
            return reply("Event deleted", new JsonArray());
        });
        b.route("POST", "api/events/import", r -> {
            JsonObject me = r.me();
            JsonObject source = b.table("events").get(r.required("eventId"));
            if (source == null) throw new Backend.Fail(404, "Event not found");
            JsonObject copy = source.deepCopy();
            copy.remove("classScheduleId");
            copy.addProperty("$owner", me.get("_id").getAsString());
            copy.addProperty("$importedFrom", source.get("_id").getAsString());
            copy.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            copy.add("assignments", new JsonArray());
            copy.add("notes", new JsonArray());
            b.table("events").add(copy);
            return reply("Event imported to your schedule", array(occurrences(copy)));
        });
    }

    /** GET api/events/{id}: the event's first occurrence, or the project (ProjectRoutes) of that id. */
    static JsonObject getEvent(Backend b, Backend.Request r) {
        r.me();
        JsonObject project = ProjectRoutes.getProject(b, r);
        if (project != null) return project;
        List<JsonObject> occurrences = occurrences(event(b, r));
        if (occurrences.isEmpty()) throw new Backend.Fail(404, "Event not found");
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "Event");
        reply.add("data", occurrences.get(0));
        return reply;
    }

    /** DELETE api/events/{id}: the whole series, unlinked from its class, or the project of that id. */
    static JsonObject deleteEvent(Backend b, Backend.Request r) {
        JsonObject project = ProjectRoutes.deleteProject(b, r);
        if (project != null) return project;
        JsonObject event = mine(b, r);
        b.table("events").remove(event.get("_id").getAsString());
        JsonObject schedule = b.table("events").get(str(event, "classScheduleId"));
        if (schedule != null) schedule.getAsJsonArray("assignments").remove(event.get("_id"));
        return reply("Event deleted", new JsonArray());
    }

    /** A note written for a class (classScheduleId) is listed in that class's notes. */
    static void addNote(Backend b, JsonObject note) {
        JsonObject schedule = note.has("classScheduleId") ? b.table("events").get(str(note, "classScheduleId")) : null;
        if (schedule != null) schedule.getAsJsonArray("notes").add(note.get("_id"));
    }

    private static JsonObject event(Backend b, Backend.Request r) {
        JsonObject event = b.table("events").get(r.path("id"));
        if (event == null) throw new Backend.Fail(404, "Event not found");
        return event;
    }

    private static JsonObject mine(Backend b, Backend.Request r) {
        JsonObject event = event(b, r);
        if (!r.me().get("_id").getAsString().equals(str(event, "$owner"))) {
            throw new Backend.Fail(403, "Only its owner can change this event");
        }
        return event;
    }

    /** Copies the sent fields into the row; dates come as "dd/MM/yyyy hh:mm AM +0530". */
    private static void fill(JsonObject event, Backend.Request r) {
        r.required("title");
        String type = r.required("eventType");
        if (!type.equals("class_schedule") && !type.equals("todo") && !type.equals("assignment")) {
            throw new Backend.Fail(422, "Unknown event type " + type);
        }
        for (String field : FIELDS) {
            if (r.field(field) != null) event.addProperty(field, r.field(field));
        }
        event.addProperty("notifyBefore", Integer.parseInt(r.required("notifyBefore")));
        OffsetDateTime start = sentDate(r, "startDateTime");
        event.addProperty("$offset", start.getOffset().getId());
        event.addProperty("startDateTime", Backend.iso(start.toInstant().toEpochMilli()));
        event.addProperty("endDateTime", Backend.iso(sentDate(r, "endDateTime").toInstant().toEpochMilli()));
        event.addProperty("endRepeatDateTime", Backend.iso(sentDate(r, "endRepeatDateTime").toInstant().toEpochMilli()));
        event.add("$excluded", new JsonArray());
    }

    private static OffsetDateTime sentDate(Backend.Request r, String field) {
        try {
            return OffsetDateTime.parse(r.required(field), SENT);
        } catch (DateTimeParseException e) {
            throw new Backend.Fail(422, field + " is not a date");
        }
    }

    /**
     * Every occurrence of the series, in its own zone offset: a single one unless recurring; then each day
     * (weekdays, weekends, selectedDays with Monday as 0), week, month or year up to the end-repeat moment.
     */
    static List<JsonObject> occurrences(JsonObject event) {
        ZoneOffset offset = ZoneOffset.of(str(event, "$offset"));
        OffsetDateTime start = millis(event, "startDateTime").atOffset(offset);
        long length = millis(event, "endDateTime").toEpochMilli() - start.toInstant().toEpochMilli();
        Instant until = millis(event, "endRepeatDateTime");
        String frequency = str(event, "recurringFrequency");
        String days = "," + str(event, "selectedDaysList").replace(" ", "") + ",";
        List<OffsetDateTime> starts = new ArrayList<>();
        if (!"true".equals(str(event, "recurring"))) {
            starts.add(start);
        } else {
            for (int i = 0; ; i++) {
                OffsetDateTime at = frequency.equals("weekly") ? start.plusWeeks(i)
                        : frequency.equals("monthly") ? start.plusMonths(i)
                        : frequency.equals("yearly") ? start.plusYears(i) : start.plusDays(i);
                if (at.toInstant().isAfter(until)) break;
                int day = at.getDayOfWeek().getValue() - 1;
                if (frequency.equals("weekdays") ? day < 5 : frequency.equals("weekends") ? day >= 5
                        : !frequency.equals("selectedDays") || days.contains("," + day + ",")) {
                    starts.add(at);
                }
            }
        }
        JsonArray excluded = event.getAsJsonArray("$excluded");
        List<JsonObject> out = new ArrayList<>();
        for (OffsetDateTime at : starts) {
            long from = at.toInstant().toEpochMilli();
            if (excluded != null && excluded.contains(new com.google.gson.JsonPrimitive(from))) continue;
            JsonObject o = Backend.publicUser(event);
            o.addProperty("startDateTime", Backend.iso(from));
            o.addProperty("endDateTime", Backend.iso(from + length));
            out.add(o);
        }
        return out;
    }

    /** The deliverables of a project that {@code me} owns or is assigned to, as event rows. */
    private static List<JsonObject> deliverables(JsonObject project, String me) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray list = project.getAsJsonArray("deliverables");
        if (list == null) return out;
        boolean owner = me.equals(str(project, "$owner"));
        for (JsonElement element : list) {
            JsonObject d = element.getAsJsonObject();
            boolean assigned = false;
            if (d.has("$assignees")) {
                for (JsonElement a : d.getAsJsonArray("$assignees")) assigned |= me.equals(idOf(a));
            }
            if (!owner && !assigned) continue;
            JsonObject row = new JsonObject();
            row.addProperty("_id", str(project, "_id"));
            row.addProperty("eventType", "project");
            row.addProperty("title", str(project, "title"));
            row.addProperty("description", str(project, "description"));
            row.addProperty("deliverableId", str(d, "_id"));
            row.addProperty("deliverableTitle", str(d, "title"));
            row.addProperty("deliverableDescription", str(d, "description"));
            row.addProperty("startDateTime", str(d, "dueDateTime"));
            row.addProperty("endDateTime", str(d, "dueDateTime"));
            row.addProperty("notifyBefore", d.has("notifyBefore") ? d.get("notifyBefore").getAsInt() : 0);
            JsonElement done = d.has("$done") ? d.getAsJsonObject("$done").get(me) : null;
            row.addProperty("percentageDone", done == null ? 0 : done.getAsInt());
            row.addProperty("recurring", "false");
            row.addProperty("recurringFrequency", "");
            row.addProperty("selectedDaysList", "");
            row.addProperty("isPrivate", "false");
            row.addProperty("createdOn", str(project, "createdOn"));
            JsonObject course = new JsonObject();
            course.addProperty("_id", "");
            course.addProperty("courseName", "");
            row.add("__course", course);
            out.add(row);
        }
        return out;
    }

    private static String idOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        JsonObject o = e.getAsJsonObject();
        return o.has("_id") ? o.get("_id").getAsString() : idOf(o.get("userId"));
    }

    private static Instant millis(JsonObject event, String field) {
        return Instant.parse(str(event, field));
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }

    private static JsonObject reply(String message, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }
}
