// Stands in for the backend's projects, deliverables and to-dos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table "projects": {_id, title, description, createdOn, $owner, deliverables: [{_id, title, description,
 * notifyBefore, dueDateTime, createGroup, assignees: [userId], $done: {userId: percentage}}]}; a project is
 * seen by its owner and its deliverables' assignees, and changed by its owner. Table "todos": {_id, title,
 * done, $owner}. ScheduleRoutes' GET and DELETE api/events/{id} hand project ids to {@link #getProject} and
 * {@link #deleteProject}, which return null for other ids.
 */
public class ProjectRoutes {

    /** "25/12/2018 03:45 PM +0530" (AddDeliverableActivity) or "25/12/2018 03:45:pm +0530" (CreateProjectActivity). */
    private static final Pattern RAW_DATE = Pattern.compile(
            "(\\d{2})/(\\d{2})/(\\d{4}) (\\d{2}):(\\d{2})[ :]([AaPp])[Mm] ([+-]\\d{4})");

    static void register(final Backend b) {
        b.route("POST", "api/events/projects", r -> {
            JsonObject me = r.me();
            JsonObject project = new JsonObject();
            project.addProperty("title", r.required("title"));
            project.addProperty("description", description(r.field("description")));
            project.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            project.addProperty("$owner", id(me));
            JsonArray deliverables = new JsonArray();
            JsonElement given = r.json().get("deliverables");
            if (given != null && given.isJsonArray()) {
                for (JsonElement e : given.getAsJsonArray()) {
                    JsonObject d = e.getAsJsonObject();
                    JsonArray assignees = d.has("assignees") ? d.getAsJsonArray("assignees") : new JsonArray();
                    deliverables.add(deliverable(new JsonObject(), string(d, "title"), string(d, "description"),
                            string(d, "notifyBefore"), string(d, "rawDueDateTime"), string(d, "createGroup"), assignees));
                }
            }
            project.add("deliverables", deliverables);
            b.table("projects").add(project);
            return FeedRoutes.data(project(b, project, me));
        });
        b.route("PUT", "api/events/projects", r -> {
            JsonObject me = r.me();
            JsonObject project = owned(b, r.required("_id"), me);
            project.addProperty("title", r.required("title"));
            project.addProperty("description", description(r.field("description")));
            return FeedRoutes.data(project(b, project, me));
        });
        b.route("GET", "api/events/projects", r -> {
            JsonObject me = r.me();
            JsonArray list = new JsonArray();
            for (JsonObject project : b.table("projects").rows()) {
                if (canSee(project, me)) list.add(project(b, project, me));
            }
            return FeedRoutes.data(list);
        });
        b.route("PUT", "api/events/{projectId}/deliverables", r -> {
            JsonObject me = r.me();
            JsonObject project = owned(b, r.path("projectId"), me);
            JsonObject d = deliverable(new JsonObject(), r, commaList(r.field("assignees")));
            project.getAsJsonArray("deliverables").add(d);
            notifyAssignees(b, project, d, me, true);
            return deliverableReply(b, d, me);
        });
        b.route("PUT", "api/events/{projectId}/deliverables/{id}", r -> {
            JsonObject me = r.me();
            JsonObject project = owned(b, r.path("projectId"), me);
            JsonObject d = deliverable(find(project, r.path("id")), r, commaList(r.field("assignees")));
            notifyAssignees(b, project, d, me, false);
            return deliverableReply(b, d, me);
        });
        b.route("GET", "api/events/{projectId}/deliverables/{id}", r -> {
            JsonObject me = r.me();
            return deliverableReply(b, find(visible(b, r.path("projectId"), me), r.path("id")), me);
        });
        b.route("DELETE", "api/events/{projectId}/deliverables/{id}", r -> {
            JsonObject project = owned(b, r.path("projectId"), r.me());
            project.getAsJsonArray("deliverables").remove(find(project, r.path("id")));
            return FeedRoutes.message("Deliverable deleted");
        });
        b.route("DELETE", "api/events/{projectId}/deliverables/{id}/leave", r -> {
            JsonObject me = r.me();
            JsonObject d = find(visible(b, r.path("projectId"), me), r.path("id"));
            if (!d.getAsJsonArray("assignees").remove(new JsonPrimitive(id(me)))) {
                throw new Backend.Fail(403, "You are not an assignee of this deliverable");
            }
            return FeedRoutes.message("You left the deliverable");
        });
        b.route("PUT", "api/events/{projectId}/deliverables/{id}/percentage-done", r -> {
            JsonObject me = r.me();
            JsonObject d = find(visible(b, r.path("projectId"), me), r.path("id"));
            int percentage;
            try {
                percentage = Integer.parseInt(r.required("percentageDone"));
            } catch (NumberFormatException e) {
                percentage = -1;
            }
            if (percentage < 0 || percentage > 100) {
                throw new Backend.Fail(422, "percentageDone must be between 0 and 100");
            }
            d.getAsJsonObject("$done").addProperty(id(me), percentage);
            return FeedRoutes.message("Progress saved");
        });

        b.route("POST", "api/todo", r -> {
            JsonObject todo = new JsonObject();
            todo.addProperty("title", r.required("title"));
            todo.addProperty("done", false);
            todo.addProperty("$owner", id(r.me()));
            return FeedRoutes.data(Backend.publicUser(b.table("todos").add(todo)));
        });
        b.route("GET", "api/todo", r -> {
            String me = id(r.me());
            JsonArray list = new JsonArray();
            for (JsonObject todo : b.table("todos").rows()) {
                if (todo.get("$owner").getAsString().equals(me)) list.add(Backend.publicUser(todo));
            }
            JsonObject reply = FeedRoutes.data(list);
            reply.addProperty("message", "");
            return reply;
        });
        b.route("PUT", "api/todo/{id}", r -> {
            JsonObject todo = b.table("todos").get(r.path("id"));
            if (todo == null || !todo.get("$owner").getAsString().equals(id(r.me()))) {
                throw new Backend.Fail(404, "To-do not found");
            }
            todo.addProperty("done", Boolean.parseBoolean(r.required("done")));
            return FeedRoutes.data(Backend.publicUser(todo));
        });
        b.route("DELETE", "api/todo", r -> {
            String me = id(r.me());
            for (JsonElement id : commaList(r.query("todoId"))) {
                JsonObject todo = b.table("todos").get(id.getAsString());
                if (todo != null && todo.get("$owner").getAsString().equals(me)) {
                    b.table("todos").remove(id.getAsString());
                }
            }
            return FeedRoutes.message("To-dos cleared");
        });
    }

    /** {data: project} for GET api/events/{id}, or null when the id is no project. */
    public static JsonObject getProject(Backend b, Backend.Request r) {
        JsonObject me = r.me();
        if (b.table("projects").get(r.path("id")) == null) return null;
        return FeedRoutes.data(project(b, visible(b, r.path("id"), me), me));
    }

    /** Deletes the project for DELETE api/events/{id}; null when the id is no project. */
    public static JsonObject deleteProject(Backend b, Backend.Request r) {
        JsonObject me = r.me();
        if (b.table("projects").get(r.path("id")) == null) return null;
        b.table("projects").remove(id(owned(b, r.path("id"), me)));
        return FeedRoutes.message("Project deleted");
    }

    private static JsonObject visible(Backend b, String projectId, JsonObject me) {
        JsonObject project = projectId == null ? null : b.table("projects").get(projectId);
        if (project == null || !canSee(project, me)) throw new Backend.Fail(404, "Project not found");
        return project;
    }

    private static JsonObject owned(Backend b, String projectId, JsonObject me) {
        JsonObject project = visible(b, projectId, me);
        if (!project.get("$owner").getAsString().equals(id(me))) {
            throw new Backend.Fail(403, "Only the project's creator can change it");
        }
        return project;
    }

    private static boolean canSee(JsonObject project, JsonObject me) {
        if (project.get("$owner").getAsString().equals(id(me))) return true;
        for (JsonElement d : project.getAsJsonArray("deliverables")) {
            if (d.getAsJsonObject().getAsJsonArray("assignees").contains(me.get("_id"))) return true;
        }
        return false;
    }

    private static JsonObject find(JsonObject project, String id) {
        for (JsonElement d : project.getAsJsonArray("deliverables")) {
            if (d.getAsJsonObject().get("_id").getAsString().equals(id)) return d.getAsJsonObject();
        }
        throw new Backend.Fail(404, "Deliverable not found");
    }

    private static JsonObject deliverable(JsonObject d, Backend.Request r, JsonArray assignees) {
        return deliverable(d, r.required("title"), r.field("description"), r.field("notifyBefore"),
                r.field("rawDueDateTime"), r.field("createGroup"), assignees);
    }

    /** Fills (or refills) a stored deliverable; a new one gets its id and an empty progress map. */
    private static JsonObject deliverable(JsonObject d, String title, String description, String notifyBefore,
                                          String rawDueDateTime, String createGroup, JsonArray assignees) {
        if (title == null || title.trim().isEmpty()) throw new Backend.Fail(422, "Deliverable title is required");
        if (!d.has("_id")) {
            d.addProperty("_id", Backend.newId());
            d.add("$done", new JsonObject());
        }
        d.addProperty("title", title);
        d.addProperty("description", description(description));
        d.addProperty("notifyBefore", notifyBefore == null ? 10 : Integer.parseInt(notifyBefore));
        d.addProperty("dueDateTime", Backend.iso(dueMillis(rawDueDateTime)));
        d.addProperty("createGroup", Boolean.parseBoolean(createGroup));
        d.add("assignees", assignees);
        return d;
    }

    private static long dueMillis(String raw) {
        Matcher m = RAW_DATE.matcher(raw == null ? "" : raw.trim());
        if (!m.matches()) throw new Backend.Fail(422, "rawDueDateTime is not a date: " + raw);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT" + m.group(7).substring(0, 3) + ":"
                + m.group(7).substring(3)));
        c.clear();
        int hour = Integer.parseInt(m.group(4)) % 12 + (m.group(6).equalsIgnoreCase("p") ? 12 : 0);
        c.set(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(1)),
                hour, Integer.parseInt(m.group(5)));
        return c.getTimeInMillis();
    }

    /** The project as Project reads it: owner as userId, deliverables with their assignees. */
    private static JsonObject project(Backend b, JsonObject project, JsonObject me) {
        JsonObject out = new JsonObject();
        for (String key : Arrays.asList("_id", "title", "description", "createdOn")) {
            out.add(key, project.get(key));
        }
        JsonObject owner = b.table("users").get(project.get("$owner").getAsString());
        if (owner != null) out.add("userId", Backend.publicUser(owner));
        JsonArray deliverables = new JsonArray();
        for (JsonElement d : project.getAsJsonArray("deliverables")) {
            deliverables.add(deliverableOut(b, d.getAsJsonObject(), me));
        }
        out.add("deliverables", deliverables);
        return out;
    }

    /** Tells the deliverable's other assignees, as the notification list and NotificationUtils read it. */
    private static void notifyAssignees(Backend b, JsonObject project, JsonObject d, JsonObject me, boolean added) {
        JsonObject actualData = new JsonObject();
        actualData.addProperty(added ? "deliverableData" : "updatedDeliverable", deliverableOut(b, d, me).toString());
        actualData.addProperty("projectId", id(project));
        actualData.addProperty("projectTitle", project.get("title").getAsString());
        String body = me.getAsJsonObject("personal").get("fullName").getAsString()
                + (added ? " assigned you " : " updated ") + d.get("title").getAsString();
        for (JsonElement to : d.getAsJsonArray("assignees")) {
            if (!to.getAsString().equals(id(me))) {
                FeedRoutes.notify(b, to.getAsString(), added ? "deliverable_added" : "deliverable_edited", body, "",
                        actualData);
            }
        }
    }

    private static JsonObject deliverableReply(Backend b, JsonObject d, JsonObject me) {
        JsonObject reply = FeedRoutes.data(deliverableOut(b, d, me));
        reply.add("group", null);
        return reply;
    }

    /** A deliverable as Deliverable reads it, with the asking user's percentage done. */
    private static JsonObject deliverableOut(Backend b, JsonObject d, JsonObject me) {
        JsonObject out = new JsonObject();
        for (String key : Arrays.asList("_id", "title", "description", "notifyBefore", "dueDateTime", "createGroup")) {
            out.add(key, d.get(key));
        }
        JsonArray assignees = new JsonArray();
        for (JsonElement id : d.getAsJsonArray("assignees")) {
            JsonObject user = b.table("users").get(id.getAsString());
            if (user == null) continue;
            JsonObject assignee = new JsonObject();
            assignee.add("_id", user.get("_id"));
            assignee.add("profileImage", user.get("profileImage"));
            assignee.add("personal", user.get("personal"));
            assignees.add(assignee);
        }
        out.add("assignees", assignees);
        JsonElement done = d.getAsJsonObject("$done").get(id(me));
        out.addProperty("percentageDone", done == null ? 0 : done.getAsInt());
        return out;
    }

    private static JsonArray commaList(String ids) {
        JsonArray list = new JsonArray();
        if (ids == null) return list;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) list.add(id.trim());
        }
        return list;
    }

    private static String description(String description) {
        return description == null ? "" : description.trim();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String id(JsonObject row) {
        return row.get("_id").getAsString();
    }
}
