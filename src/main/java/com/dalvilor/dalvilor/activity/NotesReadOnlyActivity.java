/*
 * Shows one note read-only, with no edit, delete or import actions. onCreate looks the note up
 * locally by its own id from the "_id" extra and binds it at once. Otherwise it requests the note
 * from the server and binds it in onSuccess, so both paths meet in initViews. The binding mirrors
 * the import screen, except that there is no course link and the updated-on line is always shown.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotesThumbnailAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class NotesReadOnlyActivity extends BaseActivity implements ResponseListener {

    private static final int NUM_OF_COLUMNS = 3;
    RecyclerView recyclerView;
    Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        setToolBsr();

        // The lookup is by the note's own id, unlike the parent-id lookup on the import screen. A
        // null result sends the server request below.
        note = Dao.getInstance(this).getNoteByID(getIntent().getStringExtra("_id"));

        recyclerView = findViewById(R.id.recycler_view);

        if (note != null)
            initViews();

        else
            ApiRequester.getInstance().getNoteById(this, getIntent().getStringExtra("_id"), this);
    }

    /**
     * Requires a loaded note; it is called only after note has been set.
     */
    private void initViews() {
        TextView txtDate = findViewById(R.id.date);
        TextView txtDesc = findViewById(R.id.desc);
        TextView txtBody = findViewById(R.id.body);

        // The action bar exists because setToolBsr installed the toolbar before either call path
        // reaches here.
        getSupportActionBar().setTitle(note.getTitle());

        NotesThumbnailAdapter adapter = new NotesThumbnailAdapter(this, note);
        recyclerView.setLayoutManager(new GridLayoutManager(this, NUM_OF_COLUMNS));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (TextUtils.isEmpty(note.getTags()))
            ((TextView) findViewById(R.id.tags)).setText(R.string.no_tag);
        else
            ((TextView) findViewById(R.id.tags)).setText(note.getTags());

        if (ValidationUtil.isEmptyOrNull(note.getFiles()))
            ViewUtil.hideView(findViewById(R.id.image_count));
        else
            setShots();

        if (!TextUtils.isEmpty(note.getDescription()))
            txtDesc.setText(note.getDescription());

        if (!TextUtils.isEmpty(note.getNoteBody()))
            txtBody.setText(note.getNoteBody());

        // Same type split as the import screen: typed notes show the body only, and all others
        // show the description and the thumbnail grid.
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

        txtDate.setText(getDateAndName(note));

        TextView updated_on = findViewById(R.id.updatedOn);
        // Always filled, even when the updated value equals the creation date.
        updated_on.setText(getUpdatedOn(note));
    }

    private String getDateAndName(Note note) {

        // Own notes show only the creation date; other users' notes also show the creator name.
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

        // The count picks the plural form and fills it; for example, 2 gives the plural entry with
        // 2 filled in.
        String shots = getResources().getQuantityString(R.plurals.shots, count, count);

        ((TextView) findViewById(R.id.image_count)).setText(shots);
    }

    private void setToolBsr() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSuccess(Object object) {
        // Reached only from the getNoteById request in onCreate; it converts the populated
        // response and binds it.
        note = ValidationUtil.convertNotePopulateToNote(((ResponseNote) object).getData());
        initViews();
    }

    @Override
    public void onFailure(String msg) {
        // On failure only the message is shown and initViews never runs.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
