/*
 * Shows the user's friends, first from the local database and then from the server. onCreateView
 * connects the list to the adapter and starts an RxJava read of the stored friends. That result
 * fills myList on the main thread and only then starts the network request, so the stored rows
 * appear before the refresh. A successful reply replaces myList, posts a FriendsUpdated event with
 * the count, and hands the raw users to a background runnable. Item clicks open a profile, and the
 * search button opens people-only search.
 */
package com.dalvilor.dalvilor.fragment.my_friends_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.SearchActivity;
import com.dalvilor.dalvilor.adapter.list_adapter.FriendListAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.event.FriendsUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadFriendsRunnable;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyFriendListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "MyFriendListFragment";
    private FriendListAdapter mAdapter;
    /**
     * The code shown never reassigns this list; each load clears and refills this same instance,
     * which was handed to the adapter, and then calls notifyDataSetChanged.
     */
    private List<TableFriend> myList = new ArrayList<>();
    private ListView listView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_friends, container, false);
        listView = view.findViewById(R.id.list_view);
        mAdapter = new FriendListAdapter(getActivity(), myList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The ListView shows this view while the adapter has no rows, for example before the
        // database read finishes or when the server returns no friends.
        listView.setEmptyView(view.findViewById(R.id.empty_view_friends));
        progressBar = view.findViewById(R.id.determinateBar);
        ViewUtil.showView(view.findViewById(R.id.search_friends));
        view.findViewById(R.id.search_friends).setOnClickListener(this);
        loadMyFriendListFromLocalDBAndSync();
        return view;
    }

    /**
     * Builds one TableFriend per user with id and full name. The image setters run only when a
     * profile image exists, so two users, one without an image, give two rows, one of which has no
     * thumbnail or original set.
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

    private void getMyFriendList() {
        ApiRequester.getInstance().getFriendList(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                //hide progress bar
                ViewUtil.hideView(progressBar);
                // A null data field is treated as an empty list: myList is cleared and the event
                // carries a count of 0.
                List<User> list = new ArrayList<>();
                ResponseFriendList model = (ResponseFriendList) response;
                if (model.getData() != null) {
                    list.addAll(model.getData());
                }
                myList.clear();
                myList.addAll(getFriendList(list));
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new FriendsUpdated(list.size()));
                // The runnable receives the application context, so it does not depend on this
                // fragment's activity once it starts.
                if (getActivity() != null) {
                    //hand the fetched friends to a background task
                    BackgroundExecutor.getInstance().execute(new LoadFriendsRunnable(
                            null, list, getActivity().getApplicationContext()));
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                //hide progress bar
                ViewUtil.hideView(progressBar);
            }
        });
    }

    private void loadMyFriendListFromLocalDBAndSync() {
        // fromCallable delays the database query until subscribe. subscribeOn runs it on the IO
        // scheduler, and observeOn brings the result back to the main thread, where the adapter
        // may be touched.
        Observable.fromCallable(new Callable<List<TableFriend>>() {
                    @Override
                    public List<TableFriend> call() {
                        return Dao.getInstance(getActivity().getApplicationContext()).getFriendList();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TableFriend>>() {
                    @Override
                    public void call(List<TableFriend> friends) {
                        myList.clear();
                        myList.addAll(friends);
                        mAdapter.notifyDataSetChanged();
                        // The server request starts only after the stored rows are shown, so the
                        // older database copy can never overwrite a faster server reply.
                        getMyFriendList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // If the database read fails, the failure is only logged and the server
                        // request is not made.
                        Log.e(TAG, throwable.getMessage());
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
    public void onClick(View v) {
        if (v.getId() == R.id.search_friends) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The intent action "search_people_only" is how SearchActivity is told which search to
            // run.
            intent.setAction("search_people_only");
            startActivity(intent);
        }
    }
}
