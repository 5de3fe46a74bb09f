/*
 * Shows a chronological list of calendar entries in a RecyclerView, one row per EventData, with a
 * day and month header only on the first row of each day. Tapping a row opens a deliverable or
 * event detail screen. A long press opens a delete dialog: the chosen action first calls the
 * server through ApiRequester and, on success, deletes locally through Dao on an io thread before
 * removing rows on the main thread. The adapter and its caller share one list object, and
 * OnItemsEmptyListener is told when the last row goes. Rows of type PROJECT are treated as
 * deliverables throughout.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.DeliverableDetailActivity;
import com.dalvilor.dalvilor.activity.EventDetailActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolderItem> {

    /**
     * The reference is kept as given, not copied, so the caller's list shrinks with each deletion
     * made here.
     */
    private final ArrayList<EventData> eventList;
    /**
     * Called after any of the three delete paths leaves the list empty, so the screen can show its
     * empty state.
     */
    private OnItemsEmptyListener emptyListener;
    /**
     * Used for colors, dialogs, toasts and starting activities. The click handler casts it to
     * AppCompatActivity, so it must be one.
     */
    private Context context;

    public EventAdapter(ArrayList<EventData> eventList, Context context, OnItemsEmptyListener emptyListener) {
        this.context = context;
        this.eventList = eventList;
        this.emptyListener = emptyListener;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds the row itself. The int argument is
        // ignored, so every row uses the same layout.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.event_item, viewGroup, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderItem viewHolder, final int position) {
        // The position is read at bind time; the delete callbacks look the row up again, since
        // earlier deletions may have moved it.
        final int adapterPosition = viewHolder.getAdapterPosition();
        final EventData event = getItem(adapterPosition);

        // Each visibility setting below has both branches, since a recycled holder keeps whatever
        // state its previous row left.
        if (isNestedEvent(event)) {
            ViewUtil.showView(viewHolder.imgInfo);
        } else {
            ViewUtil.hideView(viewHolder.imgInfo);
        }

        // For PROJECT rows the event's title is the project name, so the row shows the deliverable
        // title instead; the project name is passed to the detail screen.
        if (event.getEventType().equals(EventType.PROJECT.getLabel())) {
            viewHolder.title.setText(event.getDeliverableTitle());
        } else {
            viewHolder.title.setText(event.getTitle());
        }

        viewHolder.startTime.setText(DateUtil.getTime(event.getStartDateTime()));

        // If row 2 starts Monday 09:00 and row 3 Monday 14:00, row 3's header is made invisible;
        // if row 3 starts Tuesday, it gets the day name, day and month. Headers therefore only
        // come out right when the list is ordered by start time.
        if (adapterPosition > 0) {
            EventData previousEvent = getItem(adapterPosition - 1);
            if (!DateUtil.isSameDay(event.getStartDateTime(), previousEvent.getStartDateTime())) {
                viewHolder.day.setText(DateUtil.getDayInString(event.getStartDateTime()));
                viewHolder.leftDate1.setText(DateUtil.getDay(event.getStartDateTime()));
                viewHolder.leftDate2.setText(DateUtil.getMonth(event.getStartDateTime()));
                ViewUtil.showView(viewHolder.leftDate1, viewHolder.leftDate2, viewHolder.day);
            } else {
                // INVISIBLE rather than gone keeps the header column's width, so titles stay
                // aligned with rows that show a date.
                ViewUtil.invisibleView(viewHolder.leftDate1, viewHolder.leftDate2, viewHolder.day);
            }

        } else {
            // The first row has no previous row to compare with, so it always shows its date.
            ViewUtil.showView(viewHolder.leftDate1, viewHolder.leftDate2, viewHolder.day);
            viewHolder.day.setText(DateUtil.getDayInString(event.getStartDateTime()));
            viewHolder.leftDate1.setText(DateUtil.getDay(event.getStartDateTime()));
            viewHolder.leftDate2.setText(DateUtil.getMonth(event.getStartDateTime()));
        }

        // Assignments and projects show a single time, their start, so the end time and the hyphen
        // are hidden.
        if (event.getEventType().equals(EventType.ASSIGNMENT.getLabel())
                || event.getEventType().equals(EventType.PROJECT.getLabel())) {
            ViewUtil.hideView(viewHolder.endTime, viewHolder.hyphen);
        } else {
            ViewUtil.showView(viewHolder.endTime, viewHolder.hyphen);
            viewHolder.endTime.setText(DateUtil.getTime(event.getEndDateTime()));
        }

        // getBG supplies a color resource id, which is resolved against the context to tint the
        // type band.
        viewHolder.bgType.setBackgroundColor(ContextCompat.getColor(context, event.getBG()));
        viewHolder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlertMessage(context, R.string.nested_event_info);
            }
        });
        // The listener captures the event of this bind; rebinding sets a new one, so taps act on
        // the row's current data.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                // Extras keys must match what the detail activities read. For projects "id"
                // carries the deliverable id and "projectId" the event's own id.
                if (event.getEventType().equals(EventType.PROJECT.getLabel())) {
                    intent = new Intent(context, DeliverableDetailActivity.class);
                    intent.putExtra("projectId", event.getId());
                    intent.putExtra("projectName", event.getTitle());
                    intent.putExtra("id", event.getDeliverableId());
                    intent.putExtra("name", event.getDeliverableTitle());
                    intent.putExtra("desc", event.getDeliverableDescription());
                    intent.putExtra("alert", event.getNotifyBefore());
                    intent.putExtra("due", event.getStartDateTime());
                } else {
                    intent = new Intent(context, EventDetailActivity.class);
                    intent.putExtra("title", event.getTitle());
                    intent.putExtra("id", event.getId());
                    intent.putExtra("type", event.getEventType());
                    intent.putExtra("date", event.getStartDateTime());
                }

                // overridePendingTransition must follow startActivity to apply to this transition;
                // the cast throws if the context is not an AppCompatActivity.
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
            }
        });

        // Returning true consumes the long press, so the click handler does not also open the
        // detail screen.
        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                if (event.getEventType().equals(EventType.PROJECT.getLabel())) {
                    dialog.setTitle(R.string.delete_deliverable);
                    dialog.setMessage(event.getTitle());
                    dialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deletion goes to the server first; local data and rows change
                            // only in onSuccess, and a failure just shows the server's message.
                            ApiRequester.getInstance().deleteDeliverable(
                                    context,
                                    event.getId(),
                                    event.getDeliverableId(),
                                    new ResponseListener() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            // PROJECT rows hold the project id in getId, so the
                                            // local delete is keyed by the deliverable id.
                                            deleteDeliverable(event.getDeliverableId(), eventList.indexOf(event));
                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
                    dialog.setNegativeButton(R.string.cancel, null);
                } else {
                    dialog.setTitle(getDialogTitle(event.getEventType()));
                    dialog.setMessage(R.string.you_will_not_be_able_to_undo);
                    // For a recurring event the positive button removes the whole series: 0 is
                    // sent as fromDate instead of this occurrence's start, and every row with the
                    // same id is dropped.
                    dialog.setPositiveButton(event.isRecurring() ? "Delete All" : "Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String eventId = event.getId();
                            Long fromDate = 0L;
                            ApiRequester.getInstance().deleteEvent(context, eventId, fromDate, new ResponseListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    deleteMultipleEvents(eventId);
                                }

                                @Override
                                public void onFailure(String message) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    // For recurring events the negative button doubles as "Delete Selected", so
                    // its handler checks the label to tell a plain cancel apart.
                    final String label = event.isRecurring() ? "Delete Selected" : "Cancel";
                    dialog.setNegativeButton(label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (label.equals("Cancel")) {
                                return;
                            }

                            final String eventId = event.getId();
                            // Only this occurrence is deleted, identified by the event id together
                            // with its start time.
                            final long fromDate = event.getStartDateTime();

                            ApiRequester.getInstance().deleteEvent(context, eventId, fromDate, new ResponseListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    deleteSingleEvent(eventId, fromDate, eventList.indexOf(event));
                                }

                                @Override
                                public void onFailure(String message) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }

                dialog.show();
                return true;
            }
        });
    }

    /**
     * PROJECT never reaches here, since deliverables build their own dialog. Any type not matched
     * falls back to the generic event title.
     */
    private int getDialogTitle(String eventType) {
        if (eventType.equals(EventType.ASSIGNMENT.getLabel())) {
            return R.string.delete_assignment_title;
        } else if (eventType.equals(EventType.CLASS.getLabel())) {
            return R.string.delete_class_title;
        } else {
            return R.string.delete_event_title;
        }
    }

    /**
     * The DAO call runs on the io scheduler. The list removal, notify, broadcast and empty callback
     * run on the main thread afterwards. The position is the row's index when the server replied.
     */
    private void deleteSingleEvent(final String eventId, final long fromDate, final int position) {
        // fromCallable runs the DAO call off the main thread; the Void result only signals
        // completion to the subscriber.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(context).deleteIndividualEvent(eventId, fromDate);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With five rows and position 1, the row goes, the size becomes 4, and rows 1 to 3
                // are rebound.
                eventList.remove(position);
                notifyItemRemoved(position);
                // The row that moves up may now be the first of its day and need the date header.
                notifyItemRangeChanged(position, eventList.size() - position);
                // Receivers of "event_updated" learn that local event data changed.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("event_updated"));
                if (eventList.isEmpty()) {
                    emptyListener.onEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A DAO failure is only logged; the row stays in the list.
                Log.e(DalviLor.TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Deletes every stored occurrence of an event id locally, then drops all matching rows.
     * Occurrences of a recurring event share one id, so they can sit at scattered positions.
     */
    private void deleteMultipleEvents(final String eventId) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(context).deleteEvent(eventId);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Rows are removed through the iterator, because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<EventData> iterator = eventList.iterator();
                while (iterator.hasNext()) {
                    EventData eventData = iterator.next();
                    if (eventData.getId().equals(eventId)) {
                        iterator.remove();
                    }
                }
                // A full refresh is used because the removed rows need not be contiguous, so no
                // single range notification fits.
                notifyDataSetChanged();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("event_updated"));
                if (eventList.isEmpty()) {
                    emptyListener.onEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(DalviLor.TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Removes the row at the given position after deleting the deliverable locally. Unlike the
     * event deletions, this sends no broadcast.
     */
    private void deleteDeliverable(final String deliverableId, final int position) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(context).deleteDeliverable(deliverableId);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                eventList.remove(position);
                notifyItemRemoved(position);
                // As in deleteSingleEvent, the rows below are rebound so a row moving up can gain
                // its date header.
                notifyItemRangeChanged(position, eventList.size() - position);
                if (eventList.isEmpty()) {
                    emptyListener.onEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(DalviLor.TAG, throwable.getMessage());
            }
        });
    }

    /**
     * A row is nested when it carries any assignments or notes. Such rows show the info icon,
     * whose tap explains this in a dialog.
     */
    private boolean isNestedEvent(EventData event) {
        return !ValidationUtil.isEmptyOrNull(event.getAssignments())
                || !ValidationUtil.isEmptyOrNull(event.getNotes());
    }

    /**
     * Plain index lookup; a position outside the list throws IndexOutOfBoundsException.
     */
    private EventData getItem(int position) {
        return eventList.get(position);
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }


    /**
     * Holds the row's views, looked up once per inflated layout so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        View itemLayout, hyphen, bgType;
        TextView startTime, endTime, title, day, leftDate1, leftDate2;
        ImageView imgInfo;

        public ViewHolderItem(View view) {
            super(view);
            // The whole row is the target for both click and long press.
            itemLayout = view;
            startTime = (TextView) view.findViewById(R.id.startTime);
            hyphen = (View) view.findViewById(R.id.hyphen);
            endTime = (TextView) view.findViewById(R.id.endTime);
            title = (TextView) view.findViewById(R.id.title);
            bgType = (View) view.findViewById(R.id.bg_type);
            day = (TextView) view.findViewById(R.id.day);
            leftDate1 = (TextView) view.findViewById(R.id.left_date_1);
            leftDate2 = (TextView) view.findViewById(R.id.left_date_2);
            imgInfo = (ImageView) view.findViewById(R.id.img_info);
        }
    }
}
