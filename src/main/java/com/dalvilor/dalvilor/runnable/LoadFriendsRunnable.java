package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.user.User;

import java.util.List;

/**
 * Replaces all cached friends with the given list, then notifies the listener.
 */
public class LoadFriendsRunnable implements Runnable {

    private LoadListener mLoadListener;
    private Dao dao;
    private List<User> userList;

    public LoadFriendsRunnable(LoadListener loadListener, List<User> users, Context c) {
        mLoadListener = loadListener;
        userList = users;
        dao = Dao.getInstance(c);

    }

    @Override
    public void run() {
        // Clearing first makes the table hold exactly the given users afterwards.
        dao.deleteAllFriends();
        dao.insertFriends(userList);
        if (mLoadListener != null) mLoadListener.onLoaded();
    }
}
