/*
 * Lists the user's projects from the server, with the fragment itself serving as the
 * ResponseListener for the list request. loadProjects shows the progress bar and requests the
 * list. onSuccess then clears projectList, the list the adapter was built with, refills it and
 * switches between the empty view and the list. Reloads happen on resume, when the tab becomes
 * visible and on EventProjectUpdated. Taps open project details, and long presses offer a delete
 * that calls the server, removes the local record on an IO thread, posts EventUpdated and drops
 * the row by id.
 */
package com.dalvilor.dalvilor.fragment.tab_fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.ProjectDetailActivity;
import com.dalvilor.dalvilor.adapter.recycler_adapter.ProjectListAdapter;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventProjectUpdated;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.OnProjectItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.project.Project;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProjectList;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProjectTabFragment extends BaseFragment implements OnItemsEmptyListener, OnProjectItemClickListener, ResponseListener {

    private ProjectListAdapter projectListAdapter;
    private ArrayList<Project> projectList = new ArrayList<>();
    private View emptyView;
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;

    public ProjectTabFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes and onResume can both call loadProjects, so a visible tab may request
        // the list twice on resume; each reply simply replaces the list.
        if (isVisibleToUser) {
            // Refresh tab data:
            loadProjects();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.project_tab_fragment, container, false);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.empty_view_projects);
        setupRecyclerView();
        // This guard keeps a recreated view on the same instance from registering again. No load
        // starts here; onResume starts it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FirebaseTracker.logEvent(getContext(), FirebaseCustomEvents.ProjectListScreenLoad);
        return v;
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // projectList is passed once and afterwards only refilled in place, so the adapter never
        // needs a new list.
        projectListAdapter = new ProjectListAdapter(this, projectList, getActivity());
        mRecyclerView.setAdapter(projectListAdapter);
        this.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEmpty() {
        ViewUtil.showView(emptyView);
        ViewUtil.hideView(mRecyclerView);
    }

    private void loadProjects() {
        ViewUtil.showView(progressBar);
        ApiRequester.getInstance().getProjectList(getActivity(), this);
    }

    private void onItemAdded() {
        ViewUtil.hideView(emptyView);
        ViewUtil.showView(mRecyclerView);
    }

    @Override
    public void onSuccess(Object o) {
        // Because this fragment is the listener, the instanceof check filters for the list reply.
        // Any other type is ignored and leaves the progress bar showing.
        if (o instanceof ResponseProjectList) {
            ViewUtil.hideView(progressBar);
            // The list is cleared before the emptiness check, so an empty or null reply also
            // removes old rows. The notifyDataSetChanged below covers both branches.
            projectList.clear();
            ResponseProjectList responseProjectList = (ResponseProjectList) o;
            if (ValidationUtil.isEmptyOrNull(responseProjectList.getData())) {
                onEmpty();
            } else {
                this.projectList.addAll(responseProjectList.getData());
                onItemAdded();
            }
            projectListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        ViewUtil.hideView(progressBar);
        // A reply that lands after the fragment has detached finds no context, so the toast is
        // skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProjectItemClick(int position) {
        // ProjectDetailActivity is sent the extras "projectId", "title" and "desc", and position
        // indexes projectList directly.
        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
        Project project = projectList.get(position);
        intent.putExtra("projectId", project.get_id());
        intent.putExtra("title", project.getTitle());
        intent.putExtra("desc", project.getDescription());
        startActivity(intent);
    }

    @Override
    public void onProjectItemLongClick(Project project, int position) {
        showDeleteDialog(project, position);
    }

    /**
     * position is used only when project is null. For a real project the row is found again by id
     * after the server replies.
     */
    private void showDeleteDialog(final Project project, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.delete_project);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Without a project there is nothing to delete on the server: just remove the row.
                if (project == null) {
                    projectList.remove(position);
                    projectListAdapter.notifyItemRemoved(position);
                } else {
                    // Delete deliverable from the server:
                    showLoading();
                    // The project's id is passed to deleteEvent together with the value 0L.
                    // showLoading is balanced by hideLoading in the failure path here and in both
                    // outcomes of deleteDeliverableAndBroadcast.
                    ApiRequester.getInstance().deleteEvent(getContext(), project.get_id(), 0L, new ResponseListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // The local delete is started first but runs on an IO thread, so the
                            // row below leaves the list before the database delete has finished.
                            deleteDeliverableAndBroadcast(project.get_id());
                            // Removal looks the project up by id, as projectList may have been
                            // reloaded since the dialog opened.
                            int index = indexOfProject(project.get_id());
                            if (index >= 0) {
                                projectList.remove(index);
                                projectListAdapter.notifyItemRemoved(index);
                            }
                            if (projectList.isEmpty()) {
                                onEmpty();
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            hideLoading();
                            if (getContext() != null) {
                                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * A linear scan returns the first index whose id matches, or -1. TextUtils.equals is
     * null-safe, so a null id matches a project whose id is also null. For ids a, b, c, looking up
     * b returns 1.
     */
    private int indexOfProject(String id) {
        for (int i = 0; i < projectList.size(); i++) {
            if (TextUtils.equals(id, projectList.get(i).get_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Deletes the local record off the main thread, then hides the loading indicator and posts
     * EventUpdated on the main thread. Errors are logged to Crashlytics and only hide the
     * indicator; no toast is shown.
     */
    private void deleteDeliverableAndBroadcast(final String id) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(getContext()).deleteEvent(id);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                hideLoading();
                EventBus.getDefault().post(new EventUpdated());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                Crashlytics.log("Handled Exception " + throwable.getMessage());
            }
        });
    }

    /**
     * Runs on the main thread because loadProjects touches the progress bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectUpdated(EventProjectUpdated projectUpdated) {
        loadProjects();
    }

    /**
     * Every resume refetches the list, including the return from a ProjectDetailActivity opened by
     * a tap.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProjects();
    }
}
