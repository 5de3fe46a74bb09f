// Stands in for the app's static hosts: the server-status (help) JSON, the help page and the privacy policy JSON.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Rows of table "app": "status" (ResponseHelp) and "policy" ({content}); tests may replace them. */
class AppRoutes {

    static void register(final Backend b) {
        b.route("GET", "timpli-assets/server-status.json", r -> {
            JsonObject status = b.table("app").get("status");
            return status != null ? status : status(b);
        });
        b.route("GET", "api/privacy-policy/{id}/no-markup", r -> {
            JsonObject policy = b.table("app").get("policy");
            if (policy == null) {
                policy = new JsonObject();
                policy.addProperty("content", "<h2>Privacy policy</h2><p>We keep your profile, posts, notes and"
                        + " schedule to run the app for you. We do not sell them.</p>");
            }
            return policy;
        });
    }

    private static JsonObject status(Backend b) {
        JsonObject help = new JsonObject();
        help.addProperty("android", b.storeFile("help.html", "text/html", ("<h2>Help</h2><p>Questions? Write to us"
                + " from Settings, Send feedback.</p>").getBytes(StandardCharsets.UTF_8)).get("original").getAsString());
        JsonObject details = new JsonObject();
        details.addProperty("text", "");
        details.addProperty("imageUrl", "");
        details.addProperty("url", "");
        JsonArray platform = new JsonArray();
        platform.add("android");
        JsonObject status = new JsonObject();
        status.addProperty("id", 1);
        status.addProperty("minimumRequiredAppVersionAndroid", 1.0);
        status.add("platform", platform);
        status.add("helpURL", help);
        status.addProperty("launchAppBlocking", false);
        status.addProperty("launchActionType", "text-message");
        status.addProperty("launchMessageType", "none");
        status.add("launchMessageDetails", details);
        status.addProperty("signUpBlocking", false);
        status.addProperty("signUpActionType", "text-message");
        status.add("signUpMessageDetails", details.deepCopy());
        b.table("app").put("status", status);
        return status;
    }
}
