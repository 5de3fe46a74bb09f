/*
 * Collects the data for a new open group and returns it to the caller as an OpenGroupData under
 * "group_data". The user types a name and may crop one oval picture. The user then either picks
 * members in SelectUserActivity or picks an existing study group in SelectStudyGroupActivity.
 * onActivityResult turns either pick into a RESULT_OK reply and finishes. Meanwhile, a
 * subscription to active-group changes, created in onCreate and released in onDestroy, reveals the
 * share-study-group button once an added group proves to be a study group.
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
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.pojo.OpenGroupData;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.kelvinapps.rxfirebase.RxFirebaseChildEvent;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostOpenGroupActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes that tell the member picker's and the study-group picker's results apart in
     * onActivityResult. The cropper uses its own library code.
     */
    private static final int REQ_CREATE_GROUP = 101;
    private static final int REQ_STUDY_GROUP = 102;
    private EditText editTextGroupName;
    private CircleImageView circularImageView;
    private ImageView imgCamera;
    private TextView buttonNext;
    private TextView txtEditPicture;

    /**
     * Holds at most one path: the crop result clears the list before adding, and the cross button
     * empties it.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Member string returned by SelectUserActivity, copied into the result unchanged.
     */
    private String members;

    /**
     * Kept so onDestroy can stop the Firebase listener when the activity goes away.
     */
    private Subscription activeGroupSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first, ahead of the layout, init and the subscription created at the end
        // of onCreate.
        DalviLor.getApplicationComponent().inject(this);

        setContentView(R.layout.activity_post_open_group);

        init();

        activeGroupSubscription = attachActiveGroupChildEventListener();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops further events from touching this activity's views after it is
        // destroyed.
        if (activeGroupSubscription != null && !activeGroupSubscription.isUnsubscribed()) {
            activeGroupSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextGroupName = (EditText) findViewById(R.id.edt_group_name);
        buttonNext = (TextView) findViewById(R.id.btn_next);
        txtEditPicture = (TextView) findViewById(R.id.txt_edit_picture);

        // The name is set before the TextWatcher is attached, so the watcher does not fire for it
        // and Next is enabled directly.
        if (getIntent().hasExtra("name")) {
            editTextGroupName.setText(getIntent().getStringExtra("name"));
            buttonNext.setEnabled(true);
        }

        circularImageView = (CircleImageView) findViewById(R.id.img_circular);
        imgCamera = (ImageView) findViewById(R.id.img_camera);

        findViewById(R.id.camera_layout).setOnClickListener(this);
        findViewById(R.id.share_study_group).setOnClickListener(this);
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
                // Next stays enabled only while the name field is non-empty, as judged by
                // ViewUtil.isEmpty.
                buttonNext.setEnabled(!ViewUtil.isEmpty(editTextGroupName));
            }
        });
        onCrossClick();
    }

    private void onCrossClick() {
        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying images means finishAndSetResult sends no image path. The camera icon
                // returns and the preview container is hidden.
                images.clear();
                imgCamera.setVisibility(View.VISIBLE);
                ViewUtil.hideView(findViewById(R.id.image_container));
            }
        });
    }

    private void finishAndSetResult() {
        Intent intent = new Intent();

        OpenGroupData openGroupData = new OpenGroupData();
        // The name is trimmed. The image path is set only when a picture was chosen, and only the
        // first entry is used.
        openGroupData.setGroupName(editTextGroupName.getText().toString().trim());
        if (!(ValidationUtil.isEmptyOrNull(images)))
            openGroupData.setImagePath(images.get(0));
        openGroupData.setMembers(members);

        intent.putExtra("group_data", openGroupData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used for the study-group branch: it forwards the picked group's data and member count
     * without building anything here.
     */
    private void finishAndSetResult(OpenGroupData openGroupData, int memberCount) {
        Intent intent = new Intent();
        intent.putExtra("group_data", openGroupData);
        intent.putExtra("count", memberCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_layout:
            case R.id.txt_edit_picture:
                // Opens the cropper with guidelines, an oval crop and a fixed aspect ratio. Its
                // result arrives in onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setFixAspectRatio(true)
                        .start(this);
                break;
            case R.id.btn_next:
                // Rejects a tap while the name is empty, in addition to the disabled state kept by
                // the TextWatcher.
                if (ViewUtil.isEmpty(editTextGroupName))
                    return;

                Intent intent = new Intent(this, SelectUserActivity.class);
                intent.putExtra("title", "Add Members");
                // Asks the picker to preselect the current user; the result comes back under
                // REQ_CREATE_GROUP.
                intent.putExtra("INTENT_AUTO_SELECT_CURRENT_USER", true);

                startActivityForResult(intent, REQ_CREATE_GROUP);
                overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                break;

            case R.id.share_study_group:
                startActivityForResult(new Intent(this, SelectStudyGroupActivity.class), REQ_STUDY_GROUP);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any cancelled result is ignored, leaving the name, picture and members as they were.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            Uri resultUri = result.getUri();
            // The cropped file's path is stored for the result and also loaded into the circular
            // preview through Glide.
            File file = new File(resultUri.getPath());

            images.clear();
            images.add(resultUri.getPath());

            imgCamera.setVisibility(View.GONE);
            ViewUtil.showView(findViewById(R.id.image_container));
            Glide
                    .with(this)
                    .load(file)
                    .into(circularImageView);
            ViewUtil.showView(txtEditPicture);

        } else if (requestCode == REQ_CREATE_GROUP) {
            // A missing or empty member string keeps the user on this screen with a toast;
            // otherwise the group data is returned.
            members = intent.getStringExtra("members");
            if (TextUtils.isEmpty(members)) {
                Toast.makeText(this, "please select members", Toast.LENGTH_SHORT).show();
                return;
            }
            finishAndSetResult();
        } else if (requestCode == REQ_STUDY_GROUP) {
            // Passes the picked group and its count straight through; a missing count becomes 0.
            if (intent != null) {
                finishAndSetResult((OpenGroupData) intent.getParcelableExtra("group_data"), intent.getIntExtra("count", 0));
            }
        }
    }

    private Subscription attachActiveGroupChildEventListener() {
        // Child events are read on the io scheduler. Only ADDED events become a group-details
        // fetch; every other event type emits nothing.
        return firebaseManager.listenChangeInActiveGroups()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<RxFirebaseChildEvent<DataSnapshot>, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(RxFirebaseChildEvent<DataSnapshot> dataSnapshotRxFirebaseChildEvent) {
                        String key = dataSnapshotRxFirebaseChildEvent.getKey();
                        if (dataSnapshotRxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent.EventType.ADDED) {
                            key = dataSnapshotRxFirebaseChildEvent.getKey();
                            return firebaseManager.getGroupDetails(key);
                        }
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                        Log.e(DalviLor.TAG + 186, throwable.getMessage());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {

                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                            Group group = dataSnapshot.getValue(Group.class);

                            if (group != null) {
                                // The snapshot key becomes the group's id.
                                group.setId(dataSnapshot.getKey());
                                // The group type is stored as an int and compared with the enum
                                // ordinal, so the order of the GroupType constants must stay
                                // fixed. Only study groups reveal the share button, and only when
                                // it is currently gone.
                                if (group.getGroupType() == GroupType.STUDY_GROUP.ordinal()) {
                                    if (ViewUtil.isVisiblityGone(findViewById(R.id.share_study_group)))
                                        ViewUtil.showView(findViewById(R.id.share_study_group));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same logging as doOnError. The subscription ends here and the button
                        // keeps its current visibility.
                        Crashlytics.logException(throwable);
                        Log.e(DalviLor.TAG + 204, throwable.getMessage());
                    }
                });
    }
}
