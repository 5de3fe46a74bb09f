/*
 * Lists notes and lets the user open or delete them. When the launching intent carries an "id"
 * extra, the notes are that id's public notes from the server. Otherwise they are read from the
 * local database on an IO thread and delivered on the main thread. Both paths fill the shared
 * noteList that the adapter displays, then switch between the list and the empty view. Tapping a
 * note opens its details; long-pressing asks for confirmation, deletes it on the server, then
 * removes it from noteList and the database.
 */
package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotesListAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNoteList;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NoteListActivity extends BaseActivity
    implements NotesListAdapter.OnNoteClickListener {
  private ProgressBar progressBar;
  private RecyclerView recyclerView;
  private View emptyView;
  /**
   * Read from the "through_me" extra, false when absent; onEmpty uses it to decide whether the
   * add-note button stays visible next to the empty view.
   */
  private boolean throughMe;
  /**
   * Owned by this activity and handed to the adapter by reference, so every change to it is
   * followed by notifyDataSetChanged.
   */
  private ArrayList<Note> noteList = new ArrayList<>();
  private NotesListAdapter recyclerAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_note_list);
    progressBar = findViewById(R.id.progress_bar);
    recyclerView = findViewById(R.id.recyclerView);
    emptyView = findViewById(R.id.empty_view_notes);
    throughMe = getIntent().getBooleanExtra("through_me", false);
    setToolbar();
    setupRecyclerView();
    findViewById(R.id.add_note).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(NoteListActivity.this, CreateNoteActivity.class));
      }
    });
    // An "id" extra switches the screen to another user's public notes fetched from the server;
    // without it the local notes are shown.
    if (getIntent().hasExtra("id")){
      String id = getIntent().getStringExtra("id");
      ApiRequester.getInstance().getPublicNotes(this, id, new ResponseListener() {
        @Override public void onSuccess(Object object) {
          ViewUtil.hideView(progressBar);
          List<NotePopulated> notePopulateList = ((ResponseNoteList)object).getData();
          // A null or empty server list goes straight to the empty state without touching the
          // adapter.
          if (ValidationUtil.isEmptyOrNull(notePopulateList)){
            onEmpty();
            return;
          }
          List<Note> list = ValidationUtil.convertNotesPopulatedListToNotesList(notePopulateList);
          // Appended without clearing, unlike the database path, which replaces the list.
          noteList.addAll(list);
          recyclerAdapter.notifyDataSetChanged();
          // Checked again after conversion, since the converted list may be empty even when the
          // server list was not.
          if (noteList.isEmpty()) {  // list is empty.
            onEmpty();
          } else {
            onItemAdded();
          }
        }

        @Override public void onFailure(String error) {
          Toast.makeText(NoteListActivity.this, error, Toast.LENGTH_SHORT).show();
          // Hidden on failure too, so the spinner does not stay up after the error toast.
          ViewUtil.hideView(progressBar);
        }
      });
    } else {
      setNoteListFromDB();
    }
  }

  private void setToolbar(){
    Toolbar toolbar =  findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  private void setupRecyclerView(){
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerAdapter= new NotesListAdapter(this, noteList, this);
    recyclerView.setAdapter(recyclerAdapter);
    // Any touch on the list hides the soft keyboard; returning false still lets the RecyclerView
    // handle the touch for scrolling and clicks.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtil.hideKeyboard(NoteListActivity.this);
        return false;
      }
    });
  }
  private void setNoteListFromDB(){

    // fromCallable defers the Dao query until subscription, subscribeOn(io) runs it off the main
    // thread, and observeOn(mainThread) brings the result back so views and the adapter are
    // updated on the UI thread.
    Observable.fromCallable(new Callable<ArrayList<Note>>() {
      @Override public ArrayList<Note> call() throws Exception {
        return Dao.getInstance(NoteListActivity.this).getNotesList();
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<Note>>() {
          @Override public void call(ArrayList<Note> n) {
            progressBar.setVisibility(View.GONE);
            // Clearing first makes each load a full replacement of the displayed notes.
            noteList.clear();
            noteList.addAll(n);
            recyclerAdapter.notifyDataSetChanged();
            if (noteList.isEmpty()) {
              onEmpty();
            } else {
              onItemAdded();
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // On failure only the message is logged; the progress bar and views are left as they
            // are.
            Log.e(DalviLor.TAG, throwable.getMessage());
          }
        });
  }

  /**
   * Always hides the list and shows the empty view; the add-note button is shown with it only when
   * throughMe is true, otherwise it is hidden.
   */
  public void onEmpty(){
    if (throughMe){
      ViewUtil.showView(emptyView, findViewById(R.id.add_note));
    } else {
      ViewUtil.showView(emptyView);
      ViewUtil.hideView(findViewById(R.id.add_note));
    }
    ViewUtil.hideView(recyclerView);
  }

  private void onItemAdded(){
    ViewUtil.hideView(emptyView);
    ViewUtil.showView(recyclerView);
  }

  @Override public void onNoteClick(int position) {
    // position indexes noteList directly, which matches because the adapter was built on this same
    // list.
    Note note = noteList.get(position);
    Intent intent = new Intent(this, NotesDetailsActivity.class);
    // The details screen looks the note up by this "_id" extra.
    intent.putExtra("_id", note.getId());
    intent.putExtra("desc", note.getDescription());
    startActivity(intent);
    overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
  }

  @Override public void onNoteLongClick(int position) {
    final Note note = noteList.get(position);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.delete_notes);
    builder.setMessage(R.string.you_will_not_be_able_to_undo);
    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        // Captured before the request so the success callback finds the note by id rather than by
        // a position that may have changed meanwhile.
        final String id = note.getId();
        ApiRequester.getInstance().deleteNote(NoteListActivity.this, id, new ResponseListener() {
          @Override public void onSuccess(Object object) {
            //remove note from local ArrayList
            Iterator<Note> iterator = noteList.iterator();
            while (iterator.hasNext()) {
              if (iterator.next().getId().equals(id)){
                iterator.remove();
                break;
              }
            }
            recyclerAdapter.notifyDataSetChanged();
            //remove from DB
            Dao.getInstance(NoteListActivity.this).deleteNote(id);
            // The empty view is shown only when the last note was removed; otherwise the list
            // stays visible.
            if(noteList.isEmpty()) {
              // Show empty view
              onEmpty();
            }
          }

          @Override public void onFailure(String error) {
            Toast.makeText(NoteListActivity.this, error, Toast.LENGTH_SHORT).show();
          }
        });
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.show();
  }
}
