/*
 * Shows a shared note and lets the user import, edit or delete it. onCreate first looks for a
 * local note whose parent id matches the "_id" extra. A hit marks the note as already imported and
 * fills the screen at once; a miss asks the server for the note and fills the screen when
 * onSuccess arrives. initViews is the one place that binds a loaded Note to the layout. The
 * isNotesExist flag is shared between onCreate, the menu and the import action, and decides
 * whether import is offered. Delete and import each call the server first and change local data
 * only on success.
 */
package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotesThumbnailAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ImportUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotesImportActivity extends BaseActivity implements ResponseListener {

    /**
     * Column count for the thumbnail grid built in initViews.
     */
    private static final int NUM_OF_COLUMNS = 3;
    RecyclerView recyclerView;
    Note note;
    /**
     * True once a local copy is known to exist. It is set from the lookup in onCreate or after a
     * successful import, and read by the menu and by the import action.
     */
    private boolean isNotesExist;
    private TextView txtCoureseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        setToolBsr();

        // The lookup is by parent id, so a hit means this shared note was already copied into the
        // local store. A null result falls through to the server fetch below.
        note = Dao.getInstance(this).getNoteByParentID(getIntent().getStringExtra("_id"));

        recyclerView = findViewById(R.id.recycler_view);

        // Both branches end in initViews, but on the server path it runs later from onSuccess, so
        // note stays null until the response arrives.
        if (note != null) {
            isNotesExist = true;
            initViews();
        }
        else
            ApiRequester.getInstance().getNoteById(this, getIntent().getStringExtra("_id"), this);
    }

    /**
     * Needs a non-null note, since every value bound below is read from it.
     */
    private void initViews() {

        txtCoureseName = findViewById(R.id.txt_course_name);

        TextView txtDate = findViewById(R.id.date);
        TextView txtDesc = findViewById(R.id.desc);
        TextView txtBody = findViewById(R.id.body);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(note.getTitle());

        NotesThumbnailAdapter adapter = new NotesThumbnailAdapter(this, note);
        recyclerView.setLayoutManager(new GridLayoutManager(this, NUM_OF_COLUMNS));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Null or empty tags both show the no-tag placeholder string.
        if (TextUtils.isEmpty(note.getTags()))
            ((TextView) findViewById(R.id.tags)).setText(R.string.no_tag);
        else
            ((TextView) findViewById(R.id.tags)).setText(note.getTags());

        // With no files the count label is hidden; otherwise setShots fills it, so setShots is
        // only reached with a non-empty list.
        if (ValidationUtil.isEmptyOrNull(note.getFiles()))
            ViewUtil.hideView(findViewById(R.id.image_count));
        else
            setShots();

        if (!TextUtils.isEmpty(note.getDescription()))
            txtDesc.setText(note.getDescription());

        if (!TextUtils.isEmpty(note.getNoteBody()))
            txtBody.setText(note.getNoteBody());

        // Typed notes show the body and hide the description and the thumbnail grid. Every other
        // type, such as uploaded, shows the description and grid and hides the body. The match is
        // on the enum's label string, so getNoteType must not be null.
        if (note.getNoteType().equals(NoteType.TYPED.getLabel())) {
            ViewUtil.hideView(findViewById(R.id.desc_label),
                    findViewById(R.id.desc));
            ViewUtil.showView(findViewById(R.id.body_label),
                    findViewById(R.id.body));
            ViewUtil.hideView(recyclerView);
        } else {
            ViewUtil.hideView(findViewById(R.id.body_label),
                    findViewById(R.id.body));
            ViewUtil.showView(findViewById(R.id.desc_label),
                    findViewById(R.id.desc));
            ViewUtil.showView(recyclerView);
        }

        // The course link is wired only when a course name exists; otherwise both the course label
        // and the name are hidden.
        if (!TextUtils.isEmpty(note.get__course())) {
            txtCoureseName.setText(note.get__course());
            setCourseDetailsListener();
        } else
            ViewUtil.hideView(findViewById(R.id.txt_course_label), txtCoureseName);

        txtDate.setText(getDateAndName(note));

        TextView updated_on = findViewById(R.id.updatedOn);

        // The updated-on line is shown only when the updated value differs from the creation date;
        // equal strings hide it. getUpdated must not be null for this equals call.
        if (!note.getUpdated().equals(note.getDate()))
            updated_on.setText(getUpdatedOn(note));
        else
            ViewUtil.hideView(updated_on);
    }

    private void setCourseDetailsListener() {
        txtCoureseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesImportActivity.this, CourseDetailActivity.class);
                intent.setAction("subscribe_course");

                intent.putExtra("title", note.get__course());
                intent.putExtra("id", note.getCourseId());
                // This replaces the action set above, so CourseDetailActivity receives "view"
                // together with the course title and id extras.
                intent.setAction("view");
                startActivity(intent);
            }
        });
    }

    private String getDateAndName(Note note) {

        // Notes created by the current user show only the creation date. Anyone else's notes show
        // the date and the creator's name through the date_by_name format.
        if (MySharedPreference.getInstance(this).isMe(note.getCreatorId())) {
            String date = String.format(getString(R.string.created_on), note.getDate());
            return date;
        } else
            return String.format(getString(R.string.date_by_name),
                    note.getDate(),
                    note.getCreatorName());
    }

    private String getUpdatedOn(Note note) {
        return String.format(getString(R.string.updated_on), note.getUpdated());
    }

    private void setShots() {
        int count = note.getFiles().size();

        // The count both picks the plural form and fills the format argument. For example, 1
        // selects the singular entry and 3 the plural entry, each with its number filled in.
        String shots = getResources().getQuantityString(R.plurals.shots, count, count);

        ((TextView) findViewById(R.id.image_count)).setText(shots);
    }

    private void setToolBsr() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notes_import, menu);

        // The menu is built from the flag as it stands when the menu is created. An already
        // imported note hides the import action and shows the already-imported label instead.
        if (isNotesExist) {
            menu.findItem(R.id.action_import).setVisible(false);
            ViewUtil.showView(findViewById(R.id.txt_already_imported));
        } else
            menu.findItem(R.id.action_import).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int ID = item.getItemId();
        if (ID == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_notes);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The server delete comes first. Only on success is the local row removed,
                    // EventNotesUpdated posted so subscribers can reload, and the screen closed.
                    // On failure the server message is shown and nothing local changes.
                    ApiRequester.getInstance().deleteNote(NotesImportActivity.this, note.getId(), new ResponseListener() {
                        @Override
                        public void onSuccess(Object object) {
                            Dao.getInstance(NotesImportActivity.this).deleteNote(note.getId());
                            EventBus.getDefault().post(new EventNotesUpdated());
                            finish();
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            Toast.makeText(NotesImportActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // A null listener on Cancel just dismisses the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (ID == R.id.action_edit) {
            Intent intent;
            // Uploaded notes open in CreateNoteActivity and all other types in WriteNoteActivity,
            // both in "edit" mode with the note id. This screen then finishes.
            if (note.getNoteType().equals(NoteType.UPLOADED.getLabel()))
                intent = new Intent(this, CreateNoteActivity.class);
            else
                intent = new Intent(this, WriteNoteActivity.class);
            intent.putExtra("id", note.getId());
            intent.setAction("edit");
            startActivity(intent);
            finish();
        } else if (ID == R.id.action_import) {
            // The flag set after a successful import turns a second tap into this toast instead of
            // a second import. This path returns true, so the item is consumed here.
            if (isNotesExist) {
                Toast.makeText(this, R.string.notes_already_exist, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                showLoading();
                // The import uses the "_id" extra rather than note, so it does not depend on the
                // server fetch having finished.
                ApiRequester.getInstance().importNote(this, getIntent().getStringExtra("_id"), new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        hideLoading();
                        isNotesExist = true;
                        // ImportUtil.importNotes takes a list, so the single returned note is
                        // wrapped in a one-element list.
                        List<NotePopulated> list = new ArrayList<>();
                        list.add(((ResponseNote) object).getData());
                        ImportUtil.importNotes(list, NotesImportActivity.this);
                        Toast.makeText(NotesImportActivity.this, R.string.note_imported_successfully, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        Toast.makeText(NotesImportActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // Handled items, apart from the already-imported case, still pass through to the
        // superclass, which decides the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object object) {
        // Callback for the getNoteById request made in onCreate: the populated response is
        // converted into a Note and bound. isNotesExist stays false, so the import action remains
        // available.
        note = ValidationUtil.convertNotePopulateToNote(((ResponseNote) object).getData());
        initViews();
    }

    @Override
    public void onFailure(String msg) {
        // A failed fetch only shows the message. note stays null and initViews never runs, so the
        // views keep their layout defaults.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
