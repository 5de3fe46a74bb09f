/*
 * Lets the user edit a project's title and description, delete the whole project, and manage the
 * project's deliverables in a list. On creation it fills the fields from intent extras, then
 * fetches the project from the server; the activity is itself the response listener, so onSuccess
 * sorts the returned deliverables into the list behind the adapter. Adding or editing a
 * deliverable opens AddDeliverableActivity under one request code, and an OK result triggers a
 * full reload. Saving sends a map of id, title and description. Deleting the project removes the
 * local entry through the Dao, posts EventUpdated on the EventBus and finishes with RESULT_OK.
 */
package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.DeliverableListAdapter;
import com.dalvilor.dalvilor.data_container.AssigneesContainer;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProject;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditProjectActivity extends BaseActivity implements View.OnClickListener, DeliverableListAdapter.DeliverableListListener, ResponseListener {

    private static final String TAG = "EditProjectActivity";

    /**
     * Shared request code for both the add and the edit launches of AddDeliverableActivity, so
     * onActivityResult cannot tell them apart and reloads the project either way.
     */
    private static final int REQ_DELIVERABLE = 101;

    private View mEmptyView;

    private EditText edtTitle;
    private EditText edtDesc;

    private RecyclerView recyclerView;
    /**
     * The list object handed to the adapter; onSuccess and the delete handlers change its contents
     * in place instead of assigning a new list, then notify the adapter.
     */
    private ArrayList<Deliverable> deliverableList = new ArrayList<>();

    private DeliverableListAdapter mAdapter;

    private String projectId;
    private String projectName;
    private String projectDesc;

    private String mUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_project);

        mEmptyView = findViewById(R.id.deliverable_empty_view);

        setToolbar();

        // projectId and projectName must be read before setupRecyclerView, because the adapter
        // constructor receives their values at that moment; calling it earlier would pass null for
        // both.
        projectId = getIntent().getStringExtra("projectId");
        projectName = getIntent().getStringExtra("title");
        setupRecyclerView();

        edtTitle = (EditText) findViewById(R.id.edt_title);
        edtDesc = (EditText) findViewById(R.id.edt_desc);

        edtTitle.setText(getIntent().getStringExtra("title"));
        projectDesc = getIntent().getStringExtra("desc");

        // The description field is filled only when the extra is present and non-empty, so
        // otherwise it keeps whatever the layout sets.
        if (projectDesc != null && !TextUtils.isEmpty(projectDesc))
            edtDesc.setText(projectDesc);

        findViewById(R.id.fab_add_deliverable).setOnClickListener(this);

        // The loading indicator stays visible until this activity's onSuccess or onFailure hides
        // it.
        showLoading();
        ApiRequester.getInstance().getProjectById(this, projectId, this);

        mUserId = MySharedPreference.getInstance(this).getUserId("");
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getIntent().getStringExtra("title"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // The delete item of the shared done menu is forced visible here; invalidateOptionsMenu in
        // onSuccess makes this method run again.
        menu.findItem(R.id.action_delete).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_delete:

                AlertDialog.Builder deleteAlertDialogBuilder = new AlertDialog.Builder(EditProjectActivity.this);
                deleteAlertDialogBuilder.setTitle(R.string.delete_project);
                deleteAlertDialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        showLoading();

                        // Deletion has two stages: the server delete runs first, and only on its
                        // success are the local entry removed and the change broadcast; on failure
                        // the loading is hidden, the server message is shown and the screen stays
                        // open.
                        ApiRequester.getInstance().deleteEvent(EditProjectActivity.this, projectId, 0L, new ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                deleteDeliverableAndBroadcast(projectId);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                hideLoading();
                                Toast.makeText(EditProjectActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                deleteAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
                deleteAlertDialogBuilder.show();
                break;

            case R.id.action_done:
                editProject();
                break;

            default:
                break;
        }

        // The super result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void editProject() {

        showLoading();
        // On success RESULT_OK tells the caller the project changed and the screen closes; on
        // failure the screen stays open with the user's edits still in the fields.
        ApiRequester.getInstance().editProject(EditProjectActivity.this, prepareRequest(), new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoading();
                Toast.makeText(EditProjectActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(EditProjectActivity.this));
        // The activity is passed as the adapter's listener, so row taps and long presses arrive in
        // onClickListener and onLongClickListener below.
        mAdapter = new DeliverableListAdapter(EditProjectActivity.this, deliverableList, projectId, projectName, EditProjectActivity.this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Only the add-deliverable button registers this listener, so every click here starts an add
     * with the "add" action.
     */
    @Override
    public void onClick(View view) {
        Intent i = new Intent(EditProjectActivity.this, AddDeliverableActivity.class);
        i.putExtra("projectId", projectId);
        i.putExtra("project_title", getIntent().getStringExtra("title"));
        i.setAction("add");
        startActivityForResult(i, REQ_DELIVERABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from an add or an edit reloads the whole project from the server rather
        // than patching the list; the reload reports back through this activity's onSuccess.
        if (requestCode == REQ_DELIVERABLE && resultCode == RESULT_OK) {
            showLoading();
            ApiRequester.getInstance().getProjectById(EditProjectActivity.this, projectId, this);
        }
    }


    @Override
    public void onSuccess(Object data) {
        hideLoading();

        // The cast relies on this listener receiving only getProjectById responses, which matches
        // the two calls in this class that pass this.
        ResponseProject responseProject = (ResponseProject) data;
        // A null or empty deliverable list shows the empty view and leaves deliverableList
        // unchanged.
        if (!ValidationUtil.isEmptyOrNull(responseProject.getData().getDeliverables())) {
            deliverableList.clear();
            deliverableList.addAll(responseProject.getData().getDeliverables());

            // Sorts ascending by due date: if the server returns A due later and B due earlier,
            // the list shows B then A. Each deliverable needs a non-null due value, since
            // compareTo is called on it.
            Collections.sort(deliverableList, new Comparator<Deliverable>() {
                @Override
                public int compare(Deliverable o1, Deliverable o2) {
                    return o1.getDueDateTime().compareTo(o2.getDueDateTime());
                }
            });

            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
        } else
            mEmptyView.setVisibility(View.VISIBLE);

        invalidateOptionsMenu();
    }


    @Override
    public void onFailure(String errorMsg) {
        hideLoading();
        Toast.makeText(EditProjectActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs the Dao deletion on an io thread and switches back to the main thread for the UI steps,
     * so the screen finishes only after the local delete completes; the error handler only logs
     * the message.
     */
    private void deleteDeliverableAndBroadcast(final String projectId) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(EditProjectActivity.this).deleteEvent(projectId);
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        hideLoading();
                        // Posting EventUpdated before finishing lets any EventBus subscriber for
                        // that event refresh its view of the removed project.
                        EventBus.getDefault().post(new EventUpdated());

                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                    }
                });
    }


    @Override
    public void onLongClickListener(final int position, final String projectId, final Deliverable deliverable) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditProjectActivity.this);
        alertDialogBuilder.setTitle(R.string.delete_deliverable);
        alertDialogBuilder.setMessage(deliverable.getTitle());
        alertDialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (projectId == null) {
                    deliverableList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                } else {
                    // With a project id, the row is removed only after the server accepts the
                    // delete, at the deliverable's current position in the list.
                    ApiRequester.getInstance().deleteDeliverable(getApplicationContext(), projectId,
                            deliverable.get_id(), new ResponseListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    // The deliverable is looked up by object (indexOf uses equals)
                                    // rather than by the old position, because a reload during the
                                    // request can re-sort or refill the list; if it is no longer
                                    // found, no row is removed, but the database delete and the
                                    // broadcast still run.
                                    int index = deliverableList.indexOf(deliverable);
                                    if (index >= 0) {
                                        deliverableList.remove(index);
                                        mAdapter.notifyItemRemoved(index);
                                    }
                                    if (deliverableList.isEmpty()) {
                                        ViewUtil.hideView(findViewById(R.id.deliverable_section_header));
                                        mEmptyView.setVisibility(View.VISIBLE);
                                    }
                                    // The local database removal happens on the main thread, only
                                    // after the server confirmed the delete.
                                    Dao.getInstance(EditProjectActivity.this).deleteDeliverable(deliverable.get_id());
                                    EventBus.getDefault().post(new EventUpdated());
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    Toast.makeText(EditProjectActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                // Runs right after the dialog click, before any server reply, so in the server
                // branch it hides the header only if the list was already empty.
                if (deliverableList.isEmpty()) {
                    ViewUtil.hideView(findViewById(R.id.deliverable_section_header));
                }

            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
    }

    @Override
    public void onClickListener(int position, String projectId, Deliverable deliverable) {
        // Opens the editor under the same request code as adding, so a successful edit reloads the
        // project in onActivityResult.
        Intent i = new Intent(EditProjectActivity.this, AddDeliverableActivity.class);
        i.setAction("edit");
        // Uses the projectId the adapter passed in, not the activity field.
        i.putExtra("projectId", projectId);
        i.putExtra("title", projectName);
        i.putExtra("project_title", projectName);
        i.putExtra("id", deliverable.get_id());
        i.putExtra("name", deliverable.getTitle());
        i.putExtra("desc", deliverable.getDescription());
        i.putExtra("alert", deliverable.getNotifyBefore());
        i.putExtra("due", deliverable.getDueDateTime());
        // Assignees are handed over through the static AssigneesContainer rather than as an extra,
        // and are set before the editor starts.
        AssigneesContainer.setAssignees(deliverable.getAssignees());
        startActivityForResult(i, REQ_DELIVERABLE);
        overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    /**
     * Builds the edit request body with keys _id, title and description, sending the text fields
     * as typed and untrimmed; an empty description goes as an empty string.
     */
    private Map<String, String> prepareRequest() {
        Map<String, String> params = new HashMap<>();

        params.put("_id", projectId);
        params.put("title", edtTitle.getText().toString());
        params.put("description", edtDesc.getText().toString());

        return params;
    }
}
