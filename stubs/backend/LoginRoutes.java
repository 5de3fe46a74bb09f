// Stands in for the backend's sign-up, sign-in, password reset, onboarding and invitation endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Codes a real backend would text or mail ({@code $otp} on sign-up, {@code $resetCode} on forgot
 * password) are kept on the user and printed; push tokens per device in {@code $devices}.
 * Table "invitations": {@code {$inviter, name, email, status, userId, firstInviter, reminded}}; friendRequestSent is
 * worked out on each read.
 */
class LoginRoutes {

    private static final Random random = new Random();

    static void register(final Backend b) {
        b.route("POST", "auth/register", r -> {
            String email = r.required("email").trim();
            if (b.findUser(email) != null) throw new Backend.Fail(422, "An account with this email already exists");
            if (r.required("password").length() < 8) throw new Backend.Fail(422, "Password must be at least 8 characters");
            JsonObject user = b.addUser(r.required("firstName"), r.required("lastName"), email, r.field("password"),
                    r.required("countryCode"), r.required("mobileNumber"));
            sendOtp(user);
            JsonObject reply = new JsonObject();
            reply.addProperty("_id", user.get("_id").getAsString());
            return reply;
        });
        b.route("POST", "auth/verify-mobile-otp", r -> {
            JsonObject user = unverified(b, r.required("userId"));
            if (!r.required("otp").trim().equals(user.get("$otp").getAsString()))
                throw new Backend.Fail(422, "Wrong code, please try again");
            user.addProperty("smsOTP", 0);
            user.remove("$otp");
            return signIn(b, r, user);
        });
        b.route("POST", "auth/resend-otp", r -> {
            sendOtp(unverified(b, r.required("userId")));
            return message("Code sent");
        });
        b.route("POST", "auth/change-mobile-number", r -> {
            JsonObject user = unverified(b, r.required("userId"));
            JsonObject mobile = user.getAsJsonObject("personal").getAsJsonObject("mobile");
            mobile.addProperty("countryCode", r.required("countryCode"));
            mobile.addProperty("mobileNumber", r.required("mobileNumber"));
            sendOtp(user);
            return message("Mobile number changed");
        });
        b.route("POST", "auth/login", r -> {
            JsonObject user = b.findUser(r.required("username").trim());
            if (user == null || isDeleted(user) || !user.get("$password").getAsString().equals(r.required("password")))
                throw new Backend.Fail(401, "Invalid username or password");
            if (user.get("smsOTP").getAsInt() > 0) {
                sendOtp(user);
                JsonObject reply = new JsonObject();
                reply.add("user", Backend.publicUser(user));
                return reply;
            }
            return signIn(b, r, user);
        });
        b.route("POST", "auth/social-login", r -> {
            String key = r.field("facebookId") != null ? "$facebookId" : "$googleplusId";
            String socialId = r.field(key.substring(1));
            if (socialId == null) throw new Backend.Fail(422, "No account id from the provider");
            JsonObject user = null;
            for (JsonObject u : b.table("users").values())
                if (u.has(key) && u.get(key).getAsString().equals(socialId)) user = u;
            String email = r.field("email");
            if (user == null && email != null) user = b.findUser(email);
            if (user == null) {
                String name = r.field("fullName") == null ? "" : r.field("fullName").trim();
                int space = name.lastIndexOf(' ');
                user = b.addUser(space > 0 ? name.substring(0, space) : name, space > 0 ? name.substring(space + 1) : "",
                        email == null ? socialId : email, Backend.newId(), "", "");
            }
            if (isDeleted(user)) throw new Backend.Fail(401, "This account no longer exists");
            user.addProperty(key, socialId);
            return signIn(b, r, user);
        });
        b.route("POST", "auth/forgot-password", r -> {
            JsonObject user = b.findUser(r.required("email").trim());
            if (user == null || isDeleted(user))
                throw new Backend.Fail(404, "Error", new com.google.gson.JsonPrimitive("No account with that email"));
            user.addProperty("$resetCode", code());
            System.out.println("Mail to " + r.field("email") + ": your reset code is " + user.get("$resetCode").getAsString());
            return message("We have sent a reset code to your email");
        });
        b.route("POST", "auth/reset-password", r -> {
            JsonObject user = b.findUser(r.required("email").trim());
            if (user == null || !user.has("$resetCode") || !user.get("$resetCode").getAsString().equals(r.required("otp").trim()))
                throw new Backend.Fail(422, "Invalid or expired reset code");
            if (r.required("password").length() < 8) throw new Backend.Fail(422, "Password must be at least 8 characters");
            user.addProperty("$password", r.field("password"));
            user.remove("$resetCode");
            return message("Password changed");
        });
        b.route("PUT", "api/users/post-registration", r -> {
            JsonObject user = r.me();
            JsonObject personal = user.getAsJsonObject("personal");
            user.addProperty("profileType", r.required("profileType"));
            if (r.field("dateOfBirth") != null) personal.addProperty("dateOfBirth", r.field("dateOfBirth"));
            if (r.field("gender") != null) personal.addProperty("gender", r.field("gender"));
            JsonObject academic = new JsonObject();
            String institutionId = r.field("institutionId");
            if (institutionId != null) {
                JsonObject institution = b.table("institutions").get(institutionId);
                academic.add("institutionId", institution != null ? institution.deepCopy() : idOnly(institutionId));
            }
            academic.addProperty("institutionType", r.required("institutionType"));
            academic.addProperty("class", r.field("klass"));
            academic.addProperty("section", r.field("section"));
            JsonArray academicInfo = new JsonArray();
            academicInfo.add(academic);
            user.add("academicInfo", academicInfo);
            boolean complete = institutionId != null && r.field("klass") != null && !r.field("klass").isEmpty();
            user.getAsJsonObject("info").getAsJsonObject("onboarding").addProperty("profile", complete);
            JsonObject reply = message("Profile saved");
            reply.add("data", Backend.publicUser(user));
            return reply;
        });
        b.route("GET", "api/invitations/invitees", r -> invitees(b, r.me()));
        b.route("POST", "api/invitations/invite", r -> {
            JsonObject me = r.me();
            JsonArray contacts = r.json() == null || !r.json().has("contacts") ? new JsonArray() : r.json().getAsJsonArray("contacts");
            for (JsonElement c : contacts) {
                JsonObject contact = c.getAsJsonObject();
                if (!contact.has("emails") || contact.getAsJsonArray("emails").size() == 0) continue;
                String email = contact.getAsJsonArray("emails").get(0).getAsString();
                JsonObject mine = null;
                boolean invitedBefore = false;
                for (JsonObject row : b.table("invitations").values()) {
                    if (!row.get("email").getAsString().equalsIgnoreCase(email)) continue;
                    invitedBefore = true;
                    if (row.get("$inviter").getAsString().equals(me.get("_id").getAsString())) mine = row;
                }
                if (mine != null) {
                    mine.addProperty("reminded", true);
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("$inviter", me.get("_id").getAsString());
                row.addProperty("name", contact.has("name") ? contact.get("name").getAsString() : email);
                row.addProperty("email", email);
                row.addProperty("status", "already_invited");
                row.addProperty("firstInviter", !invitedBefore);
                row.addProperty("reminded", false);
                b.table("invitations").add(row);
            }
            return invitees(b, me);
        });
    }

    /** Invitations by this user; an invitee who has signed up since shows as a member. */
    private static JsonObject invitees(Backend b, JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject row : b.table("invitations").values()) {
            if (!row.get("$inviter").getAsString().equals(me.get("_id").getAsString())) continue;
            JsonObject member = b.findUser(row.get("email").getAsString());
            if (member != null && row.get("status").getAsString().equals("already_invited")) {
                row.addProperty("status", "timpli_member");
                row.addProperty("userId", member.get("_id").getAsString());
            }
            row.addProperty("friendRequestSent", member != null
                    && FeedRoutes.has(member, "$requests", me.get("_id").getAsString()));
            data.add(Backend.publicUser(row));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject signIn(Backend b, Backend.Request r, JsonObject user) {
        if (r.field("deviceId") != null && r.field("mobileToken") != null) {
            if (!user.has("$devices")) user.add("$devices", new JsonObject());
            user.getAsJsonObject("$devices").addProperty(r.field("deviceId"), r.field("mobileToken"));
        }
        return SignIn.reply(b, user);
    }

    private static JsonObject unverified(Backend b, String userId) {
        JsonObject user = b.table("users").get(userId);
        if (user == null) throw new Backend.Fail(404, "No such account");
        if (user.get("smsOTP").getAsInt() == 0) throw new Backend.Fail(409, "This number is already verified");
        return user;
    }

    private static void sendOtp(JsonObject user) {
        user.addProperty("smsOTP", 1);
        user.addProperty("$otp", code());
        JsonObject mobile = user.getAsJsonObject("personal").getAsJsonObject("mobile");
        System.out.println("SMS to +" + mobile.get("countryCode").getAsString() + mobile.get("mobileNumber").getAsString()
                + ": your code is " + user.get("$otp").getAsString());
    }

    private static boolean isDeleted(JsonObject user) {
        return user.has("accountStatus") && user.get("accountStatus").getAsString().equals("deleted");
    }

    private static String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static JsonObject idOnly(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", id);
        return o;
    }
}
