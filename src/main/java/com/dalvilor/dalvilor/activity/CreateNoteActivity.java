/*
 * Runs the screen for creating or editing a photo note with a title, a description, '#'-joined
 * tags, a private switch, an optional course, and photos from a camera screen or a gallery picker.
 * Any intent action switches the screen to edit mode, which loads the note from the local Dao and
 * shows its server files as images. Each photo add starts a background pass that rewrites local
 * image paths to JPEG copies, and isCompressed gates the Done action while that pass runs. On
 * Done, a new note with no class schedule goes to MyIntentService. Other notes are sent as
 * multipart requests here, and the reply is stored before the screen finishes with RESULT_OK.
 */
package com.dalvilor.dalvilor.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.AllCourseAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.ImageAdapter;
import com.dalvilor.dalvilor.adapter.recycler_item_decoration.VerticalSpaceItemDecoration;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.camera.MyCameraActivity;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.course.ResponseAllCourses;
import com.dalvilor.dalvilor.pojo.response.course.ResponseSubscribedCourseList;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadNotesRunnable;
import com.dalvilor.dalvilor.runnable.UpdateEventRunnable;
import com.dalvilor.dalvilor.service.MyIntentService;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.RetrofitRequestBodyBuilder;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateNoteActivity extends BaseActivity implements View.OnClickListener, ResponseListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "CreateNoteActivity";
    /**
     * Request code for MyCameraActivity; its result carries the new photos as a parcelable
     * "images" list.
     */
    private static final int REQ_CAPTURE_NOTES = 101;
    /**
     * Request code given to EasyPermissions; onPermissionsGranted opens the gallery only for this
     * code.
     */
    private static final int REQ_GALLERY_PERMISSION = 102;
    private static final int NUM_OF_COLUMNS = 3;
    /**
     * Request code for SearchCourseActivity; onActivityResult reloads the course list for it
     * whatever the result code.
     */
    private static final int REQ_ADD_COURSE = 901;
    /**
     * Passed per launch as "images_allowed" to the camera screen and as the max count to the
     * gallery picker.
     */
    private static final int MAX_NOTES_PHOTOS = 10;
    /**
     * Shared by imageAdapter, compress (which rewrites paths in place) and both upload paths, so
     * every change must be followed by a notify on the adapter.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private EditText mEditTextTitle;
    private EditText mEditTextDesc;
    private EditText mEditTextTags;
    private TextInputLayout textInputLayoutTiltle;
    private ImageAdapter imageAdapter;
    private ProgressBar mProgressBar;
    /**
     * False while a compression pass is running or after one fails, and true once a pass finishes.
     * Edit mode starts it true because loaded images are remote URLs that need no compression.
     */
    private boolean isCompressed;
    /**
     * A non-null action means edit mode; classScheduleid comes from the "classScheduleId" extra
     * and links the note to a class.
     */
    private String action, classScheduleid;
    /**
     * The stored note being edited; it is set only in edit mode and used to fill the form, to
     * supply the update id and to delete the old local copy.
     */
    private Note note;
    private Switch switchPrivate;
    private TextView txtCourse;
    private TextView edtSelectCourse;
    private AllCourseAdapter mCourseAdapter;
    private RecyclerView mCourseRecyclerView;

    /**
     * An empty string means no course; the multipart path sends "course" only when this is
     * non-empty.
     */
    private String courseId = "";
    /**
     * Backing list of mCourseAdapter. Each reload rebuilds it with a "My courses" entry first and
     * a "Join New Course" entry last.
     */
    private ArrayList<Course> courseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The course views are looked up before init() because, in edit mode, init calls
        // setCourse, which hides and fills them.
        setContentView(R.layout.activity_create_notes);
        classScheduleid = getIntent().getStringExtra("classScheduleId");
        edtSelectCourse = (TextView) findViewById(R.id.select_course);
        txtCourse = (TextView) findViewById(R.id.course_selected);
        mCourseRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_courses);
        init();
        // Creates mCourseAdapter, which getMyCourses and getCourseFromSearchApi need before they
        // can update the list.
        setCourseView();
        // A note captured from a course page comes linked to that course.
        if (getIntent().getStringExtra("course_id") != null) {
            courseId = getIntent().getStringExtra("course_id");
            ViewUtil.hideView(mCourseRecyclerView, edtSelectCourse);
            ViewUtil.showView(findViewById(R.id.selected_course_view));
            txtCourse.setText(getIntent().getStringExtra("course_name"));
        }
    }

    /**
     * Shows the course list over below_layout and asks the API for the courses of the institution
     * in the user's first academic entry. Without a stored user it only toasts, leaving the list
     * shown. Without an institution, an alert offers EditProfileActivity.
     */
    private void getMyCourses() {

        ViewUtil.showView(mCourseRecyclerView);
        ViewUtil.hideView(findViewById(R.id.below_layout));

        User user = MySharedPreference.getInstance(this).getUser(null);

        if (user == null) {
            Toast.makeText(this, R.string.error_saving_user, Toast.LENGTH_SHORT).show();
            return;
        }
        AcademicInfo academicInfo = user.getFirstAcadmic();
        if(academicInfo != null && academicInfo.getInstitution() != null) {
            String InstitutionId = academicInfo.getInstitution().getId();
            ApiRequester.getInstance().getCourseList(CreateNoteActivity.this, InstitutionId, new ResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    // The success callback rebuilds courseList from scratch. With no data, the
                    // list holds only the two fixed entries, type 1 and type 2.
                    courseList.clear();
                    Course myCourse = new Course("_id1","My courses");
                    myCourse.setType(1);
                    courseList.add(myCourse);
                    ResponseSubscribedCourseList responseSubscribedCourseList= (ResponseSubscribedCourseList)object;
                    if (!ValidationUtil.isEmptyOrNull(responseSubscribedCourseList.getData())) {
                        courseList.addAll(responseSubscribedCourseList.getCourseList());
                    }
                    Course joinMyCourse = new Course("_id3","Join New Course");
                    joinMyCourse.setType(2);
                    courseList.add(joinMyCourse);
                    mCourseAdapter.notifyDataSetChanged();
                    ViewUtil.showView(mCourseRecyclerView);
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the list keeps its previous entries and only a toast is shown.
                    Toast.makeText(CreateNoteActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            DialogHelper.showAlertMessage(this, R.string.please_update_institution_first, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CreateNoteActivity.this, EditProfileActivity.class));
                }
            });
        }
    }

    /**
     * Wires the course picker. A click or gaining focus on the field lists subscribed courses, and
     * typing searches. Picking a row stores its id and swaps the field for the selected-course
     * view. The add-course row opens SearchCourseActivity, and the cross icon starts the choice
     * again. Clicks on the toolbar or the outer layout close the list.
     */
    private void setCourseView() {
        edtSelectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMyCourses();
            }
        });

        edtSelectCourse.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    getMyCourses();
            }
        });

        edtSelectCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit sends a request: empty text brings back the subscribed list, and any
                // other text calls the search API with the full current text.
                if(edtSelectCourse.getText().length()==0){
                    getMyCourses();
                }else{
                    getCourseFromSearchApi(edtSelectCourse.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCourseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCourseRecyclerView.setNestedScrollingEnabled(false);
        mCourseRecyclerView.setHasFixedSize(false);

        mCourseAdapter = new AllCourseAdapter(CreateNoteActivity.this, courseList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes courseList directly, so the row's course id and name become
                // the note's course.
                courseId = courseList.get(position).get_id();
                ViewUtil.hideView(mCourseRecyclerView,edtSelectCourse);
                ViewUtil.showView(findViewById(R.id.selected_course_view),findViewById(R.id.below_layout));
                txtCourse.setText(courseList.get(position).getCourseName());
            }
        }, new AllCourseAdapter.OnAddCourseListener() {
            @Override
            public void onAddCourse() {
                Intent intent = new Intent(CreateNoteActivity.this, SearchCourseActivity.class);
                // The typed text is handed over as "name" so the search screen can start from it.
                intent.putExtra("name",edtSelectCourse.getText().toString());
                startActivityForResult(intent, REQ_ADD_COURSE);
                ViewUtil.hideView(mCourseRecyclerView);
                // setText also runs the field's watcher; with empty text that calls getMyCourses,
                // which shows the list again.
                edtSelectCourse.setText("");
                // The choice is cleared, so no course is sent until the user picks one after
                // returning.
                courseId = "";
            }
        });

        mCourseRecyclerView.setAdapter(mCourseAdapter);
        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which reloads the subscribed list. The
                // focus request then brings the cursor back to the field.
                edtSelectCourse.setText("");
                courseId = "";
                ViewUtil.showView(mCourseRecyclerView,edtSelectCourse);
                ViewUtil.hideView(findViewById(R.id.selected_course_view));
                edtSelectCourse.requestFocus();
            }
        });
        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.hideView(mCourseRecyclerView);
                ViewUtil.showView(findViewById(R.id.below_layout));
                KeyboardUtil.hideKeyboard(CreateNoteActivity.this);
            }
        });

        findViewById(R.id.outerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.hideView(mCourseRecyclerView);
                ViewUtil.showView(findViewById(R.id.below_layout));
                KeyboardUtil.hideKeyboard(CreateNoteActivity.this);
            }
        });

    }

    /**
     * Works like getMyCourses but calls searchAllCourse with the typed name and reads the data's
     * subscribed courses. On failure nothing happens and the previous rows stay.
     */
    private void getCourseFromSearchApi(String searchName){
        ViewUtil.showView(mCourseRecyclerView);
        ViewUtil.hideView(findViewById(R.id.below_layout));
        User user = MySharedPreference.getInstance(this).getUser(null);
        if (user == null) {
            Toast.makeText(this, R.string.error_saving_user, Toast.LENGTH_SHORT).show();
            return;
        }
        AcademicInfo academicInfo = user.getFirstAcadmic();

        if(user.getFirstAcadmic() != null && academicInfo.getInstitution() != null) {
            String institutionId = academicInfo.getInstitution().getId();
            ApiRequester.getInstance().searchAllCourse(this, institutionId, searchName, new ResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    courseList.clear();
                    Course myCourse = new Course("_id1","My courses");
                    myCourse.setType(1);
                    courseList.add(myCourse);
                    ResponseAllCourses responseSubscribedCourseList= (ResponseAllCourses)object;
                    // Both the data and its course list are null-checked, so an empty result still
                    // leaves the two fixed rows.
                    if (responseSubscribedCourseList.getData()!= null && responseSubscribedCourseList.getData().getSubscribedCourses() != null)
                    {
                        courseList.addAll(responseSubscribedCourseList.getData().getSubscribedCourses());
                    }
                    Course joinMyCourse = new Course("_id3","Join New Course");
                    joinMyCourse.setType(2);
                    courseList.add(joinMyCourse);
                    mCourseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        } else {
            DialogHelper.showAlertMessage(this, R.string.please_update_institution_first, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CreateNoteActivity.this, EditProfileActivity.class));
                }
            });
        }
    }

    /**
     * Binds the form fields. In edit mode it fills them from the stored note and turns its files
     * into images before setRecyclerView runs, so the adapter is created with the loaded images
     * already in the list. It also sets up tag entry: focusing an empty field inserts '#', and
     * typing a space turns it into '#'.
     */
    private void init() {
        setToolbar();
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        textInputLayoutTiltle = (TextInputLayout) findViewById(R.id.input_layout_title);
        mEditTextTitle = (EditText) findViewById(R.id.title);
        mEditTextTitle.addTextChangedListener(new MyTextWatcher(mEditTextTitle));
        mEditTextDesc = (EditText) findViewById(R.id.desc);
        mEditTextTags = (EditText) findViewById(R.id.tags);
        switchPrivate = (Switch) findViewById(R.id.switch_private);
        if (getIntent().getAction() != null) {
            // Loaded images are server URLs, which compress skips, so nothing needs compressing
            // before Done.
            isCompressed = true;
            action = getIntent().getAction();
            note = Dao.getInstance(this).getNoteByID(getIntent().getStringExtra("id"));
            mEditTextTitle.setText(note.getTitle());
            mEditTextDesc.setText(note.getDescription());
            mEditTextTags.setText(note.getTags().replace(" ", ""));
            switchPrivate.setChecked(note.getIsPrivate());
            prepareImages(note.getFiles());
            setCourse(note);
        }
        setRecyclerView();
        findViewById(R.id.add_picture).setOnClickListener(this);

        mEditTextTags.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Seeding '#' gives the text the leading character that getTags later drops.
                if (hasFocus && ViewUtil.isEmpty(mEditTextTags)) {
                    mEditTextTags.setText("#");
                }
            }
        });

        mEditTextTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the last typed character is a space, every space is replaced, for example
                // "#math phys " becomes "#math#phys#". The watcher is removed during setText so
                // the replacement does not re-enter this method.
                if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                    mEditTextTags.removeTextChangedListener(this);
                    mEditTextTags.setText(s.toString().replace(" ", "#"));
                    mEditTextTags.addTextChangedListener(this);
                    // The replacement swaps characters one for one, so the old length, 11 in the
                    // example, puts the cursor at the end of the new text.
                    mEditTextTags.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Edit mode shows the note's stored course name in place of the picker.
     */
    private void setCourse(Note note) {
        ViewUtil.hideView(mCourseRecyclerView,edtSelectCourse);
        ViewUtil.showView(findViewById(R.id.selected_course_view),findViewById(R.id.below_layout));
            txtCourse.setText(note.get__course());
    }

    /**
     * Each server file becomes an Image with the file id as its id and the thumbnail URL as its
     * path. compress and uploadNotes skip such paths when FileUtil.isHttpsUrl accepts them.
     */
    private void prepareImages(ArrayList<File> list) {
        for (File file : list) {
            Image image = new Image(file.getId(), FileUtil.getFileNameFromUrl(file.getThumbnail()), file.getThumbnail(), false);
            images.add(image);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The close icon set below finishes the screen without saving anything.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().getAction() != null)
            setTitle(R.string.edit_note);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Returning false leaves the touch unconsumed, so the toolbar click listener from
        // setCourseView still runs after the keyboard is hidden.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(CreateNoteActivity.this);
                return false;
            }
        });
    }

    /**
     * Lays out the photos in a three-column grid. The adapter works on the same images list that
     * the rest of the screen edits.
     */
    private void setRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, NUM_OF_COLUMNS));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        imageAdapter = new ImageAdapter(this, images);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // This check runs before the RESULT_OK check, so the course list refreshes even when the
        // search screen is cancelled.
        if(requestCode == REQ_ADD_COURSE) {
           getMyCourses();
        }
        if (resultCode != RESULT_OK)
            return;
        // Camera and gallery results are appended to images. Then the whole list is compressed
        // again, and the previous pass's flag is reset.
        if (requestCode == REQ_CAPTURE_NOTES && data != null) {
            ArrayList<Image> listFiles = data.getParcelableArrayListExtra("images");
            images.addAll(listFiles);
            imageAdapter.notifyDataSetChanged();
            prepareCompressedImages(images);
        } else if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && data != null) {
            ArrayList<String> tempNames = new ArrayList<>();
            // The picker returns the chosen file paths under "SELECTED_PHOTOS".
            tempNames.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            images.addAll(createImagesFromPath(tempNames));
            imageAdapter.notifyDataSetChanged();
            prepareCompressedImages(images);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns gallery paths into Images. Each gets a random integer as its id, the file name taken
     * from the path, and the path itself.
     */
    private ArrayList<Image> createImagesFromPath(ArrayList<String> tempNames) {
        ArrayList<Image> listFiles = new ArrayList<>();
        for (String name : tempNames) {
            Image image = new Image("" + new Random().nextInt(), FileUtil.getFileNameFromUrl(name), name, false);
            listFiles.add(image);
        }

        return listFiles;
    }

    /**
     * This returns without doing anything while images are still being compressed or after
     * compression failed, so Done has no effect until a later pick compresses cleanly. New notes
     * are handed to the intent service; edits and notes for a class, whose screen waits for the
     * stored and linked note, are uploaded here.
     */
    private void uploadNotes(final ArrayList<Image> imageList) {
        if (!isCompressed)
            return;
        if (action == null && classScheduleid == null) {
            uploadUsingIntentService();
            return;
        }
        showLoading();
        // Builds the file parts on an IO thread. Only local paths become parts, each named
        // "picture" plus its index in the full list, so [remote, local, local] gives picture1 and
        // picture2.
        Observable.fromCallable(new Callable<List<MultipartBody.Part>>() {
            @Override
            public List<MultipartBody.Part> call() throws Exception {
                List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();

                for (int i = 0; i < imageList.size(); i++) {
                    if (!FileUtil.isHttpsUrl(imageList.get(i).path)) {
                        // create RequestBody instance from file
                        java.io.File file = new java.io.File(imageList.get(i).path);
                        RequestBody requestFile =
                                RequestBody.create(
                                        MediaType.parse(FileUtil.getMimeType(file.getName())),
                                        file
                                );
                        // MultipartBody.Part is used to send also the actual file name
                        parts.add(MultipartBody.Part.createFormData("picture" + i, file.getName(), requestFile));
                    }
                }

                return parts;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MultipartBody.Part>>() {
                    @Override
                    public void call(List<MultipartBody.Part> list) {
                        // The text fields and the switch are read here, on the main thread, after
                        // the parts are built.
                        RequestBody title = RetrofitRequestBodyBuilder.createMultipartTextBody(mEditTextTitle.getText().toString());
                        RequestBody description = RetrofitRequestBodyBuilder.createMultipartTextBody(mEditTextDesc.getText().toString());
                        RequestBody tags = RetrofitRequestBodyBuilder.createMultipartTextBody(getTags(mEditTextTags.getText().toString()));
                        RequestBody noteType = RetrofitRequestBodyBuilder.createMultipartTextBody(NoteType.UPLOADED.getLabel());
                        RequestBody isPrivate = RetrofitRequestBodyBuilder.createMultipartTextBody(switchPrivate.isChecked() ? "true" : "false");
                        Map<String, RequestBody> map = new HashMap<>();
                        map.put("title", title);
                        map.put("description", description);
                        map.put("tags", tags);
                        map.put("isPrivate",isPrivate);
                        if(!TextUtils.isEmpty(courseId)) {
                            RequestBody courseIdBody = RetrofitRequestBodyBuilder.createMultipartTextBody(courseId);
                            map.put("course",courseIdBody);
                        }
                        if (classScheduleid != null) {
                            RequestBody classScheduleIdBody = RetrofitRequestBodyBuilder.createMultipartTextBody(classScheduleid);
                            map.put("classScheduleId", classScheduleIdBody);
                        }
                        map.put("noteType", noteType);
                        // An edit also sends the adapter's removed ids as "removeFiles" and
                        // updates the note by id; otherwise a new note is created. Both requests
                        // report to this activity's onSuccess or onFailure.
                        if (action != null) {
                            RequestBody removeFiles = RetrofitRequestBodyBuilder.createMultipartTextBody(imageAdapter.getRemovedIdsAsString());
                            map.put("removeFiles", removeFiles);
                            ApiRequester.getInstance().updatedNotes(CreateNoteActivity.this, note.getId(), map, list, CreateNoteActivity.this);
                        } else
                            ApiRequester.getInstance().createNotes(CreateNoteActivity.this, map, list, CreateNoteActivity.this);
                    }
                });
    }

    /**
     * Hands the images and form values to MyIntentService and finishes at once. No result is set,
     * so a caller waiting for a result gets RESULT_CANCELED.
     */
    private void uploadUsingIntentService() {
        Intent intent = new Intent(this, MyIntentService.class);
        intent.setAction("upload_notes");
        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("title", mEditTextTitle.getText().toString());
        intent.putExtra("description", mEditTextDesc.getText().toString());
        intent.putExtra("tags", getTags(mEditTextTags.getText().toString()));
        intent.putExtra("private", switchPrivate.isChecked() ? "true" : "false");
        if (classScheduleid != null)
            intent.putExtra("classScheduleId", classScheduleid);
        // courseId is always put, even when empty, unlike the multipart path, which leaves the
        // course out.
        intent.putExtra("courseId", courseId);

        startService(intent);
        finish();
    }

    /**
     * Drops the first character, which is the seeded '#', and turns each remaining '#' into a
     * comma: "#math#phys" gives "math,phys", "#" gives "", and "#math#" gives "math,".
     */
    private String getTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return "";
        }
        return tags.substring(1, tags.length()).replace("#", ",");
    }

    @Override
    public void onSuccess(Object obj) {
        // In edit mode the old local note and its files are removed first. This uses the field
        // note, because the local note declared below shadows it only from that line on.
        if (action != null) {
            Dao.getInstance(this).deleteNote(note.getId());
            Dao.getInstance(this).deleteFiles(ValidationUtil.getIdsFromFileList(note.getFiles()));
        }
        hideLoading();
        final List<NotePopulated> noteList = new ArrayList<>();
        NotePopulated note = ((ResponseNote) obj).getData();
        noteList.add(note);
        // The reply note is passed as a one-item list to LoadNotesRunnable. Only after it reports
        // loaded is EventNotesUpdated posted and the screen closed.
        BackgroundExecutor.getInstance().execute(new LoadNotesRunnable(new LoadListener() {
            @Override
            public void onLoaded() {
                EventBus.getDefault().post(new EventNotesUpdated());
                // A class note also runs UpdateEventRunnable with the schedule id and the new note
                // id, and the screen finishes with RESULT_OK only after that completes.
                if (classScheduleid != null) {
                    BackgroundExecutor.getInstance().execute(new UpdateEventRunnable(CreateNoteActivity.this, new LoadListener() {
                        @Override
                        public void onLoaded() {
                            CreateNoteActivity.this.setResult(RESULT_OK);
                            CreateNoteActivity.this.finish();
                        }
                    }, classScheduleid, noteList.get(0).getId(), null));
                } else {
                    CreateNoteActivity.this.setResult(RESULT_OK);
                    CreateNoteActivity.this.finish();
                }
            }
        }, noteList, this));
    }

    @Override
    public void onFailure(String msg) {
        hideLoading();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done checks first for a title, showing the field error, and then for at least one image. It
     * logs the analytics event and starts the upload. It returns true in each of these cases, so
     * the item is treated as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            if (ViewUtil.isEmpty(mEditTextTitle)) {
                setOrRemoveErrorEmptyError(textInputLayoutTiltle, mEditTextTitle);
                return true;
            }

            if (images.isEmpty()) {
                Toast.makeText(this, "select at least one photo", Toast.LENGTH_SHORT).show();
                return true;
            }
            FirebaseTracker.logEvent(CreateNoteActivity.this, FirebaseCustomEvents.CaptureNotesDoneButtonClick);
            uploadNotes(images);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_picture)
            showCaptureNoteDialog();
    }

    /**
     * Used both by Done and by the title watcher, so the error appears on Done and clears as soon
     * as a title is typed.
     */
    private void setOrRemoveErrorEmptyError(TextInputLayout textInputLayout, EditText editText) {
        if (ViewUtil.isEmpty(editText)) {
            textInputLayout.setError(getString(R.string.mandatory_field));
            requestFocus(editText);
        } else {
            // Disabling the error also removes the space the layout keeps for it.
            textInputLayout.setErrorEnabled(false);
            textInputLayout.setError(null);
        }
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced open only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Offers camera or gallery in a bottom sheet. The gallery needs storage write permission and
     * asks for it, with a rationale, when it is missing.
     */
    private void showCaptureNoteDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_camera_gallery, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        TextView cameraView = (TextView) view.findViewById(R.id.camera);
        TextView galleryView = (TextView) view.findViewById(R.id.gallery);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(CreateNoteActivity.this, MyCameraActivity.class);
                intent.putExtra("images_allowed", MAX_NOTES_PHOTOS);
                // New pages are numbered after the existing ones, for example 3 images so far
                // gives page 4.
                intent.putExtra("page_number", images.size() + 1);
                intent.putExtra("name", mEditTextTitle.getText().toString());
                startActivityForResult(intent, REQ_CAPTURE_NOTES);
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (EasyPermissions.hasPermissions(CreateNoteActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    launchGallery();
                else
                    EasyPermissions.requestPermissions(CreateNoteActivity.this, getString(R.string.rationale_photo_picker), REQ_GALLERY_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        dialog.show();
    }

    /**
     * Opens the photo-only picker, whose result comes back under
     * FilePickerConst.REQUEST_CODE_PHOTO in onActivityResult.
     */
    private void launchGallery() {
        FilePickerBuilder.getInstance()
                .setMaxCount(MAX_NOTES_PHOTOS)
                .enableVideoPicker(false)
                .enableCameraSupport(false)
                .enableImagePicker(true)
                .pickPhoto(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQ_GALLERY_PERMISSION)
            launchGallery();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial points the user to the app settings screen, because the system will
        // no longer show the prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).build().show();
        else
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions matches the grant results and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Clears isCompressed and shows the progress bar, then runs compress on an IO thread. Success
     * sets the flag back to true. An error leaves it false, so Done does nothing until a later
     * pick compresses without error.
     */
    private void prepareCompressedImages(final List<Image> list) {
        isCompressed = false;
        mProgressBar.setVisibility(View.VISIBLE);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                compress();
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        mProgressBar.setVisibility(View.GONE);
                        isCompressed = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressBar.setVisibility(View.GONE);
                        isCompressed = false;
                    }
                });
    }

    /**
     * For each local path, decodes the bitmap, writes it as JPEG at quality 50 into the app's
     * external "Notes" folder, and points the image at the new file. An IOException is logged and
     * that image keeps its old path. A path that cannot be decoded gives a null bitmap, and the
     * exception this raises reaches the error handler in prepareCompressedImages.
     */
    private List<Image> compress() {
        for (int i = 0; i < images.size(); i++) {
            if (!FileUtil.isHttpsUrl(images.get(i).path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(i).path);
                java.io.File dir = getExternalFilesDir("Notes");
                java.io.File file = new java.io.File(dir, getFileName(i));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    } finally {
                        out.close();
                    }
                    // The path is replaced only after the stream is closed without error.
                    images.get(i).path = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return images;
    }

    /**
     * Names the copy from the title and the index: "Bio" at index 2 gives "Bio2.jpg", and an empty
     * title gives "notes_2.jpg". A later pass at the same index writes to the same name.
     */
    private String getFileName(int i) {
        if (ViewUtil.isEmpty(mEditTextTitle))
            return "notes_" + i + ".jpg";

        return mEditTextTitle.getText().toString() + i + ".jpg";
    }

    /**
     * Revalidates a field after every change. Only the title field is handled, which keeps its
     * mandatory-field error in step with its text.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (view.getId() == R.id.title) {
                setOrRemoveErrorEmptyError(textInputLayoutTiltle, mEditTextTitle);
            }
        }
    }
}
