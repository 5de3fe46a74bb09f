package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.user.User;

import java.util.List;

/**
 * Replaces all cached friends with the given list (or, with append, adds the given friends to
 * them), then notifies the listener.
 */
public class LoadFriendsRunnable implements Runnable {

    private LoadListener mLoadListener;
    private Dao dao;
    private List<User> userList;
    private boolean append;

    public LoadFriendsRunnable(LoadListener loadListener, List<User> users, Context c) {
        mLoadListener = loadListener;
        userList = users;
        dao = Dao.getInstance(c);

    }

    public LoadFriendsRunnable(LoadListener loadListener, List<User> users, Context c, boolean append) {
        this(loadListener, users, c);
        this.append = append;
    }

    @Override
    public void run() {
        // Without append, clearing first makes the table hold exactly the given users afterwards.
        if (!append)
            dao.deleteAllFriends();
        dao.insertFriends(userList);
        if (mLoadListener != null) mLoadListener.onLoaded();
    }
}
