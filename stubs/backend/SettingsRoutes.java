// Stands in for the backend's settings, account, terms of service and feedback endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * State kept on the user row: {@code $nameNextChangeAllowedOn} (millis), {@code $emailVerified},
 * {@code $newMobile} (pending number and its code), {@code $blocked} (user ids, as FeedRoutes blocks them),
 * {@code notificationStatus}, {@code accountStatus} (active, deactivated, or deleted, which LoginRoutes refuses). Table "feedback" logs what users send. Email status and
 * resend are FeedRoutes'. Row "tos" of table "app" ({message, data}) is the terms page; tests may replace it.
 */
class SettingsRoutes {

    static final long NAME_CHANGE_WINDOW = 90L * 24 * 60 * 60 * 1000;
    private static final Random random = new Random();

    /** Millis until which the name may not change (0 when it never changed). */
    private static long nameLockedUntil(JsonObject me) {
        return me.has("$nameNextChangeAllowedOn") ? me.get("$nameNextChangeAllowedOn").getAsLong() : 0;
    }

    static void register(final Backend b) {
        b.route("GET", "api/services/name-change", r -> {
            JsonObject me = r.me();
            JsonObject reply = new JsonObject();
            long next = nameLockedUntil(me);
            if (next <= System.currentTimeMillis()) {
                reply.addProperty("status", "success");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("nextModificationAllowedOn", Backend.iso(next));
                reply.addProperty("status", "not-allowed");
                reply.add("data", data);
            }
            return reply;
        });
        b.route("PUT", "api/users/profile", r -> {
            JsonObject me = r.me();
            JsonObject personal = me.getAsJsonObject("personal");
            String first = r.field("firstName");
            String last = r.field("lastName");
            if (first != null && !first.equals(personal.get("firstName").getAsString())
                    || last != null && !last.equals(personal.get("lastName").getAsString())) {
                if (nameLockedUntil(me) > System.currentTimeMillis()) {
                    throw new Backend.Fail(403, "You can change your name only once in 90 days");
                }
                personal.addProperty("firstName", first != null ? first : personal.get("firstName").getAsString());
                personal.addProperty("lastName", last != null ? last : personal.get("lastName").getAsString());
                personal.addProperty("fullName", personal.get("firstName").getAsString() + " "
                        + personal.get("lastName").getAsString());
                me.addProperty("$nameNextChangeAllowedOn", System.currentTimeMillis() + NAME_CHANGE_WINDOW);
            }
            PeopleRoutes.editDetails(b, me, r);
            return PeopleRoutes.userReply(me, "Profile updated");
        });
        b.route("PUT", "api/users/settings/change-email", r -> {
            JsonObject me = r.me();
            String email = r.required("newEmail").trim();
            JsonObject other = b.findUser(email);
            if (other != null && other != me) {
                Backend.Fail fail = new Backend.Fail(409, "Email already in use");
                fail.body.addProperty("resMessage", "This email is already used by another account.");
                throw fail;
            }
            me.getAsJsonObject("personal").addProperty("email", email);
            me.addProperty("$emailVerified", false);
            return FeedRoutes.message("A verification link has been sent to " + email);
        });
        b.route("PUT", "api/users/settings/change-mobile-number", r -> sendMobileCode(b, r, r.me()));
        b.route("PUT", "api/users/settings/resend-otp", r -> sendMobileCode(b, r, r.me()));
        b.route("POST", "auth/verify-new-mobile-otp", r -> {
            JsonObject user = r.me();
            JsonObject pending = user.getAsJsonObject("$newMobile");
            if (pending == null || !pending.get("otp").getAsString().equals(r.required("otp").trim())) {
                throw new Backend.Fail(422, "The code is not correct");
            }
            pending.remove("otp");
            user.getAsJsonObject("personal").add("mobile", pending);
            user.remove("$newMobile");
            return FeedRoutes.message("Mobile number changed");
        });
        b.route("POST", "api/user/settings/change-password", r -> {
            JsonObject me = checkPassword(r, r.me(), "oldPassword");
            String password = r.required("newPassword");
            if (password.length() < 8) throw new Backend.Fail(422, "Password must be at least 8 characters");
            me.addProperty("$password", password);
            return FeedRoutes.message("Password changed");
        });
        b.route("POST", "api/user/settings/delete-account", r -> {
            JsonObject me = checkPassword(r, r.me(), "password");
            me.addProperty("accountStatus", "deleted");
            b.endSession(r.token());
            return FeedRoutes.message("Account deleted");
        });
        b.route("POST", "api/user/settings/account/status", r -> {
            JsonObject me = checkPassword(r, r.me(), "password");
            String action = r.required("action");
            if (!action.equals("activate") && !action.equals("deactivate")) {
                throw new Backend.Fail(422, "Unknown action " + action);
            }
            me.addProperty("accountStatus", action.equals("activate") ? "active" : "deactivated");
            return FeedRoutes.message(action.equals("activate") ? "Profile activated" : "Profile deactivated");
        });
        b.route("GET", "api/users/profile/blocked-users", r -> PeopleRoutes.users(b, r.me(), "$blocked"));
        b.route("DELETE", "api/users/{id}/unblock", r -> {
            JsonArray blocked = blocked(r.me());
            for (int i = blocked.size() - 1; i >= 0; i--) {
                if (blocked.get(i).getAsString().equals(r.path("id"))) blocked.remove(i);
            }
            return FeedRoutes.message("User unblocked");
        });
        b.route("GET", "api/user/notification/status", r -> notificationReply(r.me()));
        b.route("GET", "api/user/settings/notification", r -> {
            JsonObject status = notificationReply(r.me()).getAsJsonObject("data").getAsJsonObject("notificationStatus");
            for (String key : new String[]{"appNotification", "emailNotification", "textNotification"}) {
                if (r.query(key) != null) status.addProperty(key, Boolean.parseBoolean(r.query(key)));
            }
            return notificationReply(r.me());
        });
        b.route("GET", "app/page/tos", r -> {
            JsonObject reply = b.table("app").get("tos");
            if (reply == null) {
                reply = FeedRoutes.message("Terms of service");
                reply.addProperty("data", "<h2>Terms of service</h2><p>Use the app to learn with your classmates."
                        + " Be kind, post only what you may share, and keep your password to yourself.</p>");
            }
            return reply;
        });
        b.route("POST", "api/user/feedback", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", r.me().get("_id").getAsString());
            for (String key : new String[]{"action", "appVersion", "deviceModel", "os"}) {
                row.addProperty(key, r.field(key));
            }
            row.addProperty("text", r.required("text"));
            row.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
            b.table("feedback").add(row);
            return FeedRoutes.message("Thank you for your feedback");
        });
    }

    /** Keeps the new number with a fresh code, which a real backend would send by SMS. */
    private static JsonObject sendMobileCode(Backend b, Backend.Request r, JsonObject me) {
        String code = r.required("countryCode").replace("+", "");
        String number = r.required("newMobileNumber");
        for (JsonObject u : b.table("users").values()) {
            JsonObject mobile = u.getAsJsonObject("personal").getAsJsonObject("mobile");
            if (u != me && mobile != null && number.equals(mobile.get("mobileNumber").getAsString())
                    && code.equals(mobile.get("countryCode").getAsString())) {
                throw new Backend.Fail(409, "This mobile number is already used by another account.");
            }
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("countryCode", code);
        pending.addProperty("mobileNumber", number);
        pending.addProperty("otp", String.valueOf(1000 + random.nextInt(9000)));
        me.add("$newMobile", pending);
        return FeedRoutes.message("We have sent a code to +" + code + number);
    }

    private static JsonObject checkPassword(Backend.Request r, JsonObject me, String field) {
        if (!me.get("$password").getAsString().equals(r.required(field))) {
            throw new Backend.Fail(422, "The password is not correct");
        }
        return me;
    }

    private static JsonArray blocked(JsonObject me) {
        if (!me.has("$blocked")) me.add("$blocked", new JsonArray());
        return me.getAsJsonArray("$blocked");
    }

    private static JsonObject notificationReply(JsonObject me) {
        if (!me.has("notificationStatus")) {
            JsonObject status = new JsonObject();
            status.addProperty("appNotification", true);
            status.addProperty("emailNotification", true);
            status.addProperty("textNotification", true);
            me.add("notificationStatus", status);
        }
        JsonObject data = new JsonObject();
        data.add("notificationStatus", me.getAsJsonObject("notificationStatus"));
        return FeedRoutes.data(data);
    }
}
