// Stands in for the backend's chat upload endpoint (area 8: chat and groups).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** {@code POST api/chat/file-upload}: the uploaded part ("file" or "picture") stored and served back. */
class Area8Routes {
    static void register(Backend b) {
        b.route("POST", "api/chat/file-upload", r -> {
            r.me();
            JsonArray data = new JsonArray();
            for (JsonObject file : r.files().values()) data.add(file);
            if (data.size() == 0) throw new Backend.Fail(422, "Please choose a file to upload");
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
    }
}
