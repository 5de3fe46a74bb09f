/*
 * Lets the user write a status post and attach a photo or video, a note, or a study group, then
 * submits it. The camera, file picker, note picker and group screen are started from the hosting
 * activity. Their results come back through onActivityResult, which fills the files, notesIds or
 * openGroup fields and shows the matching preview. The post menu action checks those fields in a
 * fixed order and picks one of three routes. A plain text or media status goes to a background
 * service and the activity closes at once. A note or group post goes through ApiRequester with
 * this fragment as the listener, and a new group is first written to Firebase, after its picture
 * is uploaded if it has one.
 */
package com.dalvilor.dalvilor.fragment.status_fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostOpenGroupActivity;
import com.dalvilor.dalvilor.activity.PostStatusActivity;
import com.dalvilor.dalvilor.activity.SelectNotesActivity;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.camera.MyCameraActivity;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.custom_ui.typeface.CustomFontEditTextView;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.firebase.model.FirebaseChatMessage;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupDetails;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.OnKeyDownPressedListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.OpenGroupData;
import com.dalvilor.dalvilor.pojo.response.chat.ResponseChatFileUpload;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.service.MyIntentService;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.RetrofitRequestBodyBuilder;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FragmentSharePhotoVideo extends BaseFragment implements View.OnClickListener, ResponseListener, EasyPermissions.PermissionCallbacks {

    /**
     * These request codes must stay distinct from each other and from the file picker's FilePickerConst.REQUEST_CODE_PHOTO.
     */
    private static final int REQ_GALLERY_PERMISSION = 101;
    /**
     * Request code for the camera screen; onActivityResult matches the returned code against this
     * value.
     */
    private static final int REQ_IMAGE_CAPTURE = 201;
    private static final int REQ_SELECT_NOES = 102;
    private static final int REQ_OPEN_GROUP = 103;

    /**
     * These three previews are shown or hidden to reflect the current attachment. The close
     * buttons hide all of them together.
     */
    View imageVideoContainer, notesContainer, groupContainer;
    private CustomFontEditTextView edtShareStatus;
    private ImageView imageViewStatus;
    /**
     * Holds the chosen photo or video. Each result handler clears the list before adding, so the
     * code here only ever leaves one entry, and uploadStatus reads only index 0.
     */
    private ArrayList<Image> files = new ArrayList<>();
    private FirebaseManager mFirebaseManager;
    private LinearLayout verticalLayout;
    private LinearLayout horizontalLayout;
    /**
     * An empty string means no note is attached. onOptionsItemSelected and shareNotes test for
     * emptiness rather than null.
     */
    private String notesIds = "";
    private String mUserId;
    /**
     * The user's full name, read once in onCreateView. It is put into the "group created" text of
     * the group record and into the first chat message.
     */
    private String mName;
    /**
     * A null value means no study group is attached. A non-null value with no group id means the
     * group still has to be created in Firebase before it is posted.
     */
    private OpenGroupData openGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before the user id, name and Firebase manager are read. Nothing init can
        // trigger on its way in reads those three fields.
        View view = inflater.inflate(R.layout.share_photo_video, container, false);
        setHasOptionsMenu(true);
        init(view);
        // The user id is used as the sender of the first group chat message.
        mUserId = MySharedPreference.getInstance(getActivity()).getUserId("");
        mName = MySharedPreference.getInstance(getActivity()).getUser("").getPersonal().getFullName();
        mFirebaseManager = DalviLor.getApplicationComponent().firebaseManager();
        return view;
    }

    /**
     * @param view initialising views
     */
    private void init(View view) {
        // The two toolbars and their buttons are looked up in the activity's layout, not in this
        // fragment's view. Each button exists in both a horizontal and a vertical copy, and both
        // copies share this fragment's onClick.
        horizontalLayout = getActivity().findViewById(R.id.image_container_horizontal);
        verticalLayout = getActivity().findViewById(R.id.image_container_vertical);
        getActivity().findViewById(R.id.image_camera).setOnClickListener(this);
        getActivity().findViewById(R.id.find_share_notes).setOnClickListener(this);
        getActivity().findViewById(R.id.createGroup).setOnClickListener(this);
        getActivity().findViewById(R.id.image_camera1).setOnClickListener(this);
        getActivity().findViewById(R.id.find_share_notes1).setOnClickListener(this);
        getActivity().findViewById(R.id.createGroup1).setOnClickListener(this);
        edtShareStatus = (CustomFontEditTextView) view.findViewById(R.id.edt_status);
        // The edit text starts unfocused, so the focus listener keeps the vertical toolbar shown
        // until the user taps into the text.
        edtShareStatus.clearFocus();
        imageViewStatus = (ImageView) view.findViewById(R.id.img_status);
        imageViewStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideKeyboard(getContext());
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The image preview gets a 4:3 height based on the screen width, minus a margin in pixels.
        // For example, a 1080 px wide screen with dp20 resolving to 60 px gives 1080 * 3 / 4 - 60
        // = 750 px.
        imageViewStatus.getLayoutParams().height = (display.getWidth() * 3) / 4 - (int) getResources().getDimension(R.dimen.dp20);
        imageVideoContainer = view.findViewById(R.id.image_video_container);
        notesContainer = view.findViewById(R.id.notes_container);
        groupContainer = view.findViewById(R.id.group_container);
        // Touching the content area focuses the text box and opens the keyboard. Returning false
        // leaves the touch unconsumed, so the child views still receive it.
        view.findViewById(R.id.object_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtShareStatus.requestFocus();
                KeyboardUtil.showKeyboard(getContext());
                return false;
            }
        });

        // All three close buttons share the same behaviour: they drop every attachment, whichever
        // preview was closed.
        onCloseImageClick(view.findViewById(R.id.close));
        onCloseNoesClick(view.findViewById(R.id.close_note));
        onCloseGroupClick(view.findViewById(R.id.close_group));

        // An "id" argument opens the screen with that note already attached. The note is loaded
        // from the local database and any image is cleared.
        if (getArguments() != null && getArguments().getString("id") != null) {
            notesIds = getArguments().getString("id");
            bindNotesItem(Dao.getInstance(getActivity()).getNoteByID(notesIds));
            ViewUtil.showView(notesContainer);
            clearImage();
            edtShareStatus.setHint(R.string.say_something_about_note);
        }

        // A "post_action" argument jumps straight into one attachment flow. If the screen started
        // this way is then cancelled, onActivityResult closes the whole activity.
        if (getArguments() != null && getArguments().getString("post_action") != null) {
            String action = getArguments().getString("post_action");
            switch (action) {
                case "share_photo":
                    showCameraAndGalleryOptions();
                    break;
                case "share_note":
                    KeyboardUtil.hideKeyboard(getActivity());
                    getActivity().startActivityForResult(new Intent(getActivity(), SelectNotesActivity.class), REQ_SELECT_NOES);
                    break;
                case "share_study_group":
                    KeyboardUtil.hideKeyboard(getActivity());
                    getGroupDetails();
                    break;
            }
        }

        // The horizontal toolbar sits above the keyboard while the text box has focus. The
        // vertical toolbar replaces it when focus is lost.
        edtShareStatus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewUtil.hideView(verticalLayout);
                    ViewUtil.showView(horizontalLayout);
                } else {
                    ViewUtil.hideView(horizontalLayout);
                    ViewUtil.showView(verticalLayout);
                }
            }
        });

        edtShareStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewUtil.hideView(verticalLayout);
                ViewUtil.showView(horizontalLayout);

            }
        });

        // This custom key-down callback from the edit text restores the vertical toolbar.
        edtShareStatus.setOnKeyDownPressedListener(new OnKeyDownPressedListener() {
            @Override
            public void onKeyDownPressed() {
                ViewUtil.hideView(horizontalLayout);
                ViewUtil.showView(verticalLayout);
            }
        });


    }

    /**
     * Closing the group preview clears the image and the note as well.
     */
    private void onCloseGroupClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearImage();
                clearNotes();
                clearGroup();

            }
        });
    }

    private void onCloseNoesClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearImage();
                clearNotes();
                clearGroup();
            }
        });
    }

    /**
     * The note id is reset to "" instead of null, which matches the emptiness checks used when
     * posting.
     */
    private void clearNotes() {
        notesIds = "";
        ViewUtil.hideView(notesContainer);
    }

    /**
     * Setting openGroup to null makes onOptionsItemSelected fall through to the note or
     * plain-status route.
     */
    private void clearGroup() {
        openGroup = null;
        ViewUtil.hideView(groupContainer);
    }

    private void onCloseImageClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearImage();
                clearNotes();
                clearGroup();
            }
        });
    }

    /**
     * Only the list and the preview visibility are reset. The ImageView keeps its last bitmap
     * until a new file is loaded.
     */
    private void clearImage() {
        files.clear();
        ViewUtil.hideView(imageVideoContainer);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before any attachment flow starts, whichever button was pressed.
        KeyboardUtil.hideKeyboard(getContext());

        switch (v.getId()) {
            case R.id.image_camera:
            case R.id.image_camera1:
                showCameraAndGalleryOptions();
                FirebaseTracker.logEvent(getActivity(), FirebaseCustomEvents.
                        WhatsGoingOnScreenPostPhotoVideoIconClick);
                break;

            case R.id.find_share_notes:
            case R.id.find_share_notes1:
                KeyboardUtil.hideKeyboard(getActivity());
                getActivity().startActivityForResult(new Intent(getActivity(), SelectNotesActivity.class), REQ_SELECT_NOES);
                FirebaseTracker.logEvent(getActivity(), FirebaseCustomEvents.
                        WhatsGoingOnScreenPostNotesIconClick);
                break;

            case R.id.createGroup:
            case R.id.createGroup1:
                KeyboardUtil.hideKeyboard(getActivity());
                getGroupDetails();
                FirebaseTracker.logEvent(getActivity(), FirebaseCustomEvents.
                        WhatsGoingOnScreenPostStudyGroupIconClick);
                break;

        }
    }

    /**
     * Builds a bottom sheet with two choices. Camera opens straight away. Gallery first needs
     * storage and camera permission, and asks for it if missing.
     */
    private void showCameraAndGalleryOptions() {


        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_camera_gallery, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(view);
        TextView camera = view.findViewById(R.id.camera);
        TextView gallery = view.findViewById(R.id.gallery);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
                dialog.dismiss();
                FirebaseTracker.logEvent(getActivity(), FirebaseCustomEvents.
                        WhatsGoingOnScreenPostPhotoVideoCameraClick);
            }
        });


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseTracker.logEvent(getActivity(), FirebaseCustomEvents.
                        WhatsGoingOnScreenPostPhotoVideoGalleryClick);
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
                // The gallery is opened or requested only while this fragment is the one in
                // fragment_container. Otherwise the sheet just closes.
                if (fragment != null && fragment instanceof FragmentSharePhotoVideo) {
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                        launchGallery();
                    } else {
                        // If the user grants permission, EasyPermissions calls
                        // onPermissionsGranted with REQ_GALLERY_PERMISSION, which then opens the
                        // gallery.
                        EasyPermissions.requestPermissions(FragmentSharePhotoVideo.this, getString(R.string.rationale_photo_picker),
                                REQ_GALLERY_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The "allow_video" extra lets the camera screen return a video as well as a photo. The result
     * comes back as REQ_IMAGE_CAPTURE.
     */
    private void launchCamera() {
        Intent in = new Intent(getActivity(), MyCameraActivity.class);
        in.putExtra("allow_video", true);
        getActivity().startActivityForResult(in, REQ_IMAGE_CAPTURE);
    }

    /**
     * The group screen returns an OpenGroupData under "group_data", and optionally a member
     * "count". onActivityResult reads both for REQ_OPEN_GROUP.
     */
    private void getGroupDetails() {
        Intent intent = new Intent(getActivity(), PostOpenGroupActivity.class);
        getActivity().startActivityForResult(intent, REQ_OPEN_GROUP);
    }


    /**
     * Picks a single image or video, without the picker's own camera. The result arrives under
     * FilePickerConst.REQUEST_CODE_PHOTO with the path list "SELECTED_PHOTOS".
     */
    private void launchGallery() {
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableVideoPicker(true)
                .enableCameraSupport(false)
                .enableImagePicker(true).pickPhoto(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes any items the activity added, so only the post action from
        // menu_post is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_post, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_post) {
            FirebaseTracker.logEvent(getActivity(), FirebaseCustomEvents.
                    WhatsGoingOnScreenPostButtonClick);
            // The checks run in priority order. A course scope without a chosen course blocks
            // posting. After that, an attached group wins over a note, and a note wins over a
            // plain status. For example, with a note and an unsaved group both attached, the group
            // is created and the note is ignored.
            if (((PostStatusActivity) getActivity()).mContextScope.equals("courses") && ((PostStatusActivity) getActivity()).courseId == null) {
                Toast.makeText(getActivity(), R.string.please_select_a_course, Toast.LENGTH_SHORT).show();
            } else if (openGroup != null && openGroup.getGroupId() != null) {
                postOpenGroup(openGroup.getGroupId());
            } else if (openGroup != null) {
                createGroup(openGroup);
            } else if (!TextUtils.isEmpty(notesIds)) {
                shareNotes();
            } else {
                uploadStatus();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @see MyIntentService : for sending status , image in background
     */
    private void uploadStatus() {
        // A post needs either text or a file. If both are empty, the user sees a toast and nothing
        // is sent.
        if (ViewUtil.isEmpty(edtShareStatus) && ValidationUtil.isEmptyOrNull(files)) {
            Toast.makeText(getActivity(), R.string.please_write_something, Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(getActivity(), MyIntentService.class);
            RequestBody fileBody;
            Map<String, RequestBody> map = new HashMap<>();
            // The statusType value is taken from the file's type: "image", "video", or "text" when
            // there is no file. A file that is neither image nor video stops the post with a toast
            // before the service starts.
            if (!ValidationUtil.isEmptyOrNull(files)) {
                intent.putExtra("filePath", files.get(0).path);
                File file = new File(files.get(0).path);
                fileBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
                if (FileUtil.isImageFile(file.getPath())) {
                    fileBody = RequestBody.create(MediaType.parse("text/plain"), "image");
                } else if (FileUtil.isVideoFile(file.getPath())) {
                    fileBody = RequestBody.create(MediaType.parse("text/plain"), "video");
                } else {
                    Toast.makeText(getActivity(), "you cannot upload this file", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                fileBody = RequestBody.create(MediaType.parse("text/plain"), "text");
            }

            // The host is assumed to be PostStatusActivity, because its context scope and course
            // id are read directly.
            String contextScope = ((PostStatusActivity) getActivity()).mContextScope;

            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), edtShareStatus.getText().toString());
            RequestBody requestBodyCs = RequestBody.create(MediaType.parse("text/plain"), contextScope);
            map.put("contextScope", requestBodyCs);
            map.put("statusType", fileBody);
            map.put("body", body);
            // Only the "courses" scope carries a course id, both as an intent extra and in the
            // form fields.
            if (contextScope.equals("courses")) {
                intent.putExtra("courseId", ((PostStatusActivity) getActivity()).courseId);
                map.put("coursesId", RetrofitRequestBodyBuilder.createMultipartTextBody(((PostStatusActivity) getActivity()).courseId));
            }
            // The service receives the file path, scope, text and, for courses, the course id
            // under the "upload_status" action. The activity finishes at once, so the upload
            // continues without this screen.
            intent.putExtra("contextScope", contextScope);
            intent.putExtra("body", edtShareStatus.getText().toString());
            intent.setAction("upload_status");
            getActivity().startService(intent);
            getActivity().finish();

        }
    }

    /**
     * Posts a status of type "study-group" that points at an existing group id. It is reached
     * directly for a group that already has an id, or after createGroup has written a new group.
     * The response goes to this fragment's onSuccess or onFailure.
     */
    private void postOpenGroup(String groupId) {
        RequestBody fileBody;
        fileBody = RequestBody.create(MediaType.parse("text/plain"), "study-group");

        String contextScope = ((PostStatusActivity) getActivity()).mContextScope;
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), edtShareStatus.getText().toString());
        RequestBody requestBodyCs = RequestBody.create(MediaType.parse("text/plain"), contextScope);
        RequestBody requestBodyGroupId = RequestBody.create(MediaType.parse("text/plain"), groupId);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("contextScope", requestBodyCs);
        map.put("statusType", fileBody);
        map.put("body", body);
        map.put("groupId", requestBodyGroupId);
        if (contextScope.equals("courses")) {
            map.put("coursesId", RetrofitRequestBodyBuilder.createMultipartTextBody(((PostStatusActivity) getActivity()).courseId));
        }
        // No file part is sent, only the text fields in the map.
        ApiRequester.getInstance().callUploadStatus(getActivity(), map, null, this);
    }

    @Override
    public void onSuccess(Object data) {
        // Every successful post routed through this listener tells subscribers to reload their
        // feeds, then closes the screen if the fragment is still attached.
        EventBus.getDefault().post(new EventRefreshFeeds());
        hideLoading();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onFailure(String msg) {
        // The loading indicator is hidden and the server message is shown. The screen stays open
        // so the user can try again.
        hideLoading();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only the first picked path is used, which fits the picker's maximum of one. An empty
            // selection leaves the current attachment untouched.
            if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && data != null) {
                ArrayList<String> mPaths = new ArrayList<String>(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                if (mPaths.isEmpty()) {
                    return;
                }
                files.clear();
                File file = new File(mPaths.get(0));
                files.add(new Image("" + new Random(11111).nextInt(), file.getName(), file.getPath(), false));
                // Glide's disk and memory caches are skipped, so a new file saved at a previously
                // used path still shows its current content.
                Glide.with(this).load(file).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(imageViewStatus);
                ViewUtil.showView(imageVideoContainer);
                // A picked photo replaces any note, but an attached group is kept.
                clearNotes();
                edtShareStatus.setHint(R.string.say_something_about_picture);
            } else if (requestCode == REQ_IMAGE_CAPTURE) {
                files.clear();
                List<String> list = new ArrayList<>();
                // The camera screen returns either a single "file_path" or an "images" list. Only
                // the first entry of the list is used.
                if (data.hasExtra("file_path"))
                    list.add(data.getStringExtra("file_path"));
                else if (data.hasExtra("images")) {
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    list.add(images.get(0).path);
                }
                File file = new File(list.get(0));
                files.add(new Image("" + new Random(11111).nextInt(), file.getName(), file.getPath(), false));
                Glide.with(this).load(file).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(imageViewStatus);
                ViewUtil.showView(imageVideoContainer);
                clearNotes();
                edtShareStatus.setHint(R.string.say_something_about_picture);
            } else if (requestCode == REQ_SELECT_NOES) {
                // If the picker returns no ids, notesIds keeps its previous value and that note is
                // rebound.
                ArrayList<String> noteIds = data.getStringArrayListExtra("notes");
                if (!ValidationUtil.isEmptyOrNull(noteIds)) {
                    notesIds = noteIds.get(0);
                }
                bindNotesItem(Dao.getInstance(getContext().getApplicationContext()).getNoteByID(notesIds));
                ViewUtil.showView(notesContainer);
                // Attaching a note drops any photo or video, but an attached group is kept.
                clearImage();
                edtShareStatus.setHint(R.string.say_something_about_note);
            } else if (requestCode == REQ_OPEN_GROUP) {
                if (data != null) {
                    openGroup = data.getParcelableExtra("group_data");
                    // When the group screen supplies "count", that number is shown instead of the
                    // member count stored in OpenGroupData.
                    if (data.hasExtra("count")) {
                        bindGroup(openGroup, data.getIntExtra("count", 0));
                    } else {
                        bindGroup(openGroup);
                    }
                    edtShareStatus.setHint(R.string.say_something_about_study_group);
                }
            }
        } else {
            // Any cancelled result closes the activity if the screen was opened for a single
            // direct action through "post_action". Otherwise the user stays on the compose screen.
            if (getArguments() != null && getArguments().getString("post_action") != null) {
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the group preview using the member count stored in the group data. The picture is
     * loaded from a local file path, and only when one is set.
     */
    private void bindGroup(OpenGroupData openGroup) {
        TextView groupName = (TextView) groupContainer.findViewById(R.id.group_name);
        TextView memberCount = (TextView) groupContainer.findViewById(R.id.members);
        ImageView imageView = (ImageView) groupContainer.findViewById(R.id.img_group);
        groupName.setText(openGroup.getGroupName());
        // The quantity string picks the plural form from the count and also formats the number in.
        // For example, 1 gives the singular form and 3 gives the plural form with "3".
        memberCount.setText(getActivity().getResources().getQuantityString(R.plurals.members, openGroup.getMemberCount(), openGroup.getMemberCount()));
        if (!TextUtils.isEmpty(openGroup.getImagePath())) {
            Glide.with(getActivity()).load(new File(openGroup.getImagePath())).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true)).into(imageView);
        }
        ViewUtil.showView(groupContainer);
    }

    /**
     * Same as the other bindGroup, but the member count shown comes from the caller instead of
     * openGroup.
     */
    private void bindGroup(OpenGroupData openGroup, int count) {
        TextView groupName = (TextView) groupContainer.findViewById(R.id.group_name);
        TextView memberCount = (TextView) groupContainer.findViewById(R.id.members);
        ImageView imageView = (ImageView) groupContainer.findViewById(R.id.img_group);
        groupName.setText(openGroup.getGroupName());
        memberCount.setText(getActivity().getResources().getQuantityString(R.plurals.members, count, count));
        if (!TextUtils.isEmpty(openGroup.getImagePath())) {
            Glide.with(getActivity()).load(new File(openGroup.getImagePath())).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true)).into(imageView);
        }
        ViewUtil.showView(groupContainer);
    }

    /**
     * Shows the note's title, tags (or a "no tag" text) and date. A thumbnail and a file count
     * appear only for uploaded notes that have files.
     */
    private void bindNotesItem(Note note) {
        View container = notesContainer.findViewById(R.id.notes);
        TextView txtTitle = (TextView) container.findViewById(R.id.txt_title);
        TextView txtTag = (TextView) container.findViewById(R.id.txt_tag);
        TextView txtDate = (TextView) container.findViewById(R.id.txt_date);
        TextView txtCount = (TextView) container.findViewById(R.id.txt_count);
        ImageView thumnail = (ImageView) container.findViewById(R.id.thumbnail);
        RelativeLayout relativeLayout = (RelativeLayout) container.findViewById(R.id.rl);
        txtTitle.setText(note.getTitle());
        if (TextUtils.isEmpty(note.getTags())) {
            txtTag.setText(R.string.no_tag);
        } else {
            txtTag.setText(note.getTags());
        }
        txtDate.setText(note.getDate());
        if (note.getNoteType().equals(NoteType.UPLOADED.getLabel()) && !ValidationUtil.isEmptyOrNull(note.getFiles())) {
            // One file shows just the thumbnail. With more files the badge shows the extra count,
            // for example 4 files gives "+3".
            if (note.getFiles().size() == 1) {
                GlideImageLoadingUtil.loadThumbnail(getActivity(), note.getFiles().get(0).getOriginal(), thumnail);
                ViewUtil.showView(thumnail);
                ViewUtil.hideView(relativeLayout);
            } else {
                txtCount.setText("+" + (note.getFiles().size() - 1));
                GlideImageLoadingUtil.loadThumbnail(getActivity(), note.getFiles().get(0).getOriginal(), thumnail);
                ViewUtil.showView(relativeLayout, thumnail);
            }
        } else {
            ViewUtil.hideView(relativeLayout, thumnail);
        }
    }

    private void shareNotes() {
        // The scope falls back to "" when the host is not PostStatusActivity, so the courses
        // branch is skipped.
        String contextScope = "";
        if (getActivity() != null && getActivity() instanceof PostStatusActivity) {
            contextScope = ((PostStatusActivity) getActivity()).mContextScope;
        }
        String message = edtShareStatus.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("contextScope", contextScope);
        map.put("message", message);
        if (contextScope.equals("courses")) {
            map.put("coursesId", ((PostStatusActivity) getActivity()).courseId);
        }
        // The loading indicator is shown only when a request is actually sent. onSuccess or
        // onFailure hides it again.
        if (!TextUtils.isEmpty(notesIds)) {
            showLoading();
            map.put("notesId", notesIds);
            ApiRequester.getInstance().shareNotes(getActivity(), map, this);
        } else {
            Toast.makeText(getActivity(), "please select a note to share", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the gallery request leads to an action once permission is granted.
        if (requestCode == REQ_GALLERY_PERMISSION) {
            launchGallery();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If the user chose not to be asked again, only the system settings can grant the
        // permission, so the settings dialog opens. Otherwise a short denial toast is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the group picture first, if a local path is set, as the "picture" part. The returned
     * URL is then passed to the second createGroup. With no picture, the group is created with an
     * empty image string.
     */
    private void createGroup(final OpenGroupData data) {
        if (!TextUtils.isEmpty(data.getImagePath())) {
            File file = new File(data.getImagePath());
            RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);
            showLoading();
            ApiRequester.getInstance().uploadFile(getActivity(), body, new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    String url = "";
                    // The loop keeps the original URL of the last returned file, so an empty list
                    // leaves the URL as "".
                    for (com.dalvilor.dalvilor.pojo.response.notes.File f : ((ResponseChatFileUpload) response).getData()) {
                        url = f.getOriginal();
                    }
                    createGroup(data, url);
                }

                @Override
                public void onFailure(String msg) {
                    hideLoading();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            createGroup(data, "");
        }
    }

    /**
     * creates study group
     */
    private void createGroup(OpenGroupData data, String imagePath) {
        Group group = new Group();
        // Creates a public study group with the current user as creator. Its last message is the
        // "group created" text, so it has a preview before any chat exists.
        group.setGroupType(GroupType.STUDY_GROUP.ordinal());
        group.setCreatedOn(DateUtil.generateTimestamp());
        group.setCreatedBy(MySharedPreference.getInstance(getActivity()).getUserId(""));
        group.setLastMsg(ChatMessageUtil.getStudyGroupCreatedMessageText(getActivity(), mName));
        group.setLastMsgTime(DateUtil.generateTimestamp());
        group.setPublicGroup(true);
        GroupDetails groupDetails = new GroupDetails();
        groupDetails.setName(data.getGroupName());
        groupDetails.setImage(TextUtils.isEmpty(imagePath) ? "" : imagePath);
        group.setDetails(groupDetails);
        // Member ids come from a comma-separated string. Keying the map by id means a repeated id
        // ends up as a single entry.
        ArrayList<GroupMember> members = getMembers(data.getMembers().split(","));
        final String groupId = mFirebaseManager.getUniqueGroupId();
        HashMap<String, GroupMember> memberHashMap = new HashMap<>(members.size());
        for (GroupMember member : members) {
            memberHashMap.put(member.getId(), member);
        }
        group.setMembers(memberHashMap);
        // The Firebase write runs on the io scheduler and its callbacks run on the main thread. On
        // success, the opening chat message is added and then the group is posted as a status,
        // whose onSuccess closes the screen. On error, only the loading indicator is hidden and
        // the error is logged.
        mFirebaseManager.createGroupAndAddToActiveGroups(groupId, group).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DatabaseReference>() {
            @Override
            public void call(DatabaseReference databaseReference) {
                addMessageToGroup(databaseReference.getKey());
                postOpenGroup(groupId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                Log.d("postOpenGroup", throwable.getMessage());
            }
        });
    }

    /**
     * sends "add to group" message in group
     */
    private void addMessageToGroup(String groupId) {
        // Writes the first chat message, of type "add_in_group", with the same "group created"
        // text stored as the group's last message. The sender is the current user id and name.
        FirebaseChatMessage chatMessageObject = new FirebaseChatMessage();
        chatMessageObject.setCreatedOn(DateUtil.generateTimestamp());
        chatMessageObject.setMessage(ChatMessageUtil.getStudyGroupCreatedMessageText(getActivity(), mName));
        chatMessageObject.setSentBy(mUserId);
        chatMessageObject.setSentByName(mName);
        chatMessageObject.setMessageType("add_in_group");
        mFirebaseManager.addMessageToGroup(groupId, chatMessageObject);
    }

    /**
     * @return participant object arraylist of all group members
     */
    private ArrayList<GroupMember> getMembers(String[] memberIds) {
        // Each id becomes a GroupMember. Only the id equal to the current Firebase user's uid is
        // marked as admin. For example, ids "a,b" with uid "b" make b the admin, and if the uid is
        // not in the list, no member is an admin.
        ArrayList<GroupMember> members = new ArrayList<>();
        for (String id : memberIds) {
            GroupMember member = new GroupMember();
            member.setId(id);
            member.setAdmin(mFirebaseManager.getCurrentUserUid().equals(id));
            members.add(member);
        }
        return members;
    }
}
