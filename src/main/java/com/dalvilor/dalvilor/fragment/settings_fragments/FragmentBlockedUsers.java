/*
 * Lists the users the current account has blocked. onCreateView connects the RecyclerView to a
 * BlockedUsersAdapter over itemList and at once requests the blocked users from ApiRequester, with
 * this fragment as the listener. The reply refills that same list in place, notifies the adapter
 * and shows or hides an empty view. The progress bar is hidden on both success and failure.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.BlockedUsersAdapter;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.ResponseBlockedUsers;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlockedUsers extends BaseFragment implements ResponseListener{

    private RecyclerView recyclerView;
    private View emptyView;
    private BlockedUsersAdapter recyclerAdapter;
    /**
     * Created once and shared with the adapter, so it must be changed in place rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private List<User> itemList=new ArrayList<>();
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_blocked_users, container, false);

        progressBar=(ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView=view.findViewById(R.id.empty_view_bolcked_users);

        setupRecyclerView();
        ApiRequester.getInstance().getBlockedUsers(getActivity(), this);
        return view;
    }

    private void setupRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdapter=new BlockedUsersAdapter(this, itemList);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onSuccess(Object data) {
        progressBar.setVisibility(View.GONE);
        ResponseBlockedUsers response = (ResponseBlockedUsers) data;
        // Clearing first makes a repeated response replace the rows instead of adding duplicates,
        // and a null data field leaves the list empty.
        itemList.clear();
        if (response.getData()!=null) {
            itemList.addAll(response.getData());
        }
        recyclerAdapter.notifyDataSetChanged();
        // Decided after the list is refilled, so the empty view reflects what the adapter shows.
        if(itemList.isEmpty()){
            ViewUtil.showView(emptyView);
        }else{
            ViewUtil.hideView(emptyView);
        }
    }

    @Override
    public void onFailure(String message) {
        progressBar.setVisibility(View.GONE);
        // A failure leaves the list and the empty view as they were.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
