/*
 * Shows the user's notes in a list, filling it first from the local database and then replacing it
 * with the server's copy. setNoteListFromDBAndSync reads the Dao on an IO thread, sorts the rows
 * newest timestamp first into the shared noteList that the adapter renders, then calls syncNotes.
 * syncNotes fetches notes over the API, rebuilds the same list and hands the server data to a
 * background runnable that posts NestedEventUpdated when it is done. An EventNotesUpdated event or
 * the tab becoming visible triggers a reload. Taps open the note's details, and long presses offer
 * a server delete followed by removal from the list and the Dao.
 */
package com.dalvilor.dalvilor.fragment.tab_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.NotesDetailsActivity;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotesListAdapter;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.event.NestedEventUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNoteList;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.RefreshNotesRunnable;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FragmentTab4 extends BaseFragment implements NotesListAdapter.OnNoteClickListener {
    private RecyclerView recyclerView;
    private View emptyView;
    private NotesListAdapter recyclerAdapter;
    /**
     * The single list the adapter was built with, so every refresh clears and refills it in place
     * and then notifies the adapter rather than assigning a new list.
     */
    private ArrayList<Note> noteList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Any broadcast it receives runs the same database-then-server reload as an EventNotesUpdated
     * event.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNoteListFromDBAndSync();
        }
    };

    public FragmentTab4() {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible fetches from the server only, without first rereading the database.
        if (isVisibleToUser) {
            // Refresh tab data:
            syncNotes();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_4, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view_notes);
        // The adapter must exist before setNoteListFromDBAndSync, since that method's result
        // callback calls notifyDataSetChanged on it.
        setupRecyclerView();
        setNoteListFromDBAndSync();
        // The isRegistered check stops a second onCreateView on the same instance from registering
        // twice, which EventBus rejects with an exception; the matching unregister happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FirebaseTracker.logEvent(getContext(), FirebaseCustomEvents.NotesListScreenLoad);

        return view;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdapter = new NotesListAdapter(getActivity(), noteList, this);
        recyclerView.setAdapter(recyclerAdapter);
        // Returning false hides the keyboard on any touch but leaves the event unconsumed, so
        // scrolling and item clicks still work.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    /**
     * Database errors are only logged and skip the sync. The progress bar is hidden here and shown
     * again by syncNotes, so it appears only during the network step.
     */
    private void setNoteListFromDBAndSync() {
        ViewUtil.hideView(progressBar);
        Observable.fromCallable(new Callable<ArrayList<Note>>() {
            @Override
            public ArrayList<Note> call() throws Exception {
                return Dao.getInstance(getActivity()).getNotesList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<Note>>() {
            @Override
            public void call(ArrayList<Note> notes) {
                noteList.clear();
                noteList.addAll(notes);
                // The arguments are compared in reverse so the later timestamp sorts first: for
                // timestamps 5 and 9, compare(5, 9) returns 9 compared to 5, which is positive, so
                // 9 goes ahead.
                Collections.sort(noteList, new Comparator<Note>() {
                    @Override
                    public int compare(Note note, Note notes) {
                        return notes.getTimeStamp().compareTo(note.getTimeStamp());
                    }
                });

                recyclerAdapter.notifyDataSetChanged();

                // The empty view is switched here from the database result, so the screen matches
                // the local data even if the sync that follows fails.
                if (noteList.isEmpty()) {
                    onEmpty();
                } else {
                    onItemAdded();
                }
                // Every database load ends with a server sync, so an event or broadcast reload
                // also hits the network.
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
        ApiRequester.getInstance().getNotes(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                ViewUtil.hideView(progressBar);
                ResponseNoteList responseNoteList = ((ResponseNoteList) object);

                final List<NotePopulated> updatedNotes = responseNoteList.getData();

                // An empty or null reply switches to the empty view without clearing noteList.
                if (ValidationUtil.isEmptyOrNull(updatedNotes)) {
                    onEmpty();
                } else {
                    noteList.clear();

                    // Server items arrive as NotePopulated and are converted to Note by
                    // ValidationUtil, then sorted in the same newest-first order as the database
                    // path.
                    List<Note> notesList = ValidationUtil.convertNotesPopulatedListToNotesList(updatedNotes);
                    noteList.addAll(notesList);
                    Collections.sort(noteList, new Comparator<Note>() {
                        @Override
                        public int compare(Note note, Note notes) {
                            return notes.getTimeStamp().compareTo(note.getTimeStamp());
                        }
                    });
                    recyclerAdapter.notifyDataSetChanged();
                    onItemAdded();
                }

                // The server list is handed to RefreshNotesRunnable on the background executor
                // whether or not it was empty. NestedEventUpdated is posted from its onLoaded
                // callback, so subscribers are told only after that work finishes.
                BackgroundExecutor.getInstance().execute(new RefreshNotesRunnable(new LoadListener() {
                    @Override
                    public void onLoaded() {
                        EventBus.getDefault().post(new NestedEventUpdated());
                    }
                }, updatedNotes, getActivity()));
            }

            @Override
            public void onFailure(String errorMessage) {
                ViewUtil.hideView(progressBar);
                // The reply can arrive after the fragment is detached, when getContext returns
                // null and no toast can be built.
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // This is in onDestroy rather than onDestroyView, so events still arrive while only the
        // view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the placeholder in place of the list; onItemAdded does the inverse.
     */
    public void onEmpty() {
        ViewUtil.showView(emptyView);
        ViewUtil.hideView(recyclerView);
    }

    private void onItemAdded() {
        ViewUtil.hideView(emptyView);
        ViewUtil.showView(recyclerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotesUpdated(EventNotesUpdated eventNotesUpdated) {
        setNoteListFromDBAndSync();
    }

    @Override
    public void onNoteClick(int position) {
        // position comes from the adapter and indexes noteList directly. It stays valid because
        // every refill of the list is followed by notifyDataSetChanged.
        Note note = noteList.get(position);

        Intent intent = new Intent(getActivity(), NotesDetailsActivity.class);
        // NotesDetailsActivity is sent the note under the keys "_id" and "desc", so renaming
        // either key means changing the side that reads it as well.
        intent.putExtra("_id", note.getId());
        intent.putExtra("desc", note.getDescription());

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    @Override
    public void onNoteLongClick(final int position) {
        // The note is captured when the dialog opens, and the later removal matches it by id, so a
        // refresh while the dialog is open does not remove the wrong row.
        final Note note = noteList.get(position);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.delete_notes);
        alertDialogBuilder.setMessage(R.string.you_will_not_be_able_to_undo);
        alertDialogBuilder.setPositiveButton(R.string.delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        final String noteId = note.getId();
                        ApiRequester.getInstance().deleteNote(getContext(), noteId, new ResponseListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // Delete local entity:
                                Iterator<Note> iterator = noteList.iterator();
                                // Removal goes through the iterator to avoid
                                // ConcurrentModificationException. The break stops at the first
                                // match, so if two entries share the id only the first is removed.
                                while (iterator.hasNext()) {
                                    Note next = iterator.next();
                                    if (next.getId().equals(noteId)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                recyclerAdapter.notifyDataSetChanged();
                                // The local row is removed only after the server confirms. The
                                // call is made directly from this callback, not through the IO
                                // scheduler used for reads.
                                Dao.getInstance(getActivity()).deleteNote(noteId);
                                if (noteList.isEmpty()) {
                                    onEmpty();
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
    }
}
