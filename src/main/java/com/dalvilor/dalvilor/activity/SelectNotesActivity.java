/*
 * Shows the user's notes for picking, first from the local database and then refreshed from the
 * server, and returns the ids chosen in the adapter to the caller. setNoteListFromDBAndSync reads
 * the database on an io thread and publishes the sorted list on the main thread. Only then does it
 * call syncNotes, whose response replaces the list and hands the server data to
 * RefreshNotesRunnable on a background executor. noteList is shared by reference with
 * ShareNotesAdapter, so every path clears and refills it in place before notifying. The activity
 * is registered on EventBus from onCreate to onDestroy, and each EventNotesUpdated repeats the
 * load and sync. Search text filters the list through database queries.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.ShareNotesAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.event.NestedEventUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNoteList;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.RefreshNotesRunnable;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectNotesActivity extends BaseActivity implements SearchView.OnQueryTextListener, OnItemClickListener {

    /**
     * Rendered by the adapter by reference; database loads, server sync and search all clear and
     * refill this same instance.
     */
    private ArrayList<Note> noteList = new ArrayList<>();
    private ShareNotesAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Visible only while the server sync request is in flight.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view_notes);
        setToolbar();
        setupRecyclerView();
        setNoteListFromDBAndSync();
        findViewById(R.id.add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraAndGalleryOptions();
            }
        });
        // Registration is paired with the unregister in onDestroy; while registered, each
        // EventNotesUpdated reloads and resyncs.
        EventBus.getDefault().register(this);
    }

    private void setNoteListFromDBAndSync() {
        // Hidden during the database read; syncNotes shows it again once the server request
        // starts.
        ViewUtil.hideView(progressBar);
        Observable.fromCallable(new Callable<ArrayList<Note>>() {
            @Override
            public ArrayList<Note> call() {
                // Runs on Schedulers.io(), and observeOn delivers the result back on the main
                // thread, where the list and views below are touched.
                return Dao.getInstance(SelectNotesActivity.this).getNotesList();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Note>>() {
                    @Override
                    public void call(ArrayList<Note> notes) {
                        noteList.clear();
                        noteList.addAll(notes);
                        // Higher timestamps sort first, so the newest note is at the top.
                        Collections.sort(noteList, new Comparator<Note>() {
                            @Override
                            public int compare(Note lhs, Note rhs) {
                                return rhs.getTimeStamp().compareTo(lhs.getTimeStamp());
                            }
                        });
                        recyclerAdapter.notifyDataSetChanged();
                        if (noteList.isEmpty()) {
                            onEmpty();
                        } else {
                            onItemAdded();
                        }
                        // Rebuilds the menu against the new list size.
                        invalidateOptionsMenu();
                        // Sync starts only after a successful database read; if the read throws,
                        // the error is only logged and no server request is made.
                        syncNotes();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }

    private void syncNotes() {
        ViewUtil.showView(progressBar);
        ApiRequester.getInstance().getNotes(this, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                ViewUtil.hideView(progressBar);
                // The server returns NotePopulated items, which are converted to Note before they
                // are displayed.
                List<NotePopulated> notePopulatedList = ((ResponseNoteList) response).getData();
                if (ValidationUtil.isEmptyOrNull(notePopulatedList)) {
                    // An empty or null response shows the empty view without notifying the
                    // adapter.
                    onEmpty();
                } else {
                    noteList.clear();
                    List<Note> objectList = ValidationUtil.convertNotesPopulatedListToNotesList(notePopulatedList);
                    noteList.addAll(objectList);
                    // Same newest-first ordering as the database path, so switching between the
                    // two sources keeps the order stable.
                    Collections.sort(noteList, new Comparator<Note>() {
                        @Override
                        public int compare(Note lhs, Note rhs) {
                            return rhs.getTimeStamp().compareTo(lhs.getTimeStamp());
                        }
                    });
                    recyclerAdapter.notifyDataSetChanged();
                    onItemAdded();
                }
                invalidateOptionsMenu();
                // The raw server list is passed on as received, including the empty case. When the
                // runnable reports it has loaded, NestedEventUpdated is posted; this activity
                // subscribes only to EventNotesUpdated, so the post does not start another reload
                // here.
                BackgroundExecutor.getInstance().execute(new RefreshNotesRunnable(new LoadListener() {
                    @Override
                    public void onLoaded() {
                        EventBus.getDefault().post(new NestedEventUpdated());
                    }
                }, notePopulatedList, SelectNotesActivity.this));
            }

            @Override
            public void onFailure(String errMessage) {
                ViewUtil.hideView(progressBar);
                // On failure, the list from the database stays on screen and only the message is
                // shown.
                Toast.makeText(SelectNotesActivity.this, errMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCameraAndGalleryOptions() {
        // Inflated with a null parent, since the BottomSheetDialog supplies the container through
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_note, null);
        final BottomSheetDialog dialogUserProfileInfo = new BottomSheetDialog(this);
        dialogUserProfileInfo.setContentView(view);
        TextView textViewCamera = (TextView) view.findViewById(R.id.camera);
        TextView textViewGallery = (TextView) view.findViewById(R.id.gallery);
        textViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera entry opens WriteNoteActivity and the gallery entry opens
                // CreateNoteActivity. Neither is started for a result, and each click dismisses
                // the sheet.
                startActivity(new Intent(SelectNotesActivity.this, WriteNoteActivity.class));
                dialogUserProfileInfo.dismiss();
            }
        });
        textViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectNotesActivity.this, CreateNoteActivity.class));
                dialogUserProfileInfo.dismiss();
            }
        });
        dialogUserProfileInfo.show();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is null-checked before the up arrow is enabled, and the navigation click
        // finishes the activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The search menu only exists when notes were loaded at the time the menu is built. Each load
     * and sync calls invalidateOptionsMenu, so the menu is built again once notes arrive.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (noteList.isEmpty()) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater()
                .inflate(R.menu.menu_done_with_search, menu);
        // The shared menu's done action is hidden; picking finishes through onItemClick instead.
        menu.findItem(R.id.action_done).setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // The action view can be null, so the query listener is attached only when a SearchView
        // exists.
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void finishAndSetResult() {
        // With no ids, the activity finishes without a result and the caller sees RESULT_CANCELED.
        // With ids such as ["a", "b"], they are returned under the "notes" extra with RESULT_OK.
        if (recyclerAdapter.getIds().isEmpty()) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("notes", recyclerAdapter.getIds());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the click listener, so every item tap reaches onItemClick.
        recyclerAdapter = new ShareNotesAdapter(this, noteList, this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void setNoteListFromDB() {
        Observable.fromCallable(new Callable<ArrayList<Note>>() {
            @Override
            public ArrayList<Note> call() throws Exception {
                return Dao.getInstance(SelectNotesActivity.this).getNotesList();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Note>>() {
                    @Override
                    public void call(ArrayList<Note> notes) {
                        progressBar.setVisibility(View.GONE);
                        noteList.clear();
                        noteList.addAll(notes);
                        recyclerAdapter.notifyDataSetChanged();
                        if (noteList.isEmpty()) {
                            onEmpty();
                        } else {
                            onItemAdded();
                        }
                        invalidateOptionsMenu();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }

    public void onEmpty() {
        ViewUtil.showView(emptyView);
        ViewUtil.hideView(recyclerView);
    }

    private void onItemAdded() {
        ViewUtil.hideView(emptyView);
        ViewUtil.showView(recyclerView);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        callSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        callSearch(newText);
        return true;
    }

    /**
     * Runs the Dao queries directly on the calling thread for every keystroke. The results are not
     * re-sorted, so the order is the one the Dao returns.
     */
    private void callSearch(String query) {
        noteList.clear();
        // An empty query, such as a cleared search box, restores the full database list.
        if (TextUtils.isEmpty(query)) {
            noteList.addAll(Dao.getInstance(this).getNotesList());
        } else {
            noteList.addAll(Dao.getInstance(this).filterNotes(query));
        }
        if (noteList.isEmpty()) {
            onEmpty();
        } else {
            onItemAdded();
        }
        // The empty or list view is switched before notifying, so visibility matches the refilled
        // list.
        recyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotesUpdated(EventNotesUpdated notesUpdated) {
        setNoteListFromDBAndSync();
    }

    @Override
    public void onItemClick(int position) {
        // position is ignored; any tap finishes with whatever ids the adapter holds at that
        // moment.
        finishAndSetResult();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no EventNotesUpdated reaches this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
