/*
 * Shows one note's details and offers edit, delete, share or import from the toolbar menu. The
 * note is looked up in the local database by the "_id" extra. If found, isNotesExist is set and
 * the views are filled at once; otherwise the activity itself is the listener for a server fetch
 * and fills the views in onSuccess from the converted response. isNotesExist decides the menu:
 * stored notes get edit, delete and share, while a note not in the database only offers import.
 * initViews needs currentNote set before it runs and lays out either the typed body or the
 * description with file thumbnails.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.event.EventUpdated;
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

public class NotesDetailsActivity extends BaseActivity implements ResponseListener {
    /**
     * Column count of the thumbnail grid.
     */
    private static final int NUM_OF_COLUMNS = 3;
    Note currentNote;
    RecyclerView thumbnailRecyclerView;
    /**
     * True only when the note was found in the local database or after a successful import; read
     * by onCreateOptionsMenu and by the import action.
     */
    private boolean isNotesExist;
    private TextView txtCoureseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        setToolBsr();

        // A null result means no local note has this id, which selects the server fetch below.
        currentNote = Dao.getInstance(this).getNoteByID(getIntent().getStringExtra("_id"));
        thumbnailRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        if (currentNote != null){
            isNotesExist = true;
            initViews();
        } else {
            // Passing this activity as listener routes the response to its own onSuccess and
            // onFailure; isNotesExist stays false on this path.
            ApiRequester.getInstance().getNoteById(this,
                    getIntent().getStringExtra("_id"), this);
        }
    }

    private void initViews() {
        TextView date = (TextView) findViewById(R.id.date);
        TextView desc = (TextView) findViewById(R.id.desc);
        TextView body = (TextView) findViewById(R.id.body);

        txtCoureseName = (TextView) findViewById(R.id.txt_course_name);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(currentNote.getTitle());
        }

        // The adapter receives the whole note and is laid out as a grid of NUM_OF_COLUMNS
        // thumbnails per row.
        NotesThumbnailAdapter adapter = new NotesThumbnailAdapter(this, currentNote);
        thumbnailRecyclerView.setLayoutManager(new GridLayoutManager(this, NUM_OF_COLUMNS));
        thumbnailRecyclerView.setNestedScrollingEnabled(false);
        thumbnailRecyclerView.setHasFixedSize(false);
        thumbnailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        thumbnailRecyclerView.setAdapter(adapter);

        // Notes without tags show the no_tag string instead of an empty field.
        if (TextUtils.isEmpty(currentNote.getTags())) {
            ((TextView) findViewById(R.id.tags)).setText(R.string.no_tag);
        } else {
            ((TextView) findViewById(R.id.tags)).setText(currentNote.getTags());
        }
        // The count label is hidden when the file list is null or empty; otherwise setShots fills
        // it.
        if (ValidationUtil.isEmptyOrNull(currentNote.getFiles())) {
            ViewUtil.hideView(findViewById(R.id.image_count));
        } else {
            setShots();
        }
        if (!TextUtils.isEmpty(currentNote.getDescription())) {
            desc.setText(currentNote.getDescription());
        }

        // Without a course, both the label and the name are hidden; with one, the name becomes a
        // link to the course details.
        if (TextUtils.isEmpty(currentNote.get__course())) {
            ViewUtil.hideView(findViewById(R.id.txt_course_label), txtCoureseName);
        } else {
            txtCoureseName.setText(currentNote.get__course());
            setCourseDetailsListener();
        }
        if (!TextUtils.isEmpty(currentNote.getNoteBody())) {
            body.setText(currentNote.getNoteBody());
        }
        // Typed notes show the body and hide the description and thumbnails; any other type shows
        // the description and thumbnail grid and hides the body and separator.
        if (currentNote.getNoteType().equals(NoteType.TYPED.getLabel())) {
            ViewUtil.hideView(findViewById(R.id.desc_label), findViewById(R.id.desc));
            ViewUtil.showView(findViewById(R.id.body_label), findViewById(R.id.body));
            ViewUtil.hideView(thumbnailRecyclerView);
        } else {
            ViewUtil.hideView(findViewById(R.id.body_label), findViewById(R.id.body), findViewById(R.id.separator));
            ViewUtil.showView(findViewById(R.id.desc_label), findViewById(R.id.desc));
            ViewUtil.showView(thumbnailRecyclerView);
        }

        date.setText(getDateAndName(currentNote));

        TextView updated = (TextView) findViewById(R.id.updatedOn);
        // The updated line appears only when the updated value differs from the creation date;
        // equal values hide it.
        if (!currentNote.getUpdated().equals(currentNote.getDate())) {
            updated.setText(getUpdatedOn(currentNote));
        } else {
            ViewUtil.hideView(updated);
        }
    }

    private void setCourseDetailsListener() {
        txtCoureseName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NotesDetailsActivity.this, CourseDetailActivity.class);
                        intent.setAction("subscribe_course");
                        intent.putExtra("title", currentNote.get__course());
                        intent.putExtra("id", currentNote.getCourseId());
                        // Only the last setAction takes effect, so CourseDetailActivity receives
                        // action "view" with the course name under "title" and its id under "id".
                        intent.setAction("view");
                        startActivity(intent);
                    }
                }
        );
    }


    /**
     * If the creator id matches the current user, only the date goes into created_on; otherwise
     * date_by_name gets the date and then the creator name.
     */
    private String getDateAndName(Note currentNote){
        return MySharedPreference.getInstance(this).isMe(currentNote.getCreatorId()) ? String.format(getString(R.string.created_on), currentNote.getDate())
                : String.format(getString(R.string.date_by_name), currentNote.getDate(), currentNote.getCreatorName());
    }

    private String getUpdatedOn(Note currentNote){
        return String.format(getString(R.string.updated_on), currentNote.getUpdated());
    }
    /**
     * For a note with 4 files, getQuantityString picks the plural form for 4 and also fills 4 in
     * as the format argument.
     */
    private void setShots(){
        int shots = currentNote.getFiles().size();
        String val = getResources().getQuantityString(R.plurals.shots, shots, shots);
        ((TextView)findViewById(R.id.image_count)).setText(val);
    }

    private void setToolBsr() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Built from isNotesExist at inflation time; the two branches show complementary sets of
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notes, menu);
        if (isNotesExist){
            menu.findItem(R.id.action_import).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_share).setVisible(true);
        } else {
            menu.findItem(R.id.action_import).setVisible(true);
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_share).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete) {
            // After confirmation the server delete runs first; only on success is the local row
            // removed, the two update events posted for listening screens, and this screen closed.
            // A failure only shows the error.
            DialogHelper.showActionDialogWithTilteAndBody(this, R.string.delete_notes, R.string.you_will_not_be_able_to_undo, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ApiRequester.getInstance().deleteNote(NotesDetailsActivity.this, currentNote.getId(), new ResponseListener() {
                        @Override  public void onSuccess(Object object) {
                            Dao.getInstance(NotesDetailsActivity.this).deleteNote(currentNote.getId());
                            EventBus.getDefault().post(new EventNotesUpdated());
                            EventBus.getDefault().post(new EventUpdated());
                            finish();
                        }

                        @Override  public void onFailure(String error) {
                            Toast.makeText(NotesDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (itemId == R.id.action_edit) {
            Intent intent;
            // Uploaded notes are edited in CreateNoteActivity and all other types in
            // WriteNoteActivity; both get the note id and action "edit", and this screen finishes
            // so it is not returned to.
            if (currentNote.getNoteType().equals(NoteType.UPLOADED.getLabel())) {
                intent = new Intent(this, CreateNoteActivity.class);
            } else {
                intent = new Intent(this, WriteNoteActivity.class);
            }
            intent.putExtra("id", currentNote.getId());
            intent.setAction("edit");
            startActivity(intent);
            finish();

        } else if (itemId == R.id.action_import) {
            // Stops the import of a note that is already stored locally.
            if (isNotesExist){
                Toast.makeText(NotesDetailsActivity.this, R.string.notes_already_exist, Toast.LENGTH_SHORT).show();
                return true;
            }
            showLoading();
            // Uses the "_id" extra rather than currentNote, which on this path came from the
            // server rather than the database.
            ApiRequester.getInstance().importNote(this, getIntent().getStringExtra("_id"), new ResponseListener() {
                @Override public void onSuccess(Object object) {
                  hideLoading();
                  isNotesExist = true;
                  ResponseNote responseNote = (ResponseNote) object;
                  Toast.makeText(NotesDetailsActivity.this, responseNote.getMessage(), Toast.LENGTH_SHORT).show();
                  // The server returns a single NotePopulated, wrapped in a one-element list
                  // because ImportUtil.importNotes takes a list.
                  List<NotePopulated> data = new ArrayList<>();
                  data.add(responseNote.getData());
                  ImportUtil.importNotes(data, NotesDetailsActivity.this);
                }

                @Override public void onFailure(String error) {
                  hideLoading();
                  Toast.makeText(NotesDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (itemId == R.id.action_share) {
            // Share opens PostStatusActivity with the note id and closes this screen.
            Intent intent = new Intent(this, PostStatusActivity.class);
            intent.putExtra("id", currentNote.getId());
            startActivity(intent);
            finish();
        }
        // Every branch ends here except the import guard, which returns true early.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object object) {
        // The server response is converted to a Note first because initViews reads only Note
        // fields.
        currentNote = ValidationUtil.convertNotePopulateToNote(((ResponseNote) object).getData());

        initViews();
    }

    @Override
    public void onFailure(String error) {
        // On a failed fetch only a toast is shown; initViews is never called, so the detail views
        // stay unfilled.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
