package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.MyProfileAdapter;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.OnMessageButtonClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeeds;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A user's profile (extras "id", optional "title"): the header from GET api/users/profile, then the
 * user's posts a page at a time. The own profile pages api/feeds/user, anyone else's api/feeds/others.
 */
public class MyProfileActivity extends BaseActivity implements OnMessageButtonClickListener, OnLoadMoreListener, ResponseListener {

    public int notesCount;
    public int friendCount;
    public boolean isFriendRequestSent;
    public boolean hasReceivedFriendRequest;
    public boolean isMyFriend;
    private String mUserId;
    private boolean throughMe;
    private boolean isLoading;
    private ArrayList<Feed> feedList = new ArrayList<>();
    private MyProfileAdapter mAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        DalviLor.getApplicationComponent().inject(this);
        mUserId = getIntent().getStringExtra("id");
        throughMe = MySharedPreference.getInstance(this).isMe(mUserId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getIntent().hasExtra("title"))
            setTitle(getIntent().getStringExtra("title"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadProfile();
    }

    /**
     * The adapter is built once the profile has come, since it reads the friend flags when it is made.
     */
    private void loadProfile() {
        ApiRequester.getInstance().getUserById(this, mUserId, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                ViewUtil.hideView(findViewById(R.id.progress_bar));
                ResponseUser response = (ResponseUser) object;
                isMyFriend = response.isFriend();
                isFriendRequestSent = response.isFriendRequestSent();
                hasReceivedFriendRequest = response.hasRecievedFriendRequest();
                notesCount = response.getNotesCount();
                friendCount = response.getFriendsCount();
                if (throughMe)
                    MySharedPreference.getInstance(MyProfileActivity.this).setUser(new Gson().toJson(response.getData()));
                if (!getIntent().hasExtra("title"))
                    setTitle(response.getData().getPersonal().getFullName());
                mAdapter = new MyProfileAdapter(MyProfileActivity.this, response.getData(), feedList, throughMe);
                mAdapter.setLoadMoreListener(MyProfileActivity.this);
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(String error) {
                ViewUtil.hideView(findViewById(R.id.progress_bar));
                Toast.makeText(MyProfileActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asked by the loading row each time it is bound; a page already on its way is not asked again.
     */
    @Override
    public void onLoadMore() {
        if (isLoading)
            return;
        isLoading = true;
        String lastId = feedList.isEmpty() ? null : feedList.get(feedList.size() - 1).getId();
        if (throughMe)
            ApiRequester.getInstance().getUserFeeds(this, lastId, false, this);
        else
            ApiRequester.getInstance().getUserFeeds(this, mUserId, lastId, false, this);
    }

    @Override
    public void onSuccess(Object object) {
        ResponseFeeds response = (ResponseFeeds) object;
        if (response.getData() != null)
            feedList.addAll(response.getData());
        if (response.getData() == null || response.getData().isEmpty() || response.getTotalCount() <= feedList.size())
            mAdapter.setAllLoaded();
        isLoading = false;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String error) {
        mAdapter.setAllLoaded();
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header reads the stored user again, which the edit screen has replaced.
        if (requestCode == 1 && resultCode == RESULT_OK && mAdapter != null)
            mAdapter.notifyItemChanged(0);
    }

    /**
     * Opens the chat with this friend, reusing the personal chat group if one exists.
     */
    @Override
    public void onChat(final User user) {
        final String myId = MySharedPreference.getInstance(this).getUserId("");
        showLoading();
        firebaseManager.getMyActiveGroupListDetails().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<DataSnapshot>>() {
                    @Override
                    public void call(ArrayList<DataSnapshot> dataSnapshots) {
                        String groupId = null;
                        for (DataSnapshot snapshot : dataSnapshots) {
                            Group group = snapshot.getValue(Group.class);
                            if (group != null && group.isPersonalChat()
                                    && (isPair(group, myId, user.getId()) || isPair(group, user.getId(), myId)))
                                groupId = snapshot.getKey();
                        }
                        openChat(user, groupId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        openChat(user, null);
                    }
                });
    }

    private boolean isPair(Group group, String user1, String user2) {
        return user1.equals(group.getDetails().getUser1Id()) && user2.equals(group.getDetails().getUser2Id());
    }

    private void openChat(User user, String groupId) {
        hideLoading();
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("RECIPIENT_ID", user.getId());
        intent.putExtra("RECIPIENT_NAME", user.getPersonal().getFullName());
        if (user.getProfileImage() != null)
            intent.putExtra("RECIPIENT_IMAGE", user.getProfileImage().getThumbnail());
        intent.putExtra("TITLE", user.getPersonal().getFullName());
        if (groupId != null)
            intent.putExtra("GROUP_ID", groupId);
        startActivity(intent);
    }
}
