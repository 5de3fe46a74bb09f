/*
 * Creates a group chat in two stages: the user names the group and may crop an oval picture, then
 * picks members in SelectUserActivity, whose result starts the creation. A chosen picture is
 * uploaded first, and its returned URL goes into the group details. The Group record, with members
 * keyed by id and the current Firebase user marked admin, is then written through FirebaseManager
 * under a freshly fetched id. When that write succeeds, a group-created message is added to the
 * group and the screen closes; upload or write errors hide the loading indicator and show a toast.
 * onActivityResult sets groupId and membersList before createGroup reads them.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.custom_ui.CircleImageView;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.FirebaseChatMessage;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupDetails;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.chat.ResponseChatFileUpload;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * This is the request code for the member picker. It differs from the crop library's request
     * code so that onActivityResult can tell the two results apart.
     */
    private final static int REQ_CREATE_GROUP = 101;
    @Inject
    protected FirebaseManager mFirebaseManager;
    private CircleImageView circularImageView;
    private TextView txtEditPicture;
    private EditText editTextGroupName;
    private TextView buttonNext;
    private String groupId;
    private ImageView imgCamera;
    /**
     * Holds the local path of the cropped picture. It is cleared before each add, so it has zero
     * or one entry, and an empty list means no upload.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Built from the member picker's result and read when createGroup builds the Group's member
     * map.
     */
    private ArrayList<GroupMember> membersList;
    private String mName, mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before init, so mFirebaseManager is ready before any click or result can
        // use it.
        DalviLor.getApplicationComponent().inject(this);
        setContentView(R.layout.activity_create_group);
        init();
        // The signed-in user's name and id become the author name and sender of the group-created
        // message.
        mName = MySharedPreference.getInstance(this).getUser("").getPersonal().getFullName();
        mUserId = MySharedPreference.getInstance(this).getUserId("");
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editTextGroupName = findViewById(R.id.edt_group_name);

        buttonNext = findViewById(R.id.btn_next);
        txtEditPicture = findViewById(R.id.txt_edit_picture);

        // The "name" extra pre-fills the group name and enables Next directly, because this
        // setText runs before the text watcher is attached and does not trigger it.
        if (getIntent().hasExtra("name")){
            editTextGroupName.setText(getIntent().getStringExtra("name"));
            buttonNext.setEnabled(true);
        }

        circularImageView = findViewById(R.id.img_circular);
        imgCamera = findViewById(R.id.img_camera);
        findViewById(R.id.camera_layout).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        txtEditPicture.setOnClickListener(this);

        editTextGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next stays enabled only while the name field is non-empty.
                buttonNext.setEnabled(!ViewUtil.isEmpty(editTextGroupName));
            }
        });
        onCrossClick();
    }

    private void onCrossClick() {
        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the picture empties images, so createGroup later skips the upload and
                // stores no image.
                images.clear();
                imgCamera.setVisibility(View.VISIBLE);
                ViewUtil.hideView(findViewById(R.id.image_container));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Guards against a click with an empty name even though the watcher disables the
                // button.
                if (ViewUtil.isEmpty(editTextGroupName)) return;
                Intent intent = new Intent(CreateGroupActivity.this, SelectUserActivity.class);
                intent.putExtra("title", "Add Members");
                // Asks the picker to pre-select the current user; its result comes back under
                // REQ_CREATE_GROUP.
                intent.putExtra("INTENT_AUTO_SELECT_CURRENT_USER", true);
                startActivityForResult(intent, REQ_CREATE_GROUP);
                overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                break;
            case R.id.camera_layout:
            case R.id.txt_edit_picture:
                // Both the camera area and the edit label open the crop screen with a fixed-ratio
                // oval crop, whose result arrives under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setFixAspectRatio(true)
                        .start(CreateGroupActivity.this);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled crop or picker, leaves the current picture and
        // members untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Uri resultUri = result.getUri();
            File file = new File(resultUri.getPath());
            // Replaces any earlier picture so only the newest crop is uploaded.
            images.clear();
            images.add(resultUri.getPath());
            imgCamera.setVisibility(View.GONE);
            ViewUtil.showView(findViewById(R.id.image_container));
            Glide.with(CreateGroupActivity.this).load(file).into(circularImageView);
            ViewUtil.showView(txtEditPicture);

        } else if (requestCode == REQ_CREATE_GROUP) {
            // The picker returns member ids as one comma-separated string, so "a,b,c" becomes
            // three members.
            String selectedUserIds = data.getStringExtra("members");
            membersList = getMembers(selectedUserIds.split(","));
            // A new group id is fetched for each picker result before createGroup uses it.
            groupId = mFirebaseManager.getUniqueGroupId();
            createGroup();
        }
    }

    /**
     * Only the id equal to the current Firebase uid becomes admin; for "a,b,c" with uid "b", only
     * b is admin. A repeated id yields repeated entries here, which collapse later in the member
     * map.
     */
    private ArrayList<GroupMember> getMembers(String[] selectedUserIds) {
        ArrayList<GroupMember> membersList = new ArrayList<>();
        for (String item : selectedUserIds) {
            GroupMember groupMember = new GroupMember();
            groupMember.setId(item);
            groupMember.setAdmin(mFirebaseManager.getCurrentUserUid().equals(item));
            membersList.add(groupMember);
        }
        return membersList;
    }

    /**
     * Posts a feed-refresh event and then runs the group creation flow.
     */
    @Override
    public void onSuccess(Object response) {
        EventBus.getDefault().post(new EventRefreshFeeds());
        createGroup();
    }

    private void createGroup() {
        showLoading();
        // With a picture, it is uploaded as the multipart field "picture", with a MIME type
        // derived from the file name, and creation continues with the returned URL. Without a
        // picture, creation goes straight on with null.
        if (!ValidationUtil.isEmptyOrNull(images)) {
            File file = new File(images.get(0));
            RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("picture", file.getName(), fileBody);
            showLoading();
            ApiRequester.getInstance().uploadFile(this, part, new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    // The URL is the "original" of the last file in the response; an empty data
                    // list leaves it "", which stores no image.
                    String picUrl = "";
                    ResponseChatFileUpload responseChatFileUpload = (ResponseChatFileUpload) response;
                    for (com.dalvilor.dalvilor.pojo.response.notes.File file : responseChatFileUpload.getData()) {
                        picUrl = file.getOriginal();
                    }
                    createGroup(picUrl);
                }

                @Override
                public void onFailure(String errorMessage) {
                    hideLoading();
                    Toast.makeText(CreateGroupActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            createGroup(null);
        }
    }

    private void createGroup(String picUrl) {
        // Creation time and last-message time each get a fresh timestamp, and the last-message
        // preview is the same group-created text later posted as the first message.
        Group group = new Group();
        // Stores the enum's ordinal, so reordering GroupType constants would change the stored
        // type of new groups.
        group.setGroupType(GroupType.GROUP_CHAT.ordinal());
        group.setCreatedOn(DateUtil.generateTimestamp());
        group.setCreatedBy(MySharedPreference.getInstance(this).getUserId(""));
        group.setLastMsg(ChatMessageUtil.getGroupCreatedMessageText(this, mName));
        group.setLastMsgTime(DateUtil.generateTimestamp());
        group.setPublicGroup(true);

        GroupDetails groupDetails = new GroupDetails();
        groupDetails.setName(editTextGroupName.getText().toString().trim());
        // A null or empty URL is stored as an empty string.
        groupDetails.setImage(TextUtils.isEmpty(picUrl) ? "" : picUrl);
        group.setDetails(groupDetails);

        // Members are keyed by id, so a repeated id keeps only its last entry.
        HashMap<String, GroupMember> map = new HashMap<>(membersList.size());
        for (GroupMember member : membersList) {
            map.put(member.getId(), member);
        }
        group.setMembers(map);

        // Writes on an IO thread and delivers results on the main thread, because the callbacks
        // touch views and call finish(). The error callback logs, hides loading and shows the error.
        mFirebaseManager.createGroupAndAddToActiveGroups(groupId, group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        // The created node's key is used to post the group-created message before
                        // loading is hidden and the screen closes.
                        addMessageToGroup(databaseReference.getKey());
                        hideLoading();
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable.getMessage());
                        Log.d("CreateGroupActivity", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * Builds the group-created message with type "add_in_group", sent under the signed-in user's
     * id and name, and adds it to the group.
     */
    private void addMessageToGroup(String groupKey) {
        FirebaseChatMessage firebaseChatMessage = new FirebaseChatMessage();
        firebaseChatMessage.setCreatedOn(DateUtil.generateTimestamp());
        firebaseChatMessage.setMessage(ChatMessageUtil.getGroupCreatedMessageText(this, mName));
        firebaseChatMessage.setSentBy(mUserId);
        firebaseChatMessage.setSentByName(mName);
        firebaseChatMessage.setMessageType("add_in_group");

        mFirebaseManager.addMessageToGroup(groupKey, firebaseChatMessage);
    }

    @Override
    public void onFailure(String errorMessage) {
        hideLoading();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
