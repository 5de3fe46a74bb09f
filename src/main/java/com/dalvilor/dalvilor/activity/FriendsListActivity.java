/*
 * Shows a list of friends: the signed-in user's own list, or another user's when the intent
 * carries an "id" extra. For the user's own list, onResume first reads rows from the local
 * database on an io thread and shows them. It then fetches the list from the server, replaces what
 * is shown, posts a FriendsUpdated event and queues a background write of the rows to the
 * database. The adapter is bound to myList, so every load and search refills that same list in
 * place and then notifies the adapter. When the intent action is "chat", personal chat groups are
 * loaded from Firebase, and a tapped friend opens ChatActivity with any existing group id;
 * otherwise a tap opens that friend's profile.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.list_adapter.FriendListAdapter;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.event.FriendsUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadFriendsRunnable;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FriendsListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "FriendsListActivity";
    private ListView listView;
    /**
     * Backing list handed to the adapter in onCreate; it is only cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<TableFriend> myList = new ArrayList<>();
    /**
     * Unfiltered copy of another user's friends; in-memory search filters from it into myList,
     * since myList itself gets cleared on every query.
     */
    private List<TableFriend> mUserFriendList = new ArrayList<>();
    private FriendListAdapter mAdapter;
    @Inject
    protected FirebaseManager firebaseManager;
    /**
     * Intent action; the value "chat" turns on group loading and makes a tap open a chat instead
     * of a profile.
     */
    private String mAction;
    /**
     * Assigned only in checkIfPersonalGroupExist, and read only on the "chat" tap path, which is
     * the same case that loads it.
     */
    private ArrayList<Group> mPersonalGroupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);

        // Injection must happen before onResume uses firebaseManager.
        DalviLor.getApplicationComponent().inject(this);

        initToolBar();

        listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new FriendListAdapter(this, myList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.empty_view_friends));
        Intent intent = getIntent();
        mAction = intent.getAction();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the list.
        if (getIntent().hasExtra("id")) {
            loadUserFriendList();
        } else {
            ViewUtil.showView(findViewById(R.id.search_friends));
            findViewById(R.id.search_friends).setOnClickListener(this);
            loadMyFriendListFromLocalDBAndSync();
            if (mAction != null && mAction.equals("chat"))
                checkIfPersonalGroupExist();
        }
    }

    private void checkIfPersonalGroupExist() {
        ViewUtil.showView(findViewById(R.id.determinateBar));
        // A fresh list on each resume keeps repeated loads from piling up duplicate groups.
        mPersonalGroupList = new ArrayList<>();

        // The progress bar is hidden on completion here and also in the error handler, so it is
        // cleared on either outcome.
        firebaseManager.getMyActiveGroupListDetails().subscribeOn(Schedulers.io()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                ViewUtil.hideView(findViewById(R.id.determinateBar));
            }
        }).subscribe(new Action1<ArrayList<DataSnapshot>>() {
            @Override
            public void call(ArrayList<DataSnapshot> dataSnapshots) {
                for (DataSnapshot snapshot : dataSnapshots) {
                    Group group = snapshot.getValue(Group.class);
                    // Only personal (one-to-one) chat groups are kept, and each gets its id from
                    // the snapshot key so it can be sent to ChatActivity later.
                    if (group.isPersonalChat()) {
                        group.setId(snapshot.getKey());
                        mPersonalGroupList.add(group);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ViewUtil.hideView(findViewById(R.id.determinateBar));
                Crashlytics.logException(throwable);
            }
        });
    }


    private void loadUserFriendList() {
        String id = getIntent().getStringExtra("id");
        ApiRequester.getInstance().getUserFriendList(this, id, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                ViewUtil.hideView(findViewById(R.id.determinateBar));
                List<User> tmpList = ((ResponseFriendList) object).getData();
                // A null or empty response leaves whatever list is already shown; the menu is
                // still refreshed.
                if (!ValidationUtil.isEmptyOrNull(tmpList)) {
                    myList.clear();
                    mUserFriendList.clear();
                    // Kept separately so later searches can filter against the full set.
                    mUserFriendList.addAll(getFriendList(tmpList));
                    myList.addAll(mUserFriendList);
                    mAdapter.notifyDataSetChanged();
                }
                // Re-runs onCreateOptionsMenu so the search item's visibility matches whether
                // myList is now empty.
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(String classAndMethod) {
                ViewUtil.hideView(findViewById(R.id.determinateBar));
            }
        });
    }

    /**
     * Maps each User to a TableFriend in the same order; the image fields stay unset when the user
     * has no profile image.
     */
    private ArrayList<TableFriend> getFriendList(List<User> allFriendList) {
        ArrayList<TableFriend> friends = new ArrayList<>();
        for (User list : allFriendList) {
            TableFriend tableFriend = new TableFriend(list.getId(), list.getPersonal().getFullName());
            if (list.getProfileImage() != null) {
                tableFriend.setImageThumbnail(list.getProfileImage().getThumbnail());
                tableFriend.setImageOriginal(list.getProfileImage().getOriginal());
            }
            friends.add(tableFriend);
        }
        return friends;
    }

    private void getMyFriendList() {
        ApiRequester.getInstance().getFriendList(this, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {

                ViewUtil.hideView(findViewById(R.id.determinateBar));

                // Unlike loadUserFriendList, an empty or null result still replaces the list: with
                // null data, tmpList stays empty, myList is cleared and the event carries 0.
                List<User> tmpList = new ArrayList<>();
                ResponseFriendList responseFriendList = (ResponseFriendList) object;
                if (responseFriendList.getData() != null)
                    tmpList.addAll(responseFriendList.getData());

                myList.clear();
                myList.addAll(getFriendList(tmpList));
                mAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new FriendsUpdated(tmpList.size()));

                //Adding to DB
                BackgroundExecutor.getInstance().execute(new LoadFriendsRunnable(null, tmpList, getApplicationContext()));


                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(String classAndMethod) {
                ViewUtil.hideView(findViewById(R.id.determinateBar));
            }
        });
    }

    /**
     * The database read runs on an io thread and the result is delivered on the main thread. The
     * server fetch starts only after the cached rows are shown, so cached data appears first and
     * the server result then overwrites it. If the read fails, the error is only logged and no
     * server fetch is made.
     */
    private void loadMyFriendListFromLocalDBAndSync() {
        Observable.fromCallable(new Callable<List<TableFriend>>() {
            @Override
            public List<TableFriend> call() throws Exception {
                return Dao.getInstance(getApplicationContext()).getFriendList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<TableFriend>>() {
            @Override
            public void call(List<TableFriend> result) {
                myList.clear();
                myList.addAll(result);
                mAdapter.notifyDataSetChanged();
                getMyFriendList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, throwable.getMessage());
            }
        });
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        SearchView searchView2 = (SearchView) menuItemSearch.getActionView();
        if (searchView2 != null) {
            searchView2.setOnQueryTextListener(this);
            // Search is hidden while the list is empty. The menu can be built before any data
            // arrives, which is why the loaders call invalidateOptionsMenu once they finish.
            if (ValidationUtil.isEmptyOrNull(myList)) menuItemSearch.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both submit and every text change run the same filter, so results follow each keystroke.
        callSearchApi(query);
        return true;
    }

    /**
     * Filters the local database, or the loaded list when another user's friends are shown. An
     * empty query restores the full list.
     */
    private void callSearchApi(String str) {
        myList.clear();
        // Another user's friends are filtered in memory with a case-insensitive substring match:
        // the query "ann" matches "Joanne". An entry with a null name is kept only when the query
        // is empty.
        if (getIntent().hasExtra("id")) {
            for (TableFriend friend : mUserFriendList) {
                if (TextUtils.isEmpty(str) || (friend.getFullName() != null
                        && friend.getFullName().toLowerCase().contains(str.toLowerCase())))
                    myList.add(friend);
            }
        } else if (TextUtils.isEmpty(str)) {
            // The user's own list is queried straight from the database on the calling thread, for
            // both the full list and filtered results.
            myList.addAll(Dao.getInstance(this).getFriendList());
        } else {
            myList.addAll((Dao.getInstance(this).filterFriend(str)));
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        callSearchApi(newText);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int i, long l) {
        if (mAction != null && mAction.equals("chat")) {
            Intent intent = new Intent(this, ChatActivity.class);
            // The position indexes myList directly, because myList is the adapter's data and so
            // matches what is on screen.
            intent.putExtra("RECIPIENT_ID", myList.get(i).get_id());
            intent.putExtra("RECIPIENT_NAME", myList.get(i).getFullName());
            intent.putExtra("RECIPIENT_IMAGE", myList.get(i).getImageThumbnail());
            intent.putExtra("TITLE", myList.get(i).getFullName());
            // GROUP_ID is added only when a personal group with this friend already exists;
            // otherwise ChatActivity starts without one.
            String groupId = IsPersonalGroupExist(myList.get(i).get_id());
            if (groupId != null) {
                intent.putExtra("GROUP_ID", groupId);

            }
            startActivity(intent);
            // The picker closes, so pressing back from the chat skips this screen.
            finish();
        } else {
            Intent intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("id", myList.get(i).get_id());
            intent.putExtra("title", myList.get(i).getFullName());
            startActivity(intent);
        }
    }

    /**
     * Returns the id of the first personal group whose two members are the current user and this
     * friend, in either order, or null if there is none.
     */
    private String IsPersonalGroupExist(String friendId) {
        // The current user id comes from shared preferences, with "" as the default.
        String userId = MySharedPreference.getInstance(this).getUserId("");
        if (mPersonalGroupList.isEmpty()) return null;

        for (Group group : mPersonalGroupList) {
            if (isMyGroup(group, userId, friendId)) {
                return group.getId();
            }
        }
        return null;
    }

    /**
     * The match works both ways: a group with user1Id as the current user and user2Id as the
     * friend matches, and so does the reverse.
     */
    private boolean isMyGroup(Group group, String userId, String friendId) {
        return (group.getDetails().getUser1Id().equals(userId) && group.getDetails().getUser2Id().equals(friendId)) ||
                (group.getDetails().getUser1Id().equals(friendId) && group.getDetails().getUser2Id().equals(userId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        // The search button is only shown and wired for the user's own list, in onResume.
        if (view.getId() == R.id.search_friends) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setAction("search_people_only");
            startActivity(intent);
        }
    }
}
