package com.dalvilor.dalvilor.area9;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;

import java.util.Collections;

import backend.Backend;

/** Ana is signed in; Ben is her friend (also in her cached friends), Cara is a stranger. */
abstract class Area9Case extends AppTestCase {

    JsonObject me, ben, cara;

    @Before
    public void people() {
        me = SignedIn.newUser("Ana", "Ruiz");
        ben = SignedIn.newUser("Ben", "Okafor");
        cara = SignedIn.newUser("Cara", "Lind");
        befriend(me, ben);
        SignedIn.as(app, me);
        Dao.getInstance(app).insertFriends(Collections.singletonList(new Gson().fromJson(Backend.publicUser(ben), User.class)));
    }

    static void befriend(JsonObject a, JsonObject b) {
        add(a, "$friends", b);
        add(b, "$friends", a);
    }

    /** {@code from} has sent {@code to} a friend request. */
    static void request(JsonObject from, JsonObject to) {
        add(to, "$requests", from);
    }

    private static void add(JsonObject o, String list, JsonObject user) {
        if (!o.has(list)) o.add(list, new JsonArray());
        o.getAsJsonArray(list).add(user.get("_id"));
    }
}
