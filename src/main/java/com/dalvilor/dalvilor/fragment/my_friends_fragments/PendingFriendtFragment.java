/*
 * Lists incoming friend requests fetched from the server, with no local cache; the request starts
 * in onCreateView. Rows are built the same way as in the friend list. A non-empty result asks the
 * host MyFriendsActivity to show a badge dot. The adapter receives this fragment as its
 * FriendRequestListener, so accept and reject clicks come back here. Each sends its request,
 * removes the row at the given position on success, and hides the badge once the list becomes
 * empty.
 */
package com.dalvilor.dalvilor.fragment.my_friends_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyFriendsActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.adapter.list_adapter.PendingFriendListAdapter;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.FriendRequestListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PendingFriendtFragment extends BaseFragment implements AdapterView.OnItemClickListener, FriendRequestListener {

    public static final String TAG = "PendingFriendtFragment";
    private PendingFriendListAdapter mAdapter;
    /**
     * The same instance handed to the adapter; it is cleared and refilled or shrunk in place, each
     * time followed by notifyDataSetChanged.
     */
    private List<TableFriend> myList = new ArrayList<>();
    private ListView listView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_friends, container, false);
        listView = view.findViewById(R.id.list_view);
        // Passing this as the third argument lets the adapter report accept and reject clicks
        // through onAccept and onReject, with the friend id and the row position.
        mAdapter = new PendingFriendListAdapter(getActivity(), myList, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(view.findViewById(R.id.empty_view_friends));
        progressBar = view.findViewById(R.id.determinateBar);
        getMyPendingFriendList();
        return view;
    }

    /**
     * One row per user with id and full name; image URLs are copied only when a profile image
     * exists.
     */
    private ArrayList<TableFriend> getFriendList(List<User> myList) {
        ArrayList<TableFriend> friends = new ArrayList<>();
        for (User user : myList) {
            TableFriend friend = new TableFriend(user.getId(),
                    user.getPersonal().getFullName());
            if (user.getProfileImage() != null) {
                friend.setImageThumbnail(user.getProfileImage().getThumbnail());
                friend.setImageOriginal(user.getProfileImage().getOriginal());
            }
            friends.add(friend);
        }
        return friends;
    }

    private void getMyPendingFriendList() {
        ApiRequester.getInstance().getPendingFriendList(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                //hide progress bar
                ViewUtil.hideView(progressBar);
                List<User> list = new ArrayList<>();
                ResponseFriendList model = (ResponseFriendList) response;
                if (model.getData() != null) {
                    list.addAll(model.getData());
                }
                myList.clear();
                myList.addAll(getFriendList(list));
                mAdapter.notifyDataSetChanged();
                // Both conditions must hold: at least one pending request and an attached
                // activity. The activity must also be a MyFriendsActivity for the cast to work.
                if (!myList.isEmpty() & getActivity() != null)
                    ((MyFriendsActivity) getActivity()).showBadgeDot();
            }

            @Override
            public void onFailure(String failureMessage) {
                //hide progress bar
                ViewUtil.hideView(progressBar);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MyProfileActivity.class);
        intent.putExtra("id", myList.get(position).get_id());
        intent.putExtra("title", myList.get(position).getFullName());
        startActivity(intent);
    }

    @Override
    public void onAccept(String friendId, final int position) {
        // Both callbacks hide this indicator again. position is final because the anonymous
        // callback reads it after the reply arrives.
        showLoading();
        ApiRequester.getInstance().acceptFriend(getActivity(), friendId, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                // Removal is by index, so position must still point at the same row when the reply
                // comes back. For example, accepting row 1 of 3 leaves 2 rows, and the badge stays
                // visible.
                myList.remove(position);
                mAdapter.notifyDataSetChanged();
                // The badge is hidden only when this removal empties the list.
                if (myList.isEmpty() & getActivity() != null)
                    ((MyFriendsActivity) getActivity()).hideBadgeDot();
            }

            @Override
            public void onFailure(String failureMessage) {
                hideLoading();
                Toast.makeText(getContext(), failureMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onReject(String friendId, final int position) {
        // Mirrors onAccept but calls rejectFriendRequest; on success the list and badge change the
        // same way.
        showLoading();
        ApiRequester.getInstance().rejectFriendRequest(getActivity(), friendId, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                myList.remove(position);
                mAdapter.notifyDataSetChanged();
                if (myList.isEmpty() & getActivity() != null)
                    ((MyFriendsActivity) getActivity()).hideBadgeDot();
            }

            @Override
            public void onFailure(String failureMessage) {
                // On failure the row stays in the list and the server's message is shown as a
                // toast.
                hideLoading();
                Toast.makeText(getContext(), failureMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
