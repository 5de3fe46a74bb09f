package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.custom_ui.CircleImageView;
import com.dalvilor.dalvilor.event.EventGroupDetailsUpdated;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.chat.ResponseChatFileUpload;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DatabaseReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Edits a group's name and picture (extras "id", "image", "name"). A newly cropped picture is
 * uploaded first; the saved details are posted as EventGroupDetailsUpdated and returned as
 * "name" and "image".
 */
public class EditGroupActivity extends BaseActivity implements View.OnClickListener {
    @Inject
    protected FirebaseManager mFirebaseManager;
    private EditText editTextGroupName;
    private TextView buttonNext;
    private ImageView imgCamera;
    private CircleImageView circularImageView;
    private String mGroupId;
    private String mImage;
    private String mCroppedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DalviLor.getApplicationComponent().inject(this);
        setContentView(R.layout.activity_create_group);
        mGroupId = getIntent().getStringExtra("id");
        mImage = getIntent().getStringExtra("image");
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
        imgCamera = findViewById(R.id.img_camera);
        circularImageView = findViewById(R.id.img_circular);
        buttonNext.setText(R.string.save);
        editTextGroupName.setText(getIntent().getStringExtra("name"));
        buttonNext.setEnabled(!ViewUtil.isEmpty(editTextGroupName));
        if (!TextUtils.isEmpty(mImage)) {
            showPicture();
            GlideImageLoadingUtil.loadImage(this, mImage, circularImageView);
        }
        buttonNext.setOnClickListener(this);
        findViewById(R.id.camera_layout).setOnClickListener(this);
        findViewById(R.id.txt_edit_picture).setOnClickListener(this);
        findViewById(R.id.cross).setOnClickListener(this);
        editTextGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                buttonNext.setEnabled(!ViewUtil.isEmpty(editTextGroupName));
            }
        });
    }

    private void showPicture() {
        imgCamera.setVisibility(View.GONE);
        ViewUtil.showView(findViewById(R.id.image_container), findViewById(R.id.txt_edit_picture));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (ViewUtil.isEmpty(editTextGroupName)) return;
                save();
                break;
            case R.id.cross:
                // Removing the picture saves the group with no image.
                mCroppedPath = null;
                mImage = "";
                imgCamera.setVisibility(View.VISIBLE);
                ViewUtil.hideView(findViewById(R.id.image_container));
                break;
            case R.id.camera_layout:
            case R.id.txt_edit_picture:
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setFixAspectRatio(true)
                        .start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            mCroppedPath = resultUri.getPath();
            showPicture();
            Glide.with(this).load(new File(mCroppedPath)).into(circularImageView);
        }
    }

    private void save() {
        showLoading();
        if (mCroppedPath == null) {
            updateGroup(mImage == null ? "" : mImage);
            return;
        }
        File file = new File(mCroppedPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("picture", file.getName(), fileBody);
        ApiRequester.getInstance().uploadFile(this, part, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                String picUrl = "";
                for (com.dalvilor.dalvilor.pojo.response.notes.File uploaded : ((ResponseChatFileUpload) response).getData()) {
                    picUrl = uploaded.getOriginal();
                }
                updateGroup(picUrl);
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                Toast.makeText(EditGroupActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateGroup(final String image) {
        final String name = editTextGroupName.getText().toString().trim();
        mFirebaseManager.updateGroupDetails(mGroupId, name, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        hideLoading();
                        String myName = MySharedPreference.getInstance(EditGroupActivity.this).getUser("").getPersonal().getFullName();
                        EventBus.getDefault().post(new EventGroupDetailsUpdated(name,
                                getString(R.string.user_updated_group_details, myName)));
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("image", image);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Toast.makeText(EditGroupActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(throwable);
                    }
                });
    }
}
