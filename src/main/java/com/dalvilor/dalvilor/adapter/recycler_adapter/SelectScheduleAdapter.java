/*
 * Shows a chronological schedule in which a row displays the day name, day number and month only
 * when its start day differs from the row above. Assignment and project events show just a start
 * time; other types also show an end time. An info icon marks events that carry assignments or
 * notes, and each row's type strip is colored from the event. The context must implement
 * OnItemClickListener, because the constructor casts it to receive row taps.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class SelectScheduleAdapter extends RecyclerView.Adapter<SelectScheduleAdapter.ViewHolderItem> {

    private Context context;
    private final ArrayList<EventData> eventList;
    private OnItemClickListener onItemClickListener;


    public SelectScheduleAdapter(ArrayList<EventData> eventList, Context context) {
        this.context = context;
        this.eventList = eventList;
        // Throws ClassCastException at construction if the context does not implement
        // OnItemClickListener.
        this.onItemClickListener = (OnItemClickListener) context;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item, parent, false);

        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderItem viewHolder, final int position) {
        EventData event = getItem(position);


        if (isNestedEvent(event)) {
            ViewUtil.showView(viewHolder.infoIcon);
        } else {
            ViewUtil.hideView(viewHolder.infoIcon);
        }

        // Project events are titled by their deliverable title, and all other types by their own
        // title.
        if (event.getEventType().equals(EventType.PROJECT.getLabel())) {
            viewHolder.titleText.setText(eventList.get(position).getDeliverableTitle());
        } else {
            viewHolder.titleText.setText(event.getTitle());
        }

        // getStartDateTime is unboxed here and below, so every event needs a non-null start time.
        viewHolder.startTimeText.setText(DateUtil.getTime(event.getStartDateTime().longValue()));

        // The day header groups rows only by comparing each with the row above. Example: Mon 9:00,
        // Mon 14:00, Tue 10:00 puts headers on rows 0 and 2 only. Same-day events separated by
        // another day each get their own header.
        if (position > 0) {
            EventData previousEvent = getItem(position - 1);

            if (!DateUtil.isSameDay(event.getStartDateTime(), previousEvent.getStartDateTime())) {
                viewHolder.dayNameText.setText(DateUtil.getDayInString(event.getStartDateTime().longValue()));
                viewHolder.dayNumberText.setText(DateUtil.getDay(event.getStartDateTime().longValue()));
                viewHolder.monthText.setText(DateUtil.getMonth(event.getStartDateTime().longValue()));
                ViewUtil.showView(viewHolder.dayNumberText, viewHolder.monthText, viewHolder.dayNameText);
            } else {
                // Uses invisibleView instead of the hideView used elsewhere for the date columns;
                // the two helpers are distinct, and the choice may affect how rows align.
                ViewUtil.invisibleView(viewHolder.dayNumberText, viewHolder.monthText, viewHolder.dayNameText);
            }
        } else {
            // The first row always has a header and explicitly re-shows the views, because a
            // recycled holder may have had them hidden.
            ViewUtil.showView(viewHolder.dayNumberText, viewHolder.monthText, viewHolder.dayNameText);
            viewHolder.dayNameText.setText(DateUtil.getDayInString(event.getStartDateTime().longValue()));
            viewHolder.dayNumberText.setText(DateUtil.getDay(event.getStartDateTime().longValue()));
            viewHolder.monthText.setText(DateUtil.getMonth(event.getStartDateTime().longValue()));
        }

        // Assignment and project events are shown at one point in time, so their end time and the
        // separator are hidden; other types need a non-null end date.
        if (event.getEventType().equals(EventType.ASSIGNMENT.getLabel()) || event.getEventType().equals(EventType.PROJECT.getLabel())) {
            ViewUtil.hideView(viewHolder.endTimeText, viewHolder.hyphenView);
        } else {
            ViewUtil.showView(viewHolder.endTimeText, viewHolder.hyphenView);
            viewHolder.endTimeText.setText(DateUtil.getTime(event.getEndDateTime()));
        }

        // getBG is passed to ContextCompat.getColor, so it must be a color resource id.
        viewHolder.typeBackground.setBackgroundColor(ContextCompat.getColor(context, event.getBG()));

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, and a null listener makes the tap do
                // nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * An event counts as nested when either its assignments or its notes are non-empty; null and
     * empty lists are treated alike.
     */
    private boolean isNestedEvent(EventData eventData) {
        return !ValidationUtil.isEmptyOrNull(eventData.getAssignments()) || !ValidationUtil.isEmptyOrNull(eventData.getNotes());
    }


    private EventData getItem(int position) {
        return this.eventList.get(position);
    }

    @Override
    public int getItemCount() {
        return this.eventList.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        View rootView, hyphenView;
        ImageView infoIcon;
        TextView startTimeText, endTimeText, dayNameText, titleText, dayNumberText, monthText;
        View typeBackground;

        ViewHolderItem(View itemView) {
            super(itemView);

            this.rootView = itemView;
            this.startTimeText = (TextView) itemView.findViewById(R.id.startTime);
            this.hyphenView = itemView.findViewById(R.id.hyphen);
            this.endTimeText = (TextView) itemView.findViewById(R.id.endTime);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.typeBackground = itemView.findViewById(R.id.bg_type);
            this.dayNameText = (TextView) itemView.findViewById(R.id.day);
            this.dayNumberText = (TextView) itemView.findViewById(R.id.left_date_1);
            this.monthText = (TextView) itemView.findViewById(R.id.left_date_2);
            this.infoIcon = (ImageView) itemView.findViewById(R.id.img_info);
        }
    }
}
