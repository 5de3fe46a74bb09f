/*
 * Screen for creating or editing a deliverable: it collects a title, description, due date and
 * time, a reminder choice and a list of assignees. When no projectId is passed, the result goes
 * into the shared DeliverableLisContainer list; otherwise it is sent to the server through
 * ApiRequester. Server replies come back through onSuccess or onFailure. A successful reply is
 * written to the local database off the main thread and turned into a local event. It may also get
 * a Firebase chat group, is announced on the EventBus, and the screen closes with RESULT_OK.
 * Assignees live in tagList, which the tag adapter shares and which results from
 * SelectUserActivity replace.
 */
package com.dalvilor.dalvilor.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.AssigneesTagAdapter;
import com.dalvilor.dalvilor.data_container.AssigneesContainer;
import com.dalvilor.dalvilor.data_container.DeliverableLisContainer;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupDetails;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.listener.MyDateListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.listener.tag_listener.TagListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.project.Assignee;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.project.ResponseDeliverable;
import com.dalvilor.dalvilor.pojo.response.user.Personal;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.EventManager;
import com.dalvilor.dalvilor.utils.RetrofitRequestBodyBuilder;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddDeliverableActivity extends BaseActivity implements View.OnClickListener, ResponseListener, TagListener {
    private static final String TAG = "AddDeliverableActivity";
    /**
     * Request code for the assignee picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQ_CREATE_DELIVERABLE = 102;
    @Inject
    FirebaseManager mFirebaseManager;
    private TextView txtStartDate, txtStartTime;
    private EditText edtTitle, edtDesc;
    private Switch switchChatGroup;
    /**
     * Due date in server format; the time part is not stored here but read back from
     * txtStartTime's text when the request is built.
     */
    private String startDate;
    /**
     * Bounds for the date picker in milliseconds, set in onCreate to now and to two years from
     * now.
     */
    private long minDate, maxDate;
    private String projectId;
    private String projectTitle;
    private String mUserId;
    private String mImageThumdnail;
    /**
     * The intent action: "edit" sends an edit request to the server, "edit_locally" only prefills
     * the form, and any other value, including null, means a new deliverable.
     */
    private String action;
    private String deliverableId;
    /**
     * Index into DeliverableLisContainer of the entry being edited locally; -1, the default when
     * the extra is absent, appends a new entry instead.
     */
    private int deliverablePosition;
    /**
     * Backing list of the selected assignees; the same instance is handed to AssigneesTagAdapter,
     * so it is changed in place and never reassigned.
     */
    private List<TableFriend> tagList = new ArrayList<>();
    private AssigneesTagAdapter tagAdapter;
    private RecyclerView tagRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deliverable);
        setToolbar();
        // Injection must happen before anything uses mFirebaseManager, which is first read in
        // createGroup.
        DalviLor.getApplicationComponent().inject(this);
        // A null projectId makes the save purely local, and deliverableId is used only by
        // editDeliverable.
        projectId = getIntent().getStringExtra("projectId");
        projectTitle = getIntent().getStringExtra("project_title");
        deliverableId = getIntent().getStringExtra("id");
        deliverablePosition = getIntent().getIntExtra("position", -1);
        action = getIntent().getAction();
        // action must already be set here, because init uses it to decide whether to prefill the
        // form from the intent.
        init();
        // The date picker allows now up to two years ahead; opened on day D, maxDate is the same
        // time of day on D plus two years.
        minDate = Calendar.getInstance().getTimeInMillis();
        Calendar maxCalender = Calendar.getInstance();
        maxCalender.add(Calendar.YEAR, 2);
        maxDate = maxCalender.getTimeInMillis();
        // The profile id and thumbnail are kept for prepareLocalDeliverable and createGroup, which
        // compare assignees against the current user.
        User profile = MySharedPreference.getInstance(AddDeliverableActivity.this).getUser(null);
        mUserId = profile.getId();
        mImageThumdnail = profile.getProfileImage().getThumbnail();

    }

    private void init() {
        txtStartDate = (TextView) findViewById(R.id.txtDateStart);
        txtStartDate.setOnClickListener(this);
        txtStartTime = (TextView) findViewById(R.id.txtTimeStart);
        txtStartTime.setOnClickListener(this);
        edtTitle = (EditText) findViewById(R.id.edt_title);
        edtDesc = (EditText) findViewById(R.id.edt_desc);
        findViewById(R.id.txtAdd).setOnClickListener(this);
        switchChatGroup = (Switch) findViewById(R.id.switch_all_day);
        tagRecyclerView = (RecyclerView) findViewById(R.id.tag_recycler_view);
        Calendar calendar = Calendar.getInstance();
        // Without edit extras the form defaults to the current date and time, and startDate gets
        // the same instant in server format so the two stay in step.
        txtStartDate.setText(DateUtil.parseDateForClient(calendar.getTimeInMillis()));
        txtStartTime.setText(DateUtil.getTime(calendar.getTimeInMillis()));
        startDate = DateUtil.parseDateForServer(calendar.getTime());
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new AssigneesTagAdapter(tagList, this, this);
        tagRecyclerView.setAdapter(tagAdapter);

        // Both edit modes prefill the form the same way; they differ only later, in
        // createOrUpdateDeliverable.
        if (action != null && action.equals("edit")) {
            setValues();
        } else if (action != null && action.equals("edit_locally")) {
            setValues();
        }
    }

    private void setValues() {
        edtTitle.setText(getIntent().getStringExtra("name"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("desc"))) {
            edtDesc.setText(getIntent().getStringExtra("desc"));
        }
        // A missing "due" extra falls back to 0 milliseconds, the epoch, for the shown date, the
        // shown time and startDate alike.
        txtStartDate.setText(DateUtil.parseDateForClient(getIntent().getLongExtra("due", 0)));
        txtStartTime.setText(DateUtil.getTime(getIntent().getLongExtra("due", 0)));
        startDate = DateUtil.parseDateForServer(getIntent().getLongExtra("due", 0));
        // The reminder defaults to 10 minutes when the extra is missing.
        setAlert(getIntent().getIntExtra("alert", 10));
        // Assignees arrive through the static AssigneesContainer rather than the intent, and
        // onDestroy clears it again.
        if (!ValidationUtil.isEmptyOrNull(AssigneesContainer.getAssignees())) {
            tagList.addAll(convertTagList(AssigneesContainer.getAssignees()));
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps server assignees to TableFriend rows so the adapter can show them; only the id, full
     * name and thumbnail are copied.
     */
    private List<TableFriend> convertTagList(List<Assignee> assignees) {
        List<TableFriend> friends = new ArrayList<>();
        for (Assignee member : assignees) {
            TableFriend friend = new TableFriend();
            friend.set_id(member.getId());
            friend.setFullName(member.getPersonal().getFullName());
            friend.setImageThumbnail(member.getProfileImage().getThumbnail());
            friends.add(friend);
        }
        return friends;
    }

    /**
     * Checks the radio button that matches a reminder in minutes; any value other than 5, 10, 15,
     * 30 or 60 leaves the group as the layout set it.
     */
    private void setAlert(int minute) {
        int[] ids = {R.id.five, R.id.ten, R.id.fifteen, R.id.thirty, R.id.sixty};
        switch (minute) {
            case 5:
                ((RadioButton) findViewById(ids[0])).setChecked(true);
                break;
            case 10:
                ((RadioButton) findViewById(ids[1])).setChecked(true);
                break;
            case 15:
                ((RadioButton) findViewById(ids[2])).setChecked(true);
                break;
            case 30:
                ((RadioButton) findViewById(ids[3])).setChecked(true);
                break;
            case 60:
                ((RadioButton) findViewById(ids[4])).setChecked(true);
                break;
        }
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
        // A "title" extra, when present, replaces the default screen title.
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order: the title, then the chat-group rule, then the empty-assignee
        // prompt, so at most one message is shown per tap.
        if (item.getItemId() == R.id.action_done) {
            if (ViewUtil.isEmpty(edtTitle)) {
                Toast.makeText(this, R.string.please_entre_del_name, Toast.LENGTH_SHORT).show();
                return true;
            } else if (switchChatGroup.isChecked() && (ValidationUtil.isEmptyOrNull(tagList) || tagList.size() < 2)) {
                Toast.makeText(this, R.string.you_need_atleast_two_assignee, Toast.LENGTH_SHORT).show();
                return true;
            } else if (ValidationUtil.isEmptyOrNull(tagList)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.deliverable_has_no_assignee);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tagList.add(getMeAsFriend());
                        createOrUpdateDeliverable();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createOrUpdateDeliverable();
                    }
                });
                builder.show();
            } else {
                createOrUpdateDeliverable();
            }
        }

        // Reached on every path except the two validation messages, which return true first.
        return super.onOptionsItemSelected(item);
    }


    private void createOrUpdateDeliverable() {
        // Without a project id nothing is sent: the deliverable is kept in DeliverableLisContainer
        // and the screen closes at once, with no result code set.
        if (projectId == null) {
            prepareLocalDeliverable();
            finish();
        } else {
            // Only the "edit" action updates an existing server record; "edit_locally" with a
            // project id creates a new one.
            if (action != null && action.equals("edit")) {
                editDeliverable();
            } else {
                createDeliverable();
            }
        }
    }

    private void createDeliverable() {
        showLoading();
        // The activity is its own ResponseListener, so the reply lands in onSuccess or onFailure.
        ApiRequester.getInstance().addDeliverable(this, projectId, prepareRequestParam(), this);
    }

    private void editDeliverable() {
        showLoading();
        ApiRequester.getInstance().editDeliverable(this, projectId, deliverableId, prepareRequestParam(), this);
    }

    /**
     * Every field is sent as a multipart text part; for example, two assignees a and b with a
     * 15-minute reminder give assignees "a,b" and notifyBefore "15".
     */
    private Map<String, RequestBody> prepareRequestParam() {
        Map<String, RequestBody> body = new HashMap<>();
        body.put("title", RetrofitRequestBodyBuilder.createMultipartTextBody(edtTitle.getText().toString()));
        body.put("description", RetrofitRequestBodyBuilder.createMultipartTextBody(edtDesc.getText().toString()));
        body.put("assignees", RetrofitRequestBodyBuilder.createMultipartTextBody(getMemberIDs()));
        body.put("notifyBefore", RetrofitRequestBodyBuilder.createMultipartTextBody(getNotify()));
        body.put("rawDueDateTime", RetrofitRequestBodyBuilder.createMultipartTextBody(getStartDateTime()));
        body.put("createGroup", RetrofitRequestBodyBuilder.createMultipartTextBody(switchChatGroup.isChecked() ? "true" : "false"));
        return body;
    }

    /**
     * Builds a Deliverable in the same shape a server reply has. Each assignee's thumbnail comes
     * from the stored profile for the current user, or from the friend table for anyone else.
     */
    private void prepareLocalDeliverable() {
        Deliverable deliverable = new Deliverable();
        deliverable.setTitle(edtTitle.getText().toString());
        deliverable.setDescription(edtDesc.getText().toString());
        ArrayList<Assignee> assignee = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            Assignee a = new Assignee();
            File file = new File();
            if (tagList.get(i).get_id().equals(mUserId)) {
                file.setThumbnail(mImageThumdnail);
            } else {
                file.setThumbnail(Dao.getInstance(AddDeliverableActivity.this).getImageUrlOfFriend(tagList.get(i).get_id()));
            }
            a.setProfileImage(file);
            a.setId(tagList.get(i).get_id());
            Personal p = new Personal();
            p.setFullName(tagList.get(i).getFullName());
            a.setPersonal(p);
            assignee.add(a);
        }
        deliverable.setAssignees(assignee);
        // getNotify yields only the leading number, so parseInt gets, for example, "60" for the
        // hour option.
        deliverable.setNotifyBefore(Integer.parseInt(getNotify()));
        deliverable.setDueDateTime(DateUtil.parseDateToMillis(getStartDateTime()));
        deliverable.setCreateGroup(switchChatGroup.isChecked());
        // An edited entry is removed and the new one appended, so it moves to the end: editing
        // index 1 of [A,B,C] gives [A,C,B'].
        if (deliverablePosition == -1) {
            DeliverableLisContainer.getDeliverable().add(deliverable);
        } else {
            DeliverableLisContainer.getDeliverable().remove(deliverablePosition);
            DeliverableLisContainer.getDeliverable().add(deliverable);
        }
    }

    /**
     * Joins the server-format date, the 12-hour time text shown on screen and the device time zone
     * with spaces, e.g. the date, then "03:05 PM", then the zone.
     */
    private String getStartDateTime() {
        return startDate + " " + txtStartTime.getText().toString() + " " + DateUtil.getTimeZone();
    }

    /**
     * Reads the reminder from the checked button's label by taking the first space-separated word,
     * e.g. "15 min" gives "15".
     */
    private String getNotify() {
        int selectedId = ((RadioGroup) findViewById(R.id.radio_group)).getCheckedRadioButtonId();

        RadioButton radioButton = (RadioButton) findViewById(selectedId);

        // The "1 hour" option is sent as minutes
        String notifyValue = radioButton.getText().toString().split(" ")[0];
        if (notifyValue.equals("1")) {
            return "60";
        }
        return notifyValue;
    }

    /**
     * Joins assignee ids with commas, so [a, b, c] gives "a,b,c"; an empty list gives an empty
     * string.
     */
    private String getMemberIDs() {
        if (ValidationUtil.isEmptyOrNull(tagList)) {
            return "";
        }
        StringBuilder ids = new StringBuilder(tagList.get(0).get_id());
        for (int i = 1; i < tagList.size(); i++) {
            ids.append(",").append(tagList.get(i).get_id());
        }
        return ids.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTimeStart:
                showTimePickerDialog(txtStartTime);
                break;
            case R.id.txtDateStart:
                // The picked date updates both the shown text and startDate; the time is left as
                // it was.
                DateUtil.getDateUsingDialog(new MyDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        txtStartDate.setText(DateUtil.parseDateForClient(date.getTime()));
                        startDate = DateUtil.parseDateForServer(date);
                    }
                }, AddDeliverableActivity.this, minDate, maxDate, Calendar.getInstance());
                break;

            case R.id.txtAdd:
                // The current selection is passed on so the picker opens with these users already
                // selected; with none, the extra is left out.
                String preSelectedMembers[] = {};
                if (tagList != null && !tagList.isEmpty()) {
                    preSelectedMembers = new String[tagList.size()];
                    for (int i = 0; i < tagList.size(); i++) {
                        preSelectedMembers[i] = tagList.get(i).get_id();
                    }
                }
                Intent i = new Intent(this, SelectUserActivity.class);
                i.putExtra("title", "Add Assignees");
                // The current user is not selected automatically and ends up in tagList only if
                // picked.
                i.putExtra("INTENT_AUTO_SELECT_CURRENT_USER", false);
                if (preSelectedMembers.length > 0) {
                    i.putExtra("INTENT_PRE_SELECTED_USER", preSelectedMembers);
                }
                startActivityForResult(i, REQ_CREATE_DELIVERABLE);
                overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                break;
        }
    }

    /**
     * The picker opens at the current time, not at the time already shown, and uses a 12-hour
     * clock.
     */
    private void showTimePickerDialog(final TextView textView) {
        Calendar mcurrentTime = Calendar.getInstance();
        int t1 = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int t2 = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(AddDeliverableActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String format = null;

                // Converts the 24-hour pick to the 12-hour text that getStartDateTime sends: 0
                // becomes 12 AM, 12 stays 12 PM, 13 becomes 01 PM, and 9 becomes 09 AM.
                if (selectedHour == 0) {
                    selectedHour += 12;
                    format = " AM";
                } else if (selectedHour == 12) {
                    format = " PM";

                } else if (selectedHour > 12) {
                    selectedHour -= 12;
                    format = " PM";
                } else {
                    format = " AM";
                }
                String time = DateUtil.getNumberInTwoDigits(selectedHour) + ":" + DateUtil.getNumberInTwoDigits(selectedMinute) + format;
                textView.setText(time);

            }
        }, t1, t2, false);
        mTimePicker.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result replaces the whole selection; RESULT_OK with no data leaves the list
        // empty.
        if (resultCode == RESULT_OK && requestCode == REQ_CREATE_DELIVERABLE) {
            tagList.clear();
            if (data == null) {
                tagAdapter.notifyDataSetChanged();
                return;
            }
            // Friends are loaded from the local table by id, while an id equal to the current
            // user's is matched separately and added from the stored profile.
            tagList.addAll(Dao.getInstance(this).getFriendsByIds(ValidationUtil.getIdsFromList(data.getStringExtra("members").split(","))));
            for (String s : data.getStringExtra("members").split(",")) {
                if (MySharedPreference.getInstance(this).getUserId("").equals(s)) {
                    tagList.add(getMeAsFriend());
                }
            }
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the stored profile as a TableFriend so the current user can sit in tagList beside
     * friends.
     */
    private TableFriend getMeAsFriend() {
        User profile = MySharedPreference.getInstance(this).getUser(null);
        TableFriend f = new TableFriend(profile.getId(), profile.getPersonal().getFullName(), profile.getProfileImage().getThumbnail(), profile.getProfileImage().getOriginal());
        return f;
    }


    @Override
    public void onSuccess(Object response) {
        // Create and edit replies both carry a ResponseDeliverable; any other response type is
        // ignored.
        if (response instanceof ResponseDeliverable) {
            final Deliverable deliverable = ((ResponseDeliverable) response).getData();
            addDeliverablesAndBroadcast(deliverable);

        }
    }




    /**
     * Builds a public chat group named "<project>-<deliverable>" with one member entry per
     * assignee, and writes it through FirebaseManager on an io thread.
     */
    private void createGroup(String projectTitle, Deliverable deliverable) {
        Group group = new Group();
        group.setGroupType(GroupType.GROUP_CHAT.ordinal());
        group.setCreatedOn(DateUtil.generateTimestamp());
        // The creator is the current user when they are among the assignees, otherwise the first
        // assignee; the list is non-empty because the only caller checks it.
        if (deliverable.getAssignees().contains(new Assignee(mUserId))) {
            group.setCreatedBy(mUserId);
        } else {
            group.setCreatedBy(((Assignee) deliverable.getAssignees().get(0)).getId());
        }
        group.setLastMsg("");
        group.setLastMsgTime(DateUtil.generateTimestamp());
        group.setPublicGroup(true);
        GroupDetails groupDetails = new GroupDetails();
        groupDetails.setName(projectTitle + "-" + deliverable.getTitle());
        groupDetails.setImage("");
        group.setDetails(groupDetails);

        HashMap<String, GroupMember> members = new HashMap<>(deliverable.getAssignees().size());
        // Members are keyed by id in the map, so a repeated id yields a single member.
        for (GroupMember member : getMembers(getMemberIDs(deliverable.getAssignees()).split(","))) {
            members.put(member.getId(), member);
        }
        group.setMembers(members);
        String groupId = mFirebaseManager.getUniqueGroupId();

        mFirebaseManager.createGroupAndAddToActiveGroups(groupId, group).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        Log.e(TAG, databaseReference.getKey());
                        hideLoading();
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                        Toast.makeText(getApplicationContext(), "Chat group could not be created", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Marks as admin only the member whose id equals the signed-in Firebase user's uid.
     */
    private ArrayList<GroupMember> getMembers(String[] replace) {
        ArrayList<GroupMember> groupMembers = new ArrayList<>();
        for (String id : replace) {
            GroupMember member = new GroupMember();
            member.setId(id);
            member.setAdmin(mFirebaseManager.getCurrentUserUid().equals(id));
            groupMembers.add(member);
        }
        return groupMembers;
    }


    /**
     * Reads index 0 unguarded, so it needs at least one assignee; createGroup is reached only when
     * the reply's assignee list is non-empty.
     */
    private String getMemberIDs(List<Assignee> assignees) {
        StringBuilder ids = new StringBuilder(assignees.get(0).getId());
        for (int i = 1; i < assignees.size(); i++) {
            ids.append(",").append(assignees.get(i).getId());
        }
        return ids.toString();
    }

    /**
     * The old row is deleted and the new event inserted on an io thread; the local event, optional
     * group, broadcast and result then follow on the main thread in that order.
     */
    private void addDeliverablesAndBroadcast(final Deliverable deliverable) {
        Observable.fromCallable(new Callable<Deliverable>() {
            @Override
            public Deliverable call() throws Exception {
                // An edited deliverable replaces its old local event rather than adding a second.
                Dao.getInstance(AddDeliverableActivity.this).deleteDeliverable(deliverable.get_id());
                Dao.getInstance(AddDeliverableActivity.this).insertEvents(prepareEventFromDeliverable(deliverable,
                        projectTitle, projectId));

                return deliverable;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Deliverable>() {
                    @Override
                    public void call(Deliverable deliverable) {
                        EventManager.createLocalEvent(mUserId, deliverable, AddDeliverableActivity.this);
                        // Uses the assignees from the server reply, not tagList, to decide whether
                        // a group can be made.
                        if (switchChatGroup.isChecked() && !ValidationUtil.isEmptyOrNull(deliverable.getAssignees())) {
                            createGroup(projectTitle, deliverable);
                        }
                        hideLoading();
                        // The in-memory deliverable list is emptied once a server save succeeds,
                        // and EventUpdated is posted for any EventBus subscribers.
                        DeliverableLisContainer.clear();
                        EventBus.getDefault().post(new EventUpdated());
                        AddDeliverableActivity.this.setResult(RESULT_OK);
                        AddDeliverableActivity.this.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Log.e(TAG, throwable.getMessage());
                    }
                });

    }



    @Override
    public void onFailure(String message) {
        hideLoading();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Wraps the deliverable as a single PROJECT event: the event id and title are the project's,
     * while the deliverable id, title, description, reminder and due time go into the deliverable
     * fields.
     */
    private ArrayList<EventData> prepareEventFromDeliverable(Deliverable deliverable, String projectTitle, String projectId) {
        EventData eventData = new EventData();
        eventData.setDeliverableId(deliverable.get_id());
        eventData.setDeliverableTitle(deliverable.getTitle());
        eventData.setDeliverableDescription(deliverable.getDescription());
        eventData.setNotifyBefore(deliverable.getNotifyBefore());
        eventData.setStartDateTime(deliverable.getDueDateTime());
        eventData.setTitle(projectTitle);
        eventData.setId(projectId);
        eventData.setEventType(EventType.PROJECT.getLabel());
        ArrayList<EventData> eventDataList = new ArrayList<>();
        eventDataList.add(eventData);
        return eventDataList;
    }

    @Override
    protected void onDestroy() {
        // Clears the static assignee holder so a later opening of this screen does not prefill
        // stale assignees.
        AssigneesContainer.clear();
        super.onDestroy();
    }

    @Override
    public void onTagRemoved(String mal) {
        // Only tells the adapter which row went away, at the position getPositionFromId finds.
        tagAdapter.notifyItemRemoved(getPositionFromId(mal));

    }

    /**
     * Returns the index of the first tag with this id, or 0 when none matches.
     */
    private int getPositionFromId(String mal) {
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).get_id().equals(mal)) {
                return i;
            }
        }
        return 0;
    }
}
