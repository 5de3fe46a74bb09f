/*
 * Collects a project title, description and list of deliverables, sends them to the server, and on
 * success stores events locally and opens group chats. Deliverables live in the shared
 * DeliverableLisContainer, and onResume copies them into deliverableList, which backs the
 * RecyclerView, so entries added or edited in AddDeliverableActivity appear on return. The done
 * action builds a RequestProject from the fields and that list. The reply arrives in onSuccess,
 * which inserts events on an io thread, then on the main thread creates local events and optional
 * groups, posts EventBus updates, clears the container and finishes.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.DeliverableListAdapter;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.data_container.AssigneesContainer;
import com.dalvilor.dalvilor.data_container.DeliverableLisContainer;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.event.EventProjectUpdated;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupDetails;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.request.RequestDeliverable;
import com.dalvilor.dalvilor.pojo.request.RequestProject;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.project.Assignee;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.project.Project;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProject;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.EventManager;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the add button, the adapter's listener for row taps and long
 * presses, and the ResponseListener for the create-project call.
 */
public class CreateProjectActivity extends BaseActivity implements View.OnClickListener, DeliverableListAdapter.DeliverableListListener, ResponseListener {

    private static final String TAG = "CreateProjectActivity";
    private EditText edtTitle, edtDesc;
    /**
     * The adapter holds this same list object, so it is refilled in place in onResume rather than
     * replaced; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<Deliverable> deliverableList = new ArrayList<>();
    private DeliverableListAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Filled from shared preferences with the empty string as fallback; used when creating local
     * events and when choosing a group's creator.
     */
    private String mUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project);
        setToolbar();
        // Injection fills mFirebaseManager, which getMembers and createGroup later depend on.
        DalviLor.getApplicationComponent().inject(this);
        findViewById(R.id.fab_add_deliverable).setOnClickListener(this);
        edtTitle = (EditText) findViewById(R.id.edt_title);
        edtDesc = (EditText) findViewById(R.id.edt_desc);

        mUserId = MySharedPreference.getInstance(this).getUserId("");
        setupRecyclerView();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeliverableListAdapter(this, deliverableList, null, null, this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            FirebaseTracker.logEvent(this, FirebaseCustomEvents.ProjectDoneButtonClick);

            // The title is the only required field. On an empty title a toast is shown and true is
            // still returned, so the menu event counts as handled and no request is sent.
            if (ViewUtil.isEmpty(edtTitle)) {
                Toast.makeText(this, "Please enter project title", Toast.LENGTH_SHORT).show();
                return true;
            }

            // The loading indicator stays up until onFailure runs or the success chain in
            // addDeliverablesAndBroadcast hides it.
            showLoading();
            // Passing this as the listener routes the reply to onSuccess or onFailure below.
            ApiRequester.getInstance().createProject(this, prepareRequest(), this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Field injection requires this field to be non-private so the members injector can assign it
     * directly.
     */
    @Inject
    FirebaseManager mFirebaseManager;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_add_deliverable) {
            FirebaseTracker.logEvent(this, FirebaseCustomEvents.DeliverablePlusButtonClick);
            // No result is expected; a new deliverable reaches this screen through the shared
            // container, which onResume reads.
            startActivity(new Intent(this, AddDeliverableActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before reloading on every resume, so returning from the editor
        // replaces the contents instead of appending the same deliverables twice.
        deliverableList.clear();
        deliverableList.addAll(DeliverableLisContainer.getDeliverable());
        // With no deliverables the section header is hidden and the add hint shown; otherwise the
        // reverse.
        if (ValidationUtil.isEmptyOrNull(deliverableList)) {
            ViewUtil.hideView(findViewById(R.id.deliverable_section_header));
            ViewUtil.showView(findViewById(R.id.lbl_add_deliverable));
        } else {
            ViewUtil.showView(findViewById(R.id.deliverable_section_header));
            ViewUtil.hideView(findViewById(R.id.lbl_add_deliverable));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object object) {
        // Only a ResponseProject is handled; any other object passed here is ignored.
        if (object instanceof ResponseProject) {
            ResponseProject response = (ResponseProject) object;
            addDeliverablesAndBroadcast(response.getData());
        }
    }

    /**
     * The database write runs off the main thread, and all UI work, EventBus posts and finish()
     * happen afterwards on the main thread in the success action.
     */
    private void addDeliverablesAndBroadcast(final Project project) {
        Observable.fromCallable(new Callable<Project>() {
            @Override
            public Project call() {
                // Returns the same project unchanged so the main-thread step can iterate the
                // deliverables the server sent back, which carry server ids.
                Dao.getInstance(CreateProjectActivity.this).insertEvents(prepareEventsFromProject(project));
                return project;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Project>() {
            @Override
            public void call(Project project) {
                // Iterates the server's deliverables, not deliverableList, so each local event and
                // group uses the returned data.
                for (Deliverable deliverable : project.getDeliverables()) {
                    EventManager.createLocalEvent(mUserId, deliverable, CreateProjectActivity.this);
                    if (deliverable.isCreateGroup()) {
                        createGroup(project.getTitle(), deliverable);
                    }
                }
                EventBus.getDefault().post(new EventUpdated());
                EventBus.getDefault().post(new EventProjectUpdated());
                // Empties the shared container so a later visit to this screen does not reload
                // these deliverables.
                DeliverableLisContainer.clear();
                setResult(RESULT_OK);
                hideLoading();
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error in the insert or the main-thread step is only logged here.
                Log.e(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Builds one EventData per deliverable. Project title and id go into title and id, the
     * deliverable's own fields into the deliverable-specific setters, and the type is the PROJECT
     * label. For example, a project with three deliverables yields three events sharing the
     * project's id but differing in deliverable id.
     */
    private ArrayList<EventData> prepareEventsFromProject(Project project) {
        ArrayList<EventData> eventList = new ArrayList<>();
        for (Deliverable deliverable : project.getDeliverables()) {
            EventData eventData = new EventData();
            eventData.setDeliverableId(deliverable.get_id());
            eventData.setDeliverableTitle(deliverable.getTitle());
            eventData.setDeliverableDescription(deliverable.getDescription());
            eventData.setNotifyBefore(deliverable.getNotifyBefore());
            eventData.setStartDateTime(deliverable.getDueDateTime());
            eventData.setTitle(project.getTitle());
            eventData.setId(project.get_id());
            eventData.setEventType(EventType.PROJECT.getLabel());
            eventList.add(eventData);
        }
        return eventList;
    }

    @Override
    public void onFailure(String s) {
        hideLoading();
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Title and description are trimmed; deliverables are converted in the order they appear in
     * deliverableList.
     */
    private RequestProject prepareRequest() {
        List<RequestDeliverable> requestDeliverableList = new ArrayList<>();
        RequestProject requestProject = new RequestProject();
        requestProject.setTitle(edtTitle.getText().toString().trim());
        requestProject.setDescription(edtDesc.getText().toString().trim());

        for (Deliverable deliverable : deliverableList) {
            requestDeliverableList.add(getRequestModelFromDelevrable(deliverable));
        }

        requestProject.setDeliverables(requestDeliverableList);
        return requestProject;
    }

    private RequestDeliverable getRequestModelFromDelevrable(Deliverable deliverable) {
        RequestDeliverable requestDeliverable = new RequestDeliverable();
        requestDeliverable.setTitle(deliverable.getTitle());
        requestDeliverable.setDescription(deliverable.getDescription());
        requestDeliverable.setRawDueDateTime(getRawDueDateTime(deliverable));
        requestDeliverable.setNotifyBefore(deliverable.getNotifyBefore());
        requestDeliverable.setCreateGroup(deliverable.isCreateGroup());
        requestDeliverable.setAssignees(getAssigneesIds(deliverable.getAssignees()));
        return requestDeliverable;
    }

    /**
     * Returns null rather than an empty list when there are no assignees, so the request carries
     * null for that deliverable.
     */
    private List<String> getAssigneesIds(List<Assignee> assignees) {
        if (ValidationUtil.isEmptyOrNull(assignees)) {
            return null;
        }
        List<String> assigneesIdList = new ArrayList<>();
        for (Assignee assignee : assignees) {
            assigneesIdList.add(assignee.getId());
        }
        return assigneesIdList;
    }

    /**
     * Joins assignee ids with commas, for example ids a, b, c give "a,b,c". It reads index 0
     * first, so the list must hold at least one assignee.
     */
    private String getMemberIDs(List<Assignee> assignees) {
        StringBuilder stringBuilder = new StringBuilder(assignees.get(0).getId());
        for (int i = 1; i < assignees.size(); i++) {
            stringBuilder.append(",").append(assignees.get(i).getId());
        }
        return stringBuilder.toString();
    }

    /**
     * The due time is a millisecond value. The result is the server-formatted date, a space, hours
     * and minutes, a colon, the AM/PM marker, a space and the time zone; the exact text of each
     * part comes from DateUtil.
     */
    private String getRawDueDateTime(Deliverable deliverable) {
        String dueDateTime = "";
        dueDateTime = DateUtil.parseDateForServer(new Date(deliverable.getDueDateTime()));
        dueDateTime += " " + DateUtil.getHrsAndMins(deliverable.getDueDateTime()) + ":" + DateUtil.getAmPm(deliverable.getDueDateTime()) + " " + DateUtil.getTimeZone();
        return dueDateTime;
    }

    @Override
    protected void onDestroy() {
        // Clearing here means deliverables from a screen closed without saving do not persist in
        // the shared container.
        DeliverableLisContainer.clear();
        super.onDestroy();
    }


    /**
     * Only the member whose id equals the current Firebase user's uid is marked admin; every other
     * member gets false.
     */
    private ArrayList<GroupMember> getMembers(String[] memberIds) {
        ArrayList<GroupMember> members = new ArrayList<>();
        for (String memberId : memberIds) {
            GroupMember groupMember = new GroupMember();
            groupMember.setId(memberId);
            groupMember.setAdmin(mFirebaseManager.getCurrentUserUid().equals(memberId));
            members.add(groupMember);
        }
        return members;
    }

    private void createGroup(final String projectTitle, final Deliverable deliverable) {
        Group group = new Group();
        group.setGroupType(GroupType.GROUP_CHAT.ordinal());
        group.setCreatedOn(DateUtil.generateTimestamp());
        // The current user becomes creator if an Assignee built from mUserId is found in the list,
        // which depends on Assignee's equality check; otherwise the first assignee becomes
        // creator. For example, assignees u2 and u3 with current user u1 give creator u2.
        if (deliverable.getAssignees().contains(new Assignee(mUserId))) {
            group.setCreatedBy(mUserId);
        } else {
            group.setCreatedBy(deliverable.getAssignees().get(0).getId());
        }

        // A new group starts with an empty last message whose time is the creation time.
        group.setLastMsg("");
        group.setLastMsgTime(DateUtil.generateTimestamp());
        group.setPublicGroup(true);

        GroupDetails groupDetails = new GroupDetails();
        // The name joins project and deliverable titles with a hyphen, for example "Launch" and
        // "Design" give "Launch-Design".
        groupDetails.setName(projectTitle + "-" + deliverable.getTitle());
        groupDetails.setImage("");
        group.setDetails(groupDetails);

        // The map is keyed by member id, so a repeated assignee id ends up as one entry.
        HashMap<String, GroupMember> members = new HashMap<>(deliverable.getAssignees().size());
        // Ids are joined with commas and split back into an array before members are built; "a,b"
        // becomes ["a","b"].
        for (GroupMember groupMember : getMembers(getMemberIDs(deliverable.getAssignees()).split(","))) {
            members.put(groupMember.getId(), groupMember);
        }
        group.setMembers(members);
        // The id is taken before the write, and the same id is passed to the create call.
        final String uniqueGroupId = mFirebaseManager.getUniqueGroupId();

        mFirebaseManager.createGroupAndAddToActiveGroups(uniqueGroupId, group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        // Logs the key of the written reference on success.
                        Log.e(TAG, databaseReference.getKey());
                        hideLoading();
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                        // The application context is used because this activity may already have
                        // finished by the time the write fails.
                        Toast.makeText(getApplicationContext(), "Could not create group chat for " + deliverable.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Long press asks for confirmation before deleting, showing the deliverable's title.
     */
    @Override
    public void onLongClickListener(final int position, final String projectId, final Deliverable deliverable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_deliverable);
        builder.setMessage(deliverable.getTitle());
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With a null projectId the deliverable exists only locally, so it is removed at
                // once; otherwise the server is asked to delete it first.
                if (projectId == null) {
                    deliverableList.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // It is also removed from the shared container; otherwise the next onResume
                    // would restore it.
                    DeliverableLisContainer.getDeliverable().remove(deliverable);
                } else {
                    ApiRequester.getInstance().deleteDeliverable(CreateProjectActivity.this.getApplicationContext(),
                            projectId,
                            deliverable.get_id(),
                            new ResponseListener() {
                                @Override
                                public void onSuccess(Object responseObject) {
                                    // After a server delete only deliverableList and the adapter
                                    // are updated.
                                    deliverableList.remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    Toast.makeText(CreateProjectActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });

                }
                // Hides the header and shows the add hint once the list is empty.
                if (deliverableList.isEmpty()) {
                    ViewUtil.hideView(findViewById(R.id.deliverable_section_header));
                    ViewUtil.showView(findViewById(R.id.lbl_add_deliverable));
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Opens AddDeliverableActivity in edit mode with the deliverable's values as extras. The
     * assignee list goes through AssigneesContainer instead of the intent. Both "alert" and
     * "notifyBefore" carry the same getNotifyBefore value.
     */
    @Override
    public void onClickListener(int pos, String projectId, Deliverable deliverable) {
        Intent intent = new Intent(this, AddDeliverableActivity.class);
        intent.setAction("edit_locally");

        intent.putExtra("name", deliverable.getTitle());
        intent.putExtra("desc", deliverable.getDescription());
        intent.putExtra("alert", deliverable.getNotifyBefore());
        intent.putExtra("due", deliverable.getDueDateTime());
        intent.putExtra("notifyBefore", deliverable.getNotifyBefore());
        intent.putExtra("position", pos);
        AssigneesContainer.setAssignees(deliverable.getAssignees());
        startActivity(intent);
        overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }
}
