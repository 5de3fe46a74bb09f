// Stands in for the backend's chat upload endpoint and its reads of chat groups.
package backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** {@code POST api/chat/file-upload}: the uploaded part ("file" or "picture") stored and served back. */
class ChatRoutes {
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

    /** groups/{groupId} as Firebase holds it now (a study-group feed carries it as groupInfo), or null. */
    static JsonElement groupInfo(String groupId) {
        final Object[] group = {null};
        final CountDownLatch read = new CountDownLatch(1);
        FirebaseDatabase.getInstance().getReference("groups/" + groupId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                group[0] = dataSnapshot.getValue();
                read.countDown();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                read.countDown();
            }
        });
        try {
            read.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return group[0] == null ? JsonNull.INSTANCE : new Gson().toJsonTree(group[0]);
    }
}
