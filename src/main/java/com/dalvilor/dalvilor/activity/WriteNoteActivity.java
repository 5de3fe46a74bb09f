package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.listener.OnLinkInsertedListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadNotesRunnable;
import com.dalvilor.dalvilor.runnable.UpdateEventRunnable;
import com.dalvilor.dalvilor.utils.RetrofitRequestBodyBuilder;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes a typed note (title, body, tags, privacy) or, with action "edit" and an "id" extra,
 * edits a stored one. A "course_id" extra links the new note to that course and a
 * "classScheduleId" extra to that class, which gets RESULT_OK once the note is stored and linked.
 */
public class WriteNoteActivity extends BaseActivity implements ResponseListener, OnLinkInsertedListener {
    private EditText mEditTextTitle;
    private EditText mEditTextBody;
    private EditText mEditTextTags;
    private Switch switchPrivate;
    private TextInputLayout textInputLayoutTitle;
    private String classScheduleId;
    private String courseId;
    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_note);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textInputLayoutTitle = findViewById(R.id.input_layout_title);
        mEditTextTitle = findViewById(R.id.title);
        mEditTextBody = findViewById(R.id.body);
        mEditTextTags = findViewById(R.id.tags);
        switchPrivate = findViewById(R.id.switch_private);
        classScheduleId = getIntent().getStringExtra("classScheduleId");
        courseId = getIntent().getStringExtra("course_id");
        if (getIntent().getAction() != null) {
            setTitle(R.string.edit_note);
            note = Dao.getInstance(this).getNoteByID(getIntent().getStringExtra("id"));
            mEditTextTitle.setText(note.getTitle());
            mEditTextBody.setText(note.getNoteBody());
            mEditTextTags.setText(note.getTags().trim());
            switchPrivate.setChecked(note.getIsPrivate());
            courseId = note.getCourseId();
        }
        findViewById(R.id.insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLinkDialog();
            }
        });
    }

    private void showLinkDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText title = new EditText(this);
        title.setHint(R.string.link_title);
        final EditText link = new EditText(this);
        link.setHint(R.string.link_url);
        layout.addView(title);
        layout.addView(link);
        new AlertDialog.Builder(this)
                .setTitle(R.string.insert_link)
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ViewUtil.isEmpty(link))
                            onLinkInserted(title.getText().toString().trim(), link.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onLinkInserted(String title, String link) {
        String text = TextUtils.isEmpty(title) ? link : title + " " + link;
        int at = Math.max(mEditTextBody.getSelectionStart(), 0);
        mEditTextBody.getText().insert(at, text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_done)
            return super.onOptionsItemSelected(item);
        if (ViewUtil.isEmpty(mEditTextTitle)) {
            textInputLayoutTitle.setError(getString(R.string.mandatory_field));
            mEditTextTitle.requestFocus();
            return true;
        }
        textInputLayoutTitle.setError(null);
        FirebaseTracker.logEvent(this, FirebaseCustomEvents.WriteNotesDoneButtonClick);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("title", RetrofitRequestBodyBuilder.createMultipartTextBody(mEditTextTitle.getText().toString()));
        map.put("description", RetrofitRequestBodyBuilder.createMultipartTextBody(""));
        map.put("noteBody", RetrofitRequestBodyBuilder.createMultipartTextBody(mEditTextBody.getText().toString()));
        // "#math #exam" or "math exam" both go as "math,exam".
        map.put("tags", RetrofitRequestBodyBuilder.createMultipartTextBody(
                mEditTextTags.getText().toString().replaceAll("[#,\\s]+", ",").replaceAll("^,|,$", "")));
        map.put("isPrivate", RetrofitRequestBodyBuilder.createMultipartTextBody(switchPrivate.isChecked() ? "true" : "false"));
        map.put("noteType", RetrofitRequestBodyBuilder.createMultipartTextBody(NoteType.TYPED.getLabel()));
        if (!TextUtils.isEmpty(courseId))
            map.put("course", RetrofitRequestBodyBuilder.createMultipartTextBody(courseId));
        if (classScheduleId != null)
            map.put("classScheduleId", RetrofitRequestBodyBuilder.createMultipartTextBody(classScheduleId));
        showLoading();
        List<MultipartBody.Part> noFiles = new ArrayList<>();
        if (note != null)
            ApiRequester.getInstance().updatedNotes(this, note.getId(), map, noFiles, this);
        else
            ApiRequester.getInstance().createNotes(this, map, noFiles, this);
        return true;
    }

    @Override
    public void onSuccess(Object obj) {
        hideLoading();
        if (note != null)
            Dao.getInstance(this).deleteNote(note.getId());
        final List<NotePopulated> noteList = new ArrayList<>();
        noteList.add(((ResponseNote) obj).getData());
        BackgroundExecutor.getInstance().execute(new LoadNotesRunnable(new LoadListener() {
            @Override
            public void onLoaded() {
                EventBus.getDefault().post(new EventNotesUpdated());
                if (classScheduleId != null) {
                    BackgroundExecutor.getInstance().execute(new UpdateEventRunnable(WriteNoteActivity.this, new LoadListener() {
                        @Override
                        public void onLoaded() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, classScheduleId, noteList.get(0).getId(), null));
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, noteList, this));
    }

    @Override
    public void onFailure(String msg) {
        hideLoading();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
