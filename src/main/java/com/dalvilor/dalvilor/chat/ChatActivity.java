package com.dalvilor.dalvilor.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.BaseActivity;
import com.dalvilor.dalvilor.activity.CourseDetailActivity;
import com.dalvilor.dalvilor.activity.EventDetailActivity;
import com.dalvilor.dalvilor.activity.GroupDetailActivity;
import com.dalvilor.dalvilor.activity.ImagePreviewActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.NotesDetailsActivity;
import com.dalvilor.dalvilor.activity.ProjectDetailActivity;
import com.dalvilor.dalvilor.activity.SelectCourseForChatActivity;
import com.dalvilor.dalvilor.activity.SelectNotesActivity;
import com.dalvilor.dalvilor.activity.SelectScheduleActivity;
import com.dalvilor.dalvilor.activity.VideoPlayerActivity;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.camera.MyCameraActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.data_container.ChatInfoContainer;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.event.EventGroupDetailsUpdated;
import com.dalvilor.dalvilor.event.EventTimpliObjectClick;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.FirebaseChatMessage;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupDetails;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.firebase.model.User;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.TimpliObject;
import com.dalvilor.dalvilor.pojo.response.chat.ChatMessage;
import com.dalvilor.dalvilor.pojo.response.chat.ResponseChatFileUpload;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.CameraUtil;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.NotificationUtils;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.kelvinapps.rxfirebase.RxFirebaseChildEvent;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatActivity extends BaseActivity implements OnItemClickListener,
        OnLoadMoreListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "ChatActivity";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String IS_GROUP = "IS_GROUP";
    public static final String RECIPIENT_ID = "RECIPIENT_ID";
    public static final String RECIPIENT_NAME = "RECIPIENT_NAME";
    public static final String RECIPIENT_IMAGE  = "RECIPIENT_IMAGE";
    public static final String TITLE = "TITLE";
    public static final String SUB_TITLE = "sub_title";
    private static final int REQ_GROUP_DELETED = 1;
    private static final int REQ_SELECT_COURSE = 10;
    private static final int REQ_PLACE_PICKER = 11;
    private static final int REQ_DOC_PERMISSION = 102;
    private static final int REQ_GALLERY_PERMISSION = 101;
    private static final int REQ_CAPTURE = 103;
    private static final int REQ_RECORD_VIDEO = 104;
    private static final int REQ_IMAGE_CAPTURE = 201;
    private static final int REQ_SELECT_NOTES = 202;
    /**
     * Page size for both the first load and each load-more request.
     */
    public static final int MSG_COUNT = 50;

    private ImageView sendButton;
    private RecyclerView messageRecyclerView;
    private EditText mInputMessageView;
    private MessageAdapter mAdapter;
    private List<ChatMessage> mMessages = new ArrayList<>();
    private String mUserId;
    private Timer timer = new Timer();
    private boolean isTyping;
    private String mName;
    private boolean isExited;
    private TextView txtTyping;
    private String mGroupId;
    private boolean mIsGroup;
    private String mRecipientId;
    private String mRecipientName;
    private boolean mAvoidFirstEvent;
    private CompositeSubscription mSubscription;
    private boolean isClearAll;
    private String mRecipientImage;

    private final long MAX_MBs_ALLOWED = 15;
    @Inject protected FirebaseManager firebaseManager;
    private boolean isRecipientExist;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        DalviLor.getApplicationComponent().inject(this);
        mSubscription = new CompositeSubscription();
        mUserId = MySharedPreference.getInstance(this).getUserId("");
        mName = MySharedPreference.getInstance(this).getUser("").getPersonal().getFullName();
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        mIsGroup = getIntent().getBooleanExtra(IS_GROUP,false);
        mRecipientId = getIntent().getStringExtra(RECIPIENT_ID);
        mRecipientName = getIntent().getStringExtra(RECIPIENT_NAME);
        mRecipientImage = getIntent().getStringExtra(RECIPIENT_IMAGE);

        GlideImageLoadingUtil.loadImage(this,
                mRecipientImage,
                (ImageView) findViewById(R.id.image),
                mIsGroup ? R.drawable.group_default_icon_white : R.drawable.user_default_icon_white);

        setToolBar();
        init();

        if (mGroupId != null) {
            mSubscription.add(fetchGroupMessages());
            mSubscription.add(listenChangeInGroup());
            mSubscription.add(firebaseManager.listenChangeInActiveGroups().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RxFirebaseChildEvent<DataSnapshot>>() {
                        // Removing this group from the user's active groups hides the input area
                        // and marks the user as exited. Re-adding it restores both.
                        @Override
                        public void call(RxFirebaseChildEvent<DataSnapshot> dataSnapshotRxFirebaseChildEvent) {
                            if (dataSnapshotRxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent.EventType.REMOVED) {
                                String key = dataSnapshotRxFirebaseChildEvent.getKey();
                                if (mGroupId.equals(key)) {
                                    ViewUtil.hideView(findViewById(R.id.bottom_layout));
                                    isExited = true;
                                }
                            } else if (dataSnapshotRxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent.EventType.ADDED) {
                                String key = dataSnapshotRxFirebaseChildEvent.getKey();
                                if (mGroupId.equals(key)) {
                                    isExited = false;
                                    ViewUtil.showView(findViewById(R.id.bottom_layout));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Crashlytics.logException(throwable);
                        }
                    }));

            // Opening the chat resets this user's unread badge for the group.
            firebaseManager.setMyUnReadBadgeZero(mGroupId);
        }
        if (mRecipientId != null)
            mSubscription.add(updateUserStatus(mRecipientId));

        // Cleared again in onDestroy and onBackPressed.
        ChatInfoContainer.groupId = mGroupId;
        EventBus.getDefault().register(this);
        txtTyping = (TextView) findViewById(R.id.typing);

        // A personal chat with no known group id watches the active-groups list, so a chat the
        // other user opens with us can be picked up before we send.
        if(!mIsGroup && TextUtils.isEmpty(mGroupId)){
            mSubscription.add(attachActiveGroupChildEventListener());
        }
        // Opening any chat cancels every pending notification of the app.
        NotificationUtils.cancellAllNotification(this);

        findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(ChatActivity.this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(ChatActivity.this)
                        .setTitle("load testing")
                        .setMessage("enter message count")
                        .setView(input)
                        .setPositiveButton("submit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String value = input.getText().toString();
                                // An empty entry sends nothing. parseInt receives only digits from
                                // the number-only input.
                                if (TextUtils.isEmpty(value)) return;
                                int id = Integer.parseInt(value);
                                // Sends whole batches of ten only, because of integer division.
                                // Entering 25 sends 20 messages. In each batch the 9th is a
                                // picture, the 10th a video, and the rest are text numbered across
                                // batches, e.g. batch 2 item 3 is "message13".
                                for (int j = 1; j <= id/10; j++) {
                                    for (int i = 1; i <= 10; i++) {
                                        if (i==9) {
                                            FirebaseChatMessage message = new FirebaseChatMessage();
                                            message.setMessage(getString(R.string.photo_lowercase));
                                            message.setMessageType("picture");
                                            message.setUrl("https://cdn.example/development/sample-user/chat/sample-image/image_sample.jpg");
                                            sendMessage(message);
                                        } else if(i==10) {
                                            FirebaseChatMessage message = new FirebaseChatMessage();
                                            message.setMessage(getString(R.string.video_lowercase));
                                            message.setMessageType("video");
                                            message.setUrl("https://cdn.example/development/sample-user/chat/sample-video/video_sample.mp4");
                                            message.setThumbnail("https://cdn.example/development/sample-user/chat/sample-image/image_sample.jpg");
                                            sendMessage(message);
                                        } else {
                                            FirebaseChatMessage message = new FirebaseChatMessage();
                                            message.setMessage("message" + ((j - 1) * 10 + i));
                                            sendMessage(message);
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }
        });

        if (mRecipientId != null)
            mSubscription.add(listenChangeInUser());
        
    }

    /**
     * Results are delivered on the io scheduler, and only the flag is written there. It is read
     * when the send button is clicked.
     */
    private Subscription listenChangeInUser() {
        return firebaseManager.listenChangeInUser(mRecipientId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            User user = dataSnapshot.getValue(User.class);
                            // The recipient counts as existing only when the user record has a
                            // username. A snapshot with no value leaves the flag as it was.
                            isRecipientExist = user!=null && user.getUsername() !=null;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);

                    }
                });
    }

    private Subscription attachActiveGroupChildEventListener(){
        return firebaseManager.listenChangeInActiveGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<RxFirebaseChildEvent<DataSnapshot>, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(RxFirebaseChildEvent<DataSnapshot> dataSnapshotRxFirebaseChildEvent) {
                        if(dataSnapshotRxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent.EventType.ADDED){
                            String groupId = dataSnapshotRxFirebaseChildEvent.getKey();
                            return firebaseManager.getGroupDetails(groupId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io());
                        }
                        return Observable.empty();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                        Log.e(TAG+186,throwable.getMessage());
                    }
                })
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            Group group = dataSnapshot.getValue(Group.class);
                            // Adopts a personal chat between these two users that the other side
                            // created. From then on this screen reads and writes that group
                            // instead of creating a new one.
                            if(group !=null && group.isPersonalChat() && isMyGroup(group)
                                    && !isGroupCreatedByMe(group)){
                                mGroupId = dataSnapshot.getKey();
                                ChatInfoContainer.groupId = mGroupId;
                                // Nothing was fetched for the adopted chat, so the first listener
                                // event is a real message and must be delivered.
                                mAvoidFirstEvent = false;
                                mSubscription.add(attachGroupMessageListener());
                                mSubscription.add(listenChangeInGroup());
                            }

                            // Any matching personal chat, including one created here, restarts the
                            // recipient-existence listener.
                            if(group !=null && group.isPersonalChat() && isMyGroup(group)){
                                mSubscription.add(listenChangeInUser());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                        Log.e(TAG+204,throwable.getMessage());
                    }
                });
    }

    private boolean isGroupCreatedByMe(Group group) {
        return group.getCreatedBy().equals(mUserId) ? true : false;
    }

    /**
     * Typing status is cleared when the screen leaves the foreground, so other members do not keep
     * seeing it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mGroupId !=null){
            firebaseManager.setMyTypingStatus(mGroupId,false);
        }
    }

    private Subscription listenChangeInGroup(){
        return firebaseManager.listenChangeInGroup(mGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            Group group = dataSnapshot.getValue(Group.class);
                            String personTyping = null;
                            // Only the first other member found typing is shown. The current
                            // user's own flag is ignored.
                            for (String userId : group.getMembers().keySet()) {
                                if (!mUserId.equals(userId) && group.getMembers().get(userId).isTyping()) {
                                    //show typing
                                    personTyping = userId;
                                    break;
                                }
                            }
                            updateUiOnTyping(personTyping);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });
    }

    /**
     * An exited member never sees the typing line.
     */
    private void updateUiOnTyping(final String userName) {
        if(userName!=null && !isExited){
            showTypingWithName(userName);
        }else{
            ViewUtil.hideView(txtTyping);
        }
    }

    /**
     * The typing line appears only after the name lookup returns. A lookup with no value leaves
     * the line unchanged.
     */
    private void showTypingWithName(String userId){
        firebaseManager.getUserName(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        if(dataSnapshot!=null && dataSnapshot.getValue()!=null){
                            String personName = dataSnapshot.getValue().toString();
                            String typingName = String.format(getResources().getString(R.string.typing_name),personName);
                            txtTyping.setText(typingName);
                            ViewUtil.showView(txtTyping);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        // Group chats show group info, personal chats show the profile. Each hides the other item.
        if(!mIsGroup) menu.findItem(R.id.action_group_info).setVisible(false);
        else menu.findItem(R.id.action_view_profile).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_document:
                // Both documents and gallery need storage permission; camera and video need camera
                // permission. Without it, the request is made and the action resumes in
                // onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    launchDocumentPicker();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo_picker),
                            REQ_DOC_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return true;
            case R.id.action_view_profile:
                viewProfile();
                return true;
            case R.id.action_attach_schedule:
                startActivity(new Intent(this, SelectScheduleActivity.class));
                return true;
            case R.id.action_attach_notes:
                startActivityForResult(new Intent(this, SelectNotesActivity.class), REQ_SELECT_NOTES);
                return true;
            case R.id.action_attach_location:
                requestLocation();
                return true;
            case R.id.action_attach_course:
                startActivity(new Intent(this, SelectCourseForChatActivity.class));
                return true;
            case R.id.action_group_info:
                showGroupInfo();
                return true;
            case R.id.action_clear:
                clearAll();
                return true;
            case R.id.action_camera:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    launchCamera();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo_picker),
                            REQ_CAPTURE, Manifest.permission.CAMERA);
                }
                return true;
            case R.id.action_video:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    CameraUtil.dispatchTakeVideoIntent(this);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo_picker),
                            REQ_RECORD_VIDEO, Manifest.permission.CAMERA);
                }
                return true;
            case R.id.action_gallery:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    launchGallery();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo_picker),
                            REQ_GALLERY_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void launchDocumentPicker() {
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickFile(this);
    }

    private void launchGallery() {
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableVideoPicker(true)
                .enableCameraSupport(false)
                .enableImagePicker(true)
                .pickPhoto(this);
    }

    private void requestLocation() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(this), REQ_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * The clear runs only after the user confirms in the dialog.
     */
    private void clearAll() {
        DialogHelper.showActionDialogWithTilteAndBody(this, R.string.clear_chat_title, R.string.clear_chat_body,
                R.string.clear_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        firebaseManager.getLastMessage(mGroupId)
                                .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                                    @Override
                                    public Observable<DatabaseReference> call(DataSnapshot raw) {

                                        // Takes the first child that is not totalMsgCount as the
                                        // message id, and uses it for both id arguments. With no
                                        // such child, both stay empty strings.
                                        String msgId = "";
                                        String msgbyId = "";
                                        FirebaseChatMessage firebaseChatMessage = new FirebaseChatMessage();
                                        // An empty message is passed along with the clear-all
                                        // update.
                                        firebaseChatMessage.setMessage("");
                                        for (DataSnapshot element : raw.getChildren()) {
                                            if (!element.getKey().equals("totalMsgCount")) {
                                                msgId = element.getKey();
                                                msgbyId = element.getKey();
                                                break;
                                            }
                                        }

                                        return firebaseManager.updateValuesForClearAll(mGroupId,
                                                msgId,
                                                msgbyId,
                                                firebaseChatMessage);
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<DatabaseReference>() {
                                    @Override
                                    public void call(DatabaseReference raw) {
                                        // Local messages are dropped only after the remote update
                                        // succeeds. On failure the list stays as it was.
                                        mMessages.clear();
                                        mAdapter.notifyDataSetChanged();
                                        hideLoading();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Toast.makeText(ChatActivity.this,throwable.getMessage(),Toast.LENGTH_SHORT).show();
                                        hideLoading();
                                    }
                                });
                    }
                });
    }

    private void viewProfile(){
        Intent intent = new Intent(this, MyProfileActivity.class);
        intent.putExtra("id",mRecipientId);
        intent.putExtra("title","User Profile");
        startActivity(intent);
    }

    private void showGroupInfo() {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("_id",mGroupId);
        startActivityForResult(intent,REQ_GROUP_DELETED);
    }

    /**
     * Reads this member's info first, because its start and end indices and its clear-all and
     * exited state define which messages it may see. The first page is then requested with
     * MSG_COUNT.
     */
    private Subscription fetchGroupMessages() {
      return  firebaseManager.getMyMemberInfo(mGroupId)
              .subscribeOn(Schedulers.io())
              .flatMap(new Func1<DataSnapshot, Observable<DataSnapshot>>() {
                  @Override
                  public Observable<DataSnapshot> call(DataSnapshot dataSnapshot) {
                      GroupMember groupMember = dataSnapshot.getValue(GroupMember.class);
                      if(groupMember !=null){
                          // Any clearAll value above 0 means this member has cleared the chat.
                          isClearAll = groupMember.getClearAll()>0;
                          isExited = groupMember.isExited();
                          return firebaseManager.fetchGroupMessages(mGroupId, groupMember.getStartMessageIndex(),groupMember.getEndMessageIndex(),MSG_COUNT);
                      }
                      return Observable.empty();
                  }
              })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<DataSnapshot>() {
                  @Override
                  public void call(DataSnapshot raw) {
                      for (DataSnapshot element : raw.getChildren()) {
                          if(!element.getKey().equals("totalMsgCount")){
                              // Set only when at least one real message was loaded. The
                              // last-message listener attached below then reports that same
                              // message as ADDED first, and this flag makes it skip that one
                              // event.
                              mAvoidFirstEvent = true;
                              FirebaseChatMessage firebaseChatMessage = element.getValue(FirebaseChatMessage.class);
                              ChatMessage chatMessage = convertFirebaseMessageToChatMessage(element.getKey(),firebaseChatMessage);
                              mMessages.add(chatMessage);
                          }
                      }


                      // When this member has cleared the chat, the first fetched entry is dropped
                      // from the list rather than shown.
                      if(isClearAll) mMessages.remove(0);
                      if(isExited) ViewUtil.hideView(findViewById(R.id.bottom_layout));

                      // The count is taken before the clear-all removal, so that removed first
                      // entry still counts toward a full page. Example: 50 fetched, one removed,
                      // 49 shown, size 50, so load-more is offered.
                      int size = isClearAll ? mMessages.size()+1 : mMessages.size();
                      if ( size >= MSG_COUNT) mAdapter.setShowLoadMore(true);
                      mAdapter.notifyDataSetChanged();
                      // The new-message listener is attached only after the first page is in the
                      // list, so the skip flag above is already set.
                      mSubscription.add(attachGroupMessageListener());
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      Crashlytics.logException(throwable);
                  }
              });
    }

    /**
     * Pages backwards from the oldest message on screen, bounded by this member's start index.
     */
    private void fetchOlderGroupMessages() {
        firebaseManager.getMyMemberInfo(mGroupId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DataSnapshot, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(DataSnapshot dataSnapshot) {
                        GroupMember groupMember = dataSnapshot.getValue(GroupMember.class);
                        if(groupMember !=null){
                            // Requires at least one message in the list, because its id is the
                            // upper bound of the older page.
                            String firstMessageId = mMessages.get(0).getId();
                            return firebaseManager.fetchGroupMessages(mGroupId, groupMember.getStartMessageIndex(),firstMessageId,MSG_COUNT);
                        }
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot raw) {
                        List<ChatMessage> tempList = new ArrayList<>(MSG_COUNT);
                        for (DataSnapshot element : raw.getChildren()) {
                            FirebaseChatMessage firebaseChatMessage = element.getValue(FirebaseChatMessage.class);
                            ChatMessage chatMessage = convertFirebaseMessageToChatMessage(element.getKey(),firebaseChatMessage);
                            tempList.add(chatMessage);
                        }

                        // A short page means the start of this member's history was reached, so
                        // load-more is turned off. Under clear-all the oldest entry is also
                        // dropped there, matching the initial load.
                        if ( tempList.size() < MSG_COUNT) {
                            mAdapter.setShowLoadMore(false);
                            if (isClearAll)
                                tempList.remove(0);
                        }else {mAdapter.setShowLoadMore(true);}
                        // The fetch ends at the id of the message already at position 0, so the
                        // last entry is assumed to be that message and is dropped before
                        // prepending. With a full page of 50, 49 new rows are inserted at the top.
                        tempList.remove(tempList.size() - 1);
                        mMessages.addAll(0,tempList);
                        mAdapter.notifyItemRangeInserted(0,tempList.size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });
    }

    private Subscription attachGroupMessageListener() {
       return firebaseManager.listenLastMessageOfGroupMessages(mGroupId)
                .subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxFirebaseChildEvent<DataSnapshot>>() {
                    @Override
                    public void call(RxFirebaseChildEvent<DataSnapshot> dataSnapshotRxFirebaseChildEvent) {
                        // While exited, incoming messages are not added to the screen.
                        if (isExited) return;
                        if (dataSnapshotRxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent.EventType.ADDED) {
                            // The messages node also holds a totalMsgCount child next to the
                            // message entries. It is not a message and is skipped here and in
                            // every loop over children.
                            if(dataSnapshotRxFirebaseChildEvent.getValue().getKey().equals("totalMsgCount")) return;

                            // Consumes the replayed event for the message the initial fetch
                            // already added. Any later ADDED is a genuinely new message.
                            if (mAvoidFirstEvent) {
                                mAvoidFirstEvent = false;
                            } else {
                                FirebaseChatMessage firebaseChatMessage = dataSnapshotRxFirebaseChildEvent.getValue().getValue(FirebaseChatMessage.class);
                                ChatMessage chatMessage = convertFirebaseMessageToChatMessage(dataSnapshotRxFirebaseChildEvent.getValue().getKey(),firebaseChatMessage);
                                mMessages.add(chatMessage);
                                mAdapter.notifyDataSetChanged();
                                // Scrolls to the newest message and then updates the group's last
                                // message and the clear-chat lists.
                                messageRecyclerView.scrollToPosition(mMessages.size() - 1);
                                updateOnNewMessage(firebaseChatMessage,dataSnapshotRxFirebaseChildEvent.getValue().getKey());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });

    }

    /**
     * Two independent fire-and-forget writes. A failure in one does not stop the other and is only
     * logged.
     */
    private void updateOnNewMessage(FirebaseChatMessage chatMessage,String key) {
       firebaseManager.updateLastMessageAndTime(mGroupId,chatMessage,key)
               .subscribeOn(Schedulers.io())
               .doOnError(new Action1<Throwable>() {
                   @Override
                   public void call(Throwable throwable) {
                       Crashlytics.logException(throwable);
                   }
               })
               .subscribe();

       // updating clear chat list
       firebaseManager.updateClearChatListForAllActiveMembers(mGroupId)
               .subscribeOn(Schedulers.io())
               .doOnError(new Action1<Throwable>() {
                   @Override
                   public void call(Throwable throwable) {
                       Crashlytics.logException(throwable);
                   }
               })
               .subscribe();
    }

    private ChatMessage convertFirebaseMessageToChatMessage(String id,FirebaseChatMessage firebaseChatMessage) {
         ChatMessage chatMessage = new ChatMessage();
        chatMessage.setBody(firebaseChatMessage.getMessage());
        chatMessage.setUrl(firebaseChatMessage.getUrl());
        chatMessage.setCreatedOn(new Date(firebaseChatMessage.getCreatedOn()));
        chatMessage.setGroupId(mGroupId);
        chatMessage.setId(id);
        chatMessage.setSender(firebaseChatMessage.getSentBy());
        chatMessage.setSenderName(firebaseChatMessage.getSentByName());
        chatMessage.setType(firebaseChatMessage.getMessageType());
        chatMessage.setTimpliObject(firebaseChatMessage.getTimpliObject());
        chatMessage.setLat(firebaseChatMessage.getLatitude());
        chatMessage.setLng(firebaseChatMessage.getLongitude());
        chatMessage.setFileSize(firebaseChatMessage.getFileSize());
        return chatMessage;
    }

    private void setToolBar() {
        Toolbar mToolar = (Toolbar) findViewById(R.id.toolbar);
        // Touching the toolbar hides the keyboard. Returning false still lets the touch through.
        mToolar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(ChatActivity.this);
                return false;
            }
        });
        setSupportActionBar(mToolar);
        // The built-in title is blanked because the title and subtitle live in custom toolbar
        // views.
        getSupportActionBar().setTitle("");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getIntent().getStringExtra(TITLE));

        TextView mSubTitle = (TextView) findViewById(R.id.toolbar_sub_title);
        // SUB_TITLE must be an int string resource id, not a String. Without one, the nothing
        // string is shown.
        mSubTitle.setText(getIntent().getIntExtra(SUB_TITLE, R.string.nothing));
    }

    private void init() {
        messageRecyclerView = (RecyclerView) findViewById(R.id.messages);
        // Touching the list hides the keyboard without consuming the touch.
        messageRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(ChatActivity.this);
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The list is anchored to the bottom, so a short conversation sits above the input like a
        // chat.
        layoutManager.setStackFromEnd(true);
        messageRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessageAdapter(mMessages, mUserId, this, this);
        messageRecyclerView.setAdapter(mAdapter);

        mInputMessageView = (EditText) findViewById(R.id.message_input);
        sendButton = (ImageView) findViewById(R.id.send_button);

        // The button stays disabled until the text watcher sees input.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsGroup) {
                    attemptSend();
                } else {
                    // A personal chat can send only after the recipient lookup has confirmed the
                    // user exists. Until that first snapshot arrives, sending shows the
                    // no-longer-exists toast.
                    if (isPersonalChat() && isRecipientExist) {
                        attemptSend();
                    } else {
                        Toast.makeText(ChatActivity.this, R.string.this_user_no_longer_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });


        mInputMessageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the field has text.
                sendButton.setEnabled(s.length() > 0);

                // With no group yet (a personal chat before its first message), there is nowhere
                // to write typing status.
                if(mGroupId == null) return;

                // Emptying the field clears the typing status immediately instead of waiting for
                // the timer.
                if (s.length() == 0) {
                    firebaseManager.setMyTypingStatus(mGroupId, false);
                    return;
                }
                // Typing=true is written once per burst. A 2000 ms timer then resets it, and
                // keystrokes inside that window send nothing further.
                if (!isTyping) {
                    firebaseManager.setMyTypingStatus(mGroupId, true);
                    isTyping = true;

                    // The reset runs on the Timer's own thread, not the main thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            firebaseManager.setMyTypingStatus(mGroupId, false);
                            isTyping = false;
                        }
                    }, 2000);
                }
            }
        });
    }

    private boolean isPersonalChat() {
        return !mIsGroup;
    }

    private void attemptSend() {
        // Whitespace-only input is not sent and refocuses the field.
        String message = mInputMessageView.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            mInputMessageView.requestFocus();
            return;
        }
        // Typing status is cleared before sending, so the typing line does not linger after the
        // message appears.
        if(mGroupId !=null) firebaseManager.setMyTypingStatus(mGroupId, false);
        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
        chatMessage.setMessage(message);
        sendMessage(chatMessage);
    }

    private void sendMessage(final FirebaseChatMessage chatMessage) {
        chatMessage.setCreatedOn(DateUtil.generateTimestamp());
        chatMessage.setSentBy(firebaseManager.getCurrentUserUid());
        chatMessage.setSentByName(mName);

        // An existing group id means the message goes straight to that group. Otherwise this is a
        // first message in a new personal chat, and the group is created first.
        if (mIsGroup || mGroupId != null) {
            firebaseManager.addMessageToGroup(mGroupId, chatMessage)
                    .subscribeOn(Schedulers.io())
                    .subscribe(onMessageSent, onMessageError);
        } else {
            // create personal chat
            createPersonalChat()
                    .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                        @Override
                        public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                            if(mGroupId !=null){
                                // No messages were loaded for a newly created chat, so the
                                // listener's first ADDED event is a real message and must not be
                                // skipped.
                                mAvoidFirstEvent = false;
                                mSubscription.add(attachGroupMessageListener());
                                mSubscription.add(listenChangeInGroup());
                                return firebaseManager.addMessageToGroup(mGroupId, chatMessage);
                            }
                            return Observable.error(new Throwable("Group id is null"));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onMessageSent, onMessageError);
        }
        // The input is cleared as soon as the send is started, not when it succeeds.
        clearTextView();
    }

    /**
     * Runs after the message is stored. It bumps unread badges, then reads the total message count
     * and writes it back into the messages node. The steps are chained so each one starts only
     * after the previous write completes.
     */
    Action1<DatabaseReference> onMessageSent = new Action1<DatabaseReference>() {
        @Override
        public void call(DatabaseReference databaseReference) {

            // update badges for all group active members
            final String msgId = databaseReference.getKey();
            firebaseManager.getGroupDetails(mGroupId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                        @Override
                        public Observable<DatabaseReference> call(DataSnapshot dataSnapshot) {
                            Group group = dataSnapshot.getValue(Group.class);
                            // Only active members get their badge incremented. The updated map is
                            // written back together with the new message id.
                            HashMap<String, GroupMember> groupMembers = ChatMessageUtil.getActiveMembers(group.getMembers());
                            Iterator iterator = groupMembers.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                int badges = groupMembers.get(key).getUnreadBadges();
                                groupMembers.get(key).setUnreadBadges(badges + 1);
                            }
                            // The loop above also bumped the sender, so the sender is reset to 0
                            // afterwards. Example: A at 2, B at 0, sender at 0 become A 3, B 1,
                            // sender 0.
                            groupMembers.get(firebaseManager.getCurrentUserUid()).setUnreadBadges(0);
                            return firebaseManager.updateBadgesForAllActiveMembers(mGroupId, groupMembers, msgId);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<DatabaseReference, Observable<DataSnapshot>>() {
                        @Override
                        public Observable<DataSnapshot> call(DatabaseReference databaseReference) {
                            return firebaseManager.getTotalMsgCount(mGroupId);
                        }
                                 })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                        @Override
                        public Observable<DatabaseReference> call(DataSnapshot dataSnapshot) {
                            // A missing count is treated as 0. Otherwise the stored value is
                            // parsed as an int and written into the group's messages node.
                            int count = dataSnapshot.getValue() !=null ? Integer.parseInt(dataSnapshot.getValue().toString()) : 0;
                            return  firebaseManager.updateTotalCountIntoGroupMessages(mGroupId,count);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Crashlytics.logException(throwable);
                        }
                    })
                    .subscribe();

        }
    };

    /**
     * Any send or chat-creation error closes the screen after the toast.
     */
    Action1<Throwable> onMessageError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Toast.makeText(ChatActivity.this, R.string.ERROR_CREATING_CHAT, Toast.LENGTH_SHORT).show();
            finish();
            Crashlytics.logException(throwable);
        }
    };

    /**
     * This method will first create group by adding both members to it.
     * Then it will add group id to all active groups.
     * <p>
     * clear chat flow will be added when the conversation will be sent.
     */
    private Observable<DatabaseReference> createPersonalChat() {
        // mGroupId is assigned right away, before the returned Observable runs, so the flatMap in
        // sendMessage sees a non-null id once the group is created.
        mGroupId = firebaseManager.getUniqueGroupId();
       return firebaseManager.getCurrentUserDetails()
               .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                   @Override
                   public Observable<DatabaseReference> call(DataSnapshot dataSnapshot) {
                       if(dataSnapshot!=null){
                           User user = dataSnapshot.getValue(User.class);
                           Group group = new Group();
                           group.setGroupType(GroupType.PERSONAL_CHAT.ordinal());
                           group.setCreatedOn(DateUtil.generateTimestamp());
                           group.setCreatedBy(mUserId);
                           group.setLastMsg("");
                           group.setLastMsgTime(DateUtil.generateTimestamp());
                           group.setPublicGroup(true);
                           group.setPersonalChat(true);
                           GroupDetails details = new GroupDetails();
                           details.setUser1Id(mUserId);
                           details.setUser1Name(user.getName());
                           details.setUser1Image(user.getPhotourl());
                           details.setUser2Id(mRecipientId);
                           details.setUser2Name(mRecipientName);
                           details.setUser2Image(mRecipientImage);

                           group.setDetails(details);
                           ArrayList<GroupMember> members = getMembers();
                           HashMap<String, GroupMember> groupMembers = new HashMap<>(members.size());

                           for (GroupMember member : members) {
                               groupMembers.put(member.getId(), member);
                           }
                           group.setMembers(groupMembers);
                           return firebaseManager.createGroupAndAddToActiveGroups(mGroupId,group);
                       }
                       return Observable.error(new Throwable("Datasnapshot is null for user : "+mUserId));
                   }
               });
    }

    private void clearTextView() {
        mInputMessageView.setText("");
    }

    private void scrollToBottom() {
        messageRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Two members are listed: the recipient as a plain member and the current user as admin. The
     * map built from them is keyed by member id.
     */
    private ArrayList<GroupMember> getMembers() {
        ArrayList<GroupMember> members = new ArrayList<>();
        GroupMember recipient = new GroupMember();
        recipient.setId(mRecipientId);
        members.add(recipient);

        GroupMember member = new GroupMember();
        member.setId(mUserId);
        member.setAdmin(true);
        members.add(member);
        return members;
    }

    /**
     * Unsubscribing stops every Firebase listener added to mSubscription, including those added
     * later for adopted or new chats.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
        EventBus.getDefault().unregister(this);
        ChatInfoContainer.groupId = null;
    }

    /**
     * Leaving by back resets the unread badge, so messages read here are not counted.
     */
    @Override
    public void onBackPressed() {
        ChatInfoContainer.groupId = null;
        if(mGroupId !=null)
            firebaseManager.setMyUnReadBadgeZero(mGroupId);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Cancelled pickers do nothing.
        if(resultCode == RESULT_OK){
            // A RESULT_OK from group details closes this chat as well.
            if(requestCode == REQ_GROUP_DELETED){
                finish();
            }
            else if(requestCode == REQ_IMAGE_CAPTURE && data.hasExtra("images")){
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                uploadImage(new File(images.get(0).path));
            }
            else if(requestCode == REQ_SELECT_COURSE){
                uploadVideo(CameraUtil.actualFile);
            }else if(requestCode == FilePickerConst.REQUEST_CODE_DOC  && data!=null){
                ArrayList<String> selectedDocs = new ArrayList<>();
                selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                for (String selectedDoc: selectedDocs) {
                    uploadFile(new File(selectedDoc));
                }
            }
            else if(requestCode == FilePickerConst.REQUEST_CODE_PHOTO  && data!=null){
                ArrayList<String> selectedPhotos = new ArrayList<>();
                selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                for (String selectedPhoto: selectedPhotos) {
                    // Picked media is routed by file type. Anything neither image nor video gets a
                    // toast instead.
                    if(FileUtil.isImageFile(selectedPhoto)){
                        uploadImage(new File(selectedPhoto));
                    }else if(FileUtil.isVideoFile(selectedPhoto)){
                        uploadVideo(new File(selectedPhoto));
                    }else{
                        Toast.makeText(this, "can't upload this file", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (requestCode == REQ_SELECT_NOTES) {
                Note note = Dao.getInstance(this).getNoteByID(data.getStringArrayListExtra("notes").get(0));
                TimpliObject timpliObject = new TimpliObject();
                timpliObject.setObjectId(note.getId());
                timpliObject.setObjectName(note.getTitle());
                timpliObject.setObjectType("notes");
                EventTimpliObjectClick event = new EventTimpliObjectClick();
                event.setTimpliObject(timpliObject);
                onTimpliObjectClick(event);
            }else if (requestCode == REQ_PLACE_PICKER) {
                // The picked place's coordinates are sent as a location message.
                Place place = PlacePicker.getPlace(this, data);
                LatLng latLng = place.getLatLng();
                sendLocationMessage(latLng);
            }
        }
    }

    private void sendLocationMessage(LatLng latLng) {
        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
        chatMessage.setMessage(getString(R.string.location_lowercase));
        chatMessage.setMessageType("location");
        chatMessage.setLatitude(latLng.latitude);
        chatMessage.setLongitude(latLng.longitude);
        sendMessage(chatMessage);
    }

    /**
     * Status 0 hides the online indicator. Any other number shows it.
     */
    private Subscription updateUserStatus(String recipientId) {
        return firebaseManager.listenUserStatus(recipientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        if(dataSnapshot!=null && dataSnapshot.getValue()!=null && dataSnapshot.getValue()!=null){
                            int status = Integer.parseInt(dataSnapshot.getValue().toString());
                            if(status == 0){
                                ViewUtil.hideView(findViewById(R.id.status));
                            }else{
                                ViewUtil.showView(findViewById(R.id.status));
                            }
                        }
                    }
                });
    }

    /**
     * Each file the server returns becomes its own picture message with the returned original URL.
     */
    private void uploadImage(File file) {
        showLoading();
        RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        ApiRequester.getInstance().uploadFile(this, fileToUpload, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                ResponseChatFileUpload responseChatFileUpload = (ResponseChatFileUpload) response;
                List<com.dalvilor.dalvilor.pojo.response.notes.File> files = responseChatFileUpload.getData();
                for (com.dalvilor.dalvilor.pojo.response.notes.File fileUploaded : files) {
                    FirebaseChatMessage message = new FirebaseChatMessage();
                    message.setMessage(getString(R.string.photo_lowercase));
                    message.setMessageType("picture");
                    message.setUrl(fileUploaded.getOriginal());
                    sendMessage(message);
                }
            }

            @Override
            public void onFailure(String response) {
                hideLoading();
                Toast.makeText(ChatActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rejects zero-length files, which includes missing files, since File.length returns 0 for
     * them. Also rejects files over MAX_MBs_ALLOWED. Example: a 20 MB file exceeds the 15 MB limit
     * and shows the size dialog instead of uploading.
     */
    private void uploadVideo(File file) {
        long sizeInMBs = 0;
        if(file.length() == 0L){
            Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }else{
            sizeInMBs = FileUtil.getSizeInMBs(file.length());
            if(sizeInMBs > MAX_MBs_ALLOWED){
                String your_file_size_is = String.format(getResources().getString(R.string.your_file_size_is), sizeInMBs);
                // The captured video is discarded on rejection and again after a successful
                // upload.
                CameraUtil.clear();
                DialogHelper.showAlertMessage(this,R.string.file_size_error,your_file_size_is);
                return;
            }
        }
        showLoading();
        RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        ApiRequester.getInstance().uploadFile(this, fileToUpload, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                CameraUtil.clear();
                hideLoading();
                ResponseChatFileUpload responseChatFileUpload = (ResponseChatFileUpload) response;
                List<com.dalvilor.dalvilor.pojo.response.notes.File> files = responseChatFileUpload.getData();
                for (com.dalvilor.dalvilor.pojo.response.notes.File fileUploaded : files) {
                    FirebaseChatMessage message = new FirebaseChatMessage();
                    message.setMessage(getString(R.string.video_lowercase));
                    message.setMessageType("video");
                    message.setUrl(fileUploaded.getOriginal());
                    message.setThumbnail(fileUploaded.getThumbnail());
                    sendMessage(message);
                }
            }

            @Override
            public void onFailure(String response) {
                hideLoading();
                Toast.makeText(ChatActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadFile(File file) {
        // The size is read before upload, so the message carries the local file's size.
        final long fileLength = file.length();
        showLoading();
        RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        ApiRequester.getInstance().uploadFile(this, fileToUpload, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                ResponseChatFileUpload responseChatFileUpload = (ResponseChatFileUpload) response;
                List<com.dalvilor.dalvilor.pojo.response.notes.File> files = responseChatFileUpload.getData();
                for (com.dalvilor.dalvilor.pojo.response.notes.File fileUploaded : files) {
                    FirebaseChatMessage message = new FirebaseChatMessage();
                    message.setMessage(getString(R.string.document_lowercase));
                    message.setMessageType("document");
                    message.setUrl(fileUploaded.getOriginal());
                    message.setFileSize(FileUtil.getStringSizeLengthFile(fileLength));
                    sendMessage(message);
                }
            }

            @Override
            public void onFailure(String response) {
                hideLoading();
                Toast.makeText(ChatActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        ChatMessage chatMessage = mMessages.get(position);
        switch (chatMessage.getType()){
            case "picture":
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                ArrayList<String> urls = new ArrayList<>();
                urls.add(chatMessage.getUrl());
                intent.putExtra("urls",urls);
                intent.putExtra("title","");
                startActivity(intent);
                overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);
                break;
            case "video":
                Intent videoIntent = new Intent(this,VideoPlayerActivity.class);
                videoIntent.putExtra("video_url",chatMessage.getUrl());
                startActivity(videoIntent);
                break;
            case "document":
                Intent docIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(chatMessage.getUrl()));
                // Without an app able to open the document URL, a toast is shown instead.
                if (docIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(docIntent);
                } else {
                    Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case "location":
                // Zoom level 20 is requested, and only the Google Maps app is targeted. If it is
                // not installed, the tap does nothing.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+chatMessage.getLat() + "," +  chatMessage.getLng() + "&z=20");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
                break;
            case "timpliobject":
                switch (chatMessage.getTimpliObject().getObjectType()){
                    case "notes":
                        Intent notesIntent = new Intent(this, NotesDetailsActivity.class);
                        notesIntent.putExtra("_id",chatMessage.getTimpliObject().getObjectId());
                        notesIntent.putExtra("title",chatMessage.getTimpliObject().getObjectName());
                        startActivity(notesIntent);
                        overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);
                        break;
                    case "project":
                        Intent projectIntent = new Intent(this, ProjectDetailActivity.class);
                        projectIntent.putExtra("projectId",chatMessage.getTimpliObject().getObjectId());
                        projectIntent.putExtra("title",chatMessage.getTimpliObject().getObjectName());
                        startActivity(projectIntent);
                        break;
                    case "course":
                        Intent courseIntent = new Intent(this, CourseDetailActivity.class);
                        courseIntent.putExtra("id",chatMessage.getTimpliObject().getObjectId());
                        courseIntent.putExtra("title",chatMessage.getTimpliObject().getObjectName());
                        startActivity(courseIntent);
                        break;
                    default:
                        Intent eventIntent = new Intent(this, EventDetailActivity.class);
                        eventIntent.putExtra("title",chatMessage.getTimpliObject().getObjectName());
                        // An object type of "event" opens as the TO_DO label. Any other type
                        // passes through unchanged.
                        eventIntent.putExtra("type",chatMessage.getTimpliObject().getObjectType().equals("event") ?
                                EventType.TO_DO.getLabel() : chatMessage.getTimpliObject().getObjectType());
                        eventIntent.putExtra("id",chatMessage.getTimpliObject().getObjectId());
                        startActivity(eventIntent);
                        overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);
                        break;
                }
                break;
        }
    }

    /**
     * Shared app objects go out as "timpliobject" messages, which onItemClick routes by object
     * type.
     */
    @Subscribe
    public void onTimpliObjectClick(EventTimpliObjectClick event){
        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
        chatMessage.setMessage("app object shared");
        chatMessage.setMessageType("timpliobject");
        chatMessage.setTimpliObject(event.getTimpliObject());
        sendMessage(chatMessage);
    }

    /**
     * A group edit renames the screen and posts an update message into the chat.
     */
    @Subscribe
    public void onGroupEdit(EventGroupDetailsUpdated event){
        ((TextView) findViewById(R.id.toolbar_title)).setText(event.getGroupName());
        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
        chatMessage.setMessage(event.getMessage());
        chatMessage.setMessageType("update_in_group");
        sendMessage(chatMessage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Re-runs the action that asked for the permission, matched by request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQ_GALLERY_PERMISSION) {
            launchGallery();
        } else if (requestCode == REQ_DOC_PERMISSION) {
            launchDocumentPicker();
        } else if (requestCode == REQ_CAPTURE) {
            launchCamera();
        }  else if (requestCode == REQ_RECORD_VIDEO) {
            CameraUtil.dispatchTakeVideoIntent(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial can only be undone in app settings, so that dialog is offered instead
        // of a toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches the two participants in either order as user1 and user2.
     */
    private boolean isMyGroup(Group group) {
        return (group.getDetails().getUser1Id().equals(mUserId) && group.getDetails().getUser2Id().equals(mRecipientId)) ||
                (group.getDetails().getUser1Id().equals(mRecipientId) && group.getDetails().getUser2Id().equals(mUserId));
    }

    private void launchCamera() {
        Intent intent = new Intent(this, MyCameraActivity.class);
        startActivityForResult(intent, REQ_IMAGE_CAPTURE);
    }

    /**
     * The load-more row is hidden before fetching, so it cannot fire twice.
     * fetchOlderGroupMessages turns it back on when a full page arrives.
     */
    @Override
    public void onLoadMore() {
        mAdapter.setShowLoadMore(false);
        mAdapter.notifyItemChanged(0);
        fetchOlderGroupMessages();
    }

}
