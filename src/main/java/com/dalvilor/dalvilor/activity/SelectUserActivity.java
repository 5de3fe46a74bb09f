/*
 * Lets the user pick several people from the friend list held by Dao, plus the current user, and
 * shows the picks as a horizontal row of tags above a searchable vertical list. init reads the
 * intent extras and builds myFriendList from friends plus the current user. It drops anyone listed
 * in "memberIds", seeds tagList from pre-selected ids and optionally the current user, then wires
 * both adapters. Row check changes reach onCheckChanged to add or drop tags, and removing a tag
 * unchecks its row through onTagRemoved. The done action returns the tags as comma-joined id and
 * name strings.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.ContactMultiSelectAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.TagAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.listener.tag_listener.OnCheckChangedListener;
import com.dalvilor.dalvilor.listener.tag_listener.TagListener;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectUserActivity extends BaseActivity implements SearchView.OnQueryTextListener, OnCheckChangedListener, TagListener {

    public static final String INTENT_AUTO_SELECT_CURRENT_USER = "INTENT_AUTO_SELECT_CURRENT_USER";
    public static final String INTENT_PRE_SELECTED_USER = "INTENT_PRE_SELECTED_USER";
    RecyclerView tagRecyclerView;
    /**
     * Ids from the "memberIds" extra; matching people are removed from both the list and the tags,
     * so they cannot be picked.
     */
    ArrayList<String> memberIds;
    private ContactMultiSelectAdapter contactMultiSelectAdapter;
    private Dao mDao;
    private TagAdapter tagAdapter;
    /**
     * Unfiltered copy of the pickable people; search rebuilds myFriendList from it on every query
     * change.
     */
    private List<TableFriend> mTempList;

    private List<TableFriend> myFriendList;
    /**
     * Current selection in the order it was made, shown by tagAdapter and used to build the result
     * strings.
     */
    private List<TableFriend> tagList;

    String userFullName = "";
    private boolean mAutoSelectCurrentUser;

    public SelectUserActivity() {
        mTempList = new ArrayList<>();
        myFriendList = new ArrayList<>();
        tagList = new ArrayList<>();
        mAutoSelectCurrentUser = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_group);
        setToolBar();
        init();
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("title"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void init() {
        // Both selection extras are optional; a missing id array becomes empty so the later loops
        // and the adapter need no null checks.
        mAutoSelectCurrentUser = getIntent().getBooleanExtra(INTENT_AUTO_SELECT_CURRENT_USER, false);
        String[] preSelectedIds = this.getIntent().getStringArrayExtra(INTENT_PRE_SELECTED_USER);
        if (preSelectedIds == null) {
            preSelectedIds = new String[0];
        }

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tagRecyclerView = (RecyclerView) findViewById(R.id.tag_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mDao = Dao.getInstance(this);
        myFriendList = mDao.getFriendList();
        memberIds = getIntent().getStringArrayListExtra("memberIds");
        // The current user is appended before removeExistingUser runs, so they too disappear from
        // the list when their id is in memberIds.
        addMeToFriendList();

        if (mAutoSelectCurrentUser) {
            addMeToTagList();
        }
        if (memberIds != null) {
            removeExistingUser();
        }
        // This runs after the removals, so a pre-selected id that is already a member finds no
        // entry and gets no tag.
        addPreSelectedUserToTags(preSelectedIds);
        contactMultiSelectAdapter = new ContactMultiSelectAdapter(this, myFriendList, this, mAutoSelectCurrentUser, preSelectedIds);
        tagAdapter = new TagAdapter(tagList, this, this, mAutoSelectCurrentUser);
        mRecyclerView.setAdapter(contactMultiSelectAdapter);
        tagRecyclerView.setAdapter(tagAdapter);
        // Filled last, after the current user is added and existing members are removed, so
        // clearing the search restores exactly this set.
        mTempList.addAll(myFriendList);
    }

    private void addPreSelectedUserToTags(String[] preSelectedIds) {
        // Each id is compared against every friend; an id repeated in the array adds the same
        // friend to the tags twice.
        if (preSelectedIds.length > 0 && !myFriendList.isEmpty()) {
            for (int i = 0; i < preSelectedIds.length; i++) {
                for (TableFriend tableFriend : myFriendList) {
                    if (preSelectedIds[i].equals(tableFriend.get_id())) {
                        tagList.add(tableFriend);
                    }
                }
            }
        }
    }

    private void addMeToFriendList() {
        User user = MySharedPreference.getInstance(this).getUser(null);
        // The stored user's id, full name and, when present, both image URLs become an entry
        // appended last, so the current user shows at the bottom of the list.
        TableFriend me = new TableFriend(user.getId(), user.getPersonal().getFullName());
        if (user.getProfileImage() != null) {
            me.setImageThumbnail(user.getProfileImage().getThumbnail());
            me.setImageOriginal(user.getProfileImage().getOriginal());
        }
        myFriendList.add(me);
        userFullName = user.getPersonal().getFullName();
    }

    private void addMeToTagList() {
        User user = MySharedPreference.getInstance(this).getUser(null);
        // Builds a separate entry from the one addMeToFriendList appended, using the four-argument
        // constructor when image URLs exist.
        TableFriend me = user.getProfileImage() != null
                ? new TableFriend(user.getId(), user.getPersonal().getFullName(), user.getProfileImage().getThumbnail(), user.getProfileImage().getOriginal())
                : new TableFriend(user.getId(), user.getPersonal().getFullName());
        tagList.add(me);
    }

    private void removeExistingUser() {
        // Iterator.remove lets entries be dropped while walking the list without a
        // ConcurrentModificationException.
        Iterator<TableFriend> iterator = myFriendList.iterator();
        while (iterator.hasNext()) {
            TableFriend tableFriend = iterator.next();
            if (memberIds.contains(tableFriend.get_id())) {
                iterator.remove();
            }
        }
        iterator = tagList.iterator();
        while (iterator.hasNext()) {
            TableFriend tableFriend = iterator.next();
            if (memberIds.contains(tableFriend.get_id())) {
                iterator.remove();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_with_search, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // The action view can be missing, so the listener is attached only when a SearchView is
        // found.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            finishAndSetResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishAndSetResult() {
        // With no tags the result is still RESULT_OK but carries a null Intent, so the caller must
        // check for missing data.
        if(ValidationUtil.isEmptyOrNull(tagList)){
            setResult(RESULT_OK, null);
            finish();
        }else {
            Intent intent = new Intent();
            intent.putExtra("members", getMemberIDs());
            intent.putExtra("names", getMemberNames());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private String getMemberIDs() {
        if (ValidationUtil.isEmptyOrNull(tagList))
            return "";

        // The first id seeds the builder and every later one gets a leading comma; ids "a", "b",
        // "c" give "a,b,c" with no trailing comma.
        StringBuilder sb = new StringBuilder(tagList.get(0).get_id());
        for (int i = 1; i < tagList.size(); i++) {
            sb.append(",");
            sb.append(tagList.get(i).get_id());
        }
        return sb.toString();
    }

    private String getMemberNames() {
        if (ValidationUtil.isEmptyOrNull(tagList))
            return "";

        // Same joining as getMemberIDs, so names line up by position with the ids.
        StringBuilder sb = new StringBuilder(tagList.get(0).getFullName());
        for (int i = 1; i < tagList.size(); i++) {
            sb.append(",");
            sb.append(tagList.get(i).getFullName());
        }
        return sb.toString();
    }

    @Override
    public void onCheckChanged(boolean newValue, String profileId) {
        for (TableFriend tableFriend : myFriendList) {
            if (!tableFriend.get_id().equals(profileId)) {
                continue;
            }
            if (newValue) {
                // Wrapping both sides in commas matches whole ids only: with tags "112,5", the
                // check for "12" tests ",112,5," for ",12," and finds nothing, so the friend is
                // added.
                if (!("," + getMemberIDs() + ",").contains("," + profileId + ",")) {
                    tagList.add(tableFriend);
                }
            } else {
                tagList.remove(tableFriend);
            }
            // Only the first entry with the matching id is handled; the tag row is refreshed even
            // when no entry matched.
            break;
        }

        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTagRemoved(String profileId) {
        // Clears the check in the adapter's id map, then refreshes just that row. The index comes
        // from myFriendList, which is the list currently shown, so it matches under a search
        // filter; a user hidden by the filter has only the map entry cleared.
        contactMultiSelectAdapter.getIds().put(profileId, false);
        for (int i = 0; i < myFriendList.size(); i++) {
            if (myFriendList.get(i).get_id().equals(profileId)) {
                contactMultiSelectAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return true;
    }

    private void search(String query) {
        myFriendList.clear();

        // An empty query restores the full copy; anything else keeps only matches.
        if (TextUtils.isEmpty(query)) {
            myFriendList.addAll(mTempList);
        } else {
            myFriendList.addAll(filterFriend(query));
        }
        contactMultiSelectAdapter.notifyDataSetChanged();
    }

    // Matches are added straight to myFriendList; the returned list stays empty
    private List<TableFriend> filterFriend(String query) {
        List<TableFriend> tableFriendList = new ArrayList<>();
        for (TableFriend mTableFriend : mTempList) {
            // A case-insensitive prefix match on the full name: "al" matches "Alice Smith" but not
            // "Mary Alice".
            if (mTableFriend.getFullName().toLowerCase().startsWith(query.toLowerCase())) {
                myFriendList.add(mTableFriend);
            }
        }
        return tableFriendList;
    }
}
