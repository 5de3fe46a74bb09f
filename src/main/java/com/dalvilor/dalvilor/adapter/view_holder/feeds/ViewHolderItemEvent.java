/*
 * Binds an event row inside a feed list. bindItem fills the title, the start day and time, an
 * optional end time, a background colour and an info icon from an EventData. It also wires a tap
 * that opens the deliverable screen for project events and the event detail screen for every other
 * type. The views are found inside the inner container that ParentViewHolder looked up, so they
 * depend on the superclass constructor having run first.
 */
package com.dalvilor.dalvilor.adapter.view_holder.feeds;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.DeliverableDetailActivity;
import com.dalvilor.dalvilor.activity.EventDetailActivity;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class ViewHolderItemEvent extends ParentViewHolder {

    public TextView title;
    public TextView endTime;
    public TextView day;
    public View bgView;
    public TextView leftDate1;
    public TextView leftDate2;
    public TextView startTime;
    public View hyphen;
    public ImageView imageInfo;
    public LinearLayout eventLayout;

    public ViewHolderItemEvent(View itemView) {

        super(itemView);

        // Child views are looked up inside the inner R.id.itemView container
        startTime = (TextView) this.itemView.findViewById(R.id.startTime);
        hyphen = this.itemView.findViewById(R.id.hyphen);
        endTime = (TextView) this.itemView.findViewById(R.id.endTime);
        title = (TextView) this.itemView.findViewById(R.id.title);
        bgView = this.itemView.findViewById(R.id.bg_type);
        day =(TextView)this.itemView.findViewById(R.id.day);
        leftDate1 = (TextView) this.itemView.findViewById(R.id.left_date_1);
        leftDate2 = (TextView) this.itemView.findViewById(R.id.left_date_2);
        imageInfo = (ImageView) this.itemView.findViewById(R.id.img_info);
        eventLayout = (LinearLayout) this.itemView.findViewById(R.id.event);

    }

    /**
     * The context starts the detail screen and applies the transition, so it must be an
     * AppCompatActivity. Each view whose visibility depends on the event is set in both branches,
     * so recycled rows stay consistent.
     */
    public void bindItem(final Context context, final EventData event){

        if(isNestedEvent(event)){

            ViewUtil.showView(imageInfo);
        }else{
            ViewUtil.hideView(imageInfo);
        }
        // Project events show their deliverable's title instead of the event title.
        if(event.getEventType().equals(EventType.PROJECT.getLabel())){
            title.setText(event.getDeliverableTitle());
        }else{
            title.setText(event.getTitle());
        }

        startTime.setText(DateUtil.getTime(event.getStartDateTime()));

        //Date
        ViewUtil.showView(leftDate1,leftDate2,day);
        // All three date labels come from the start date-time, never from the end.
        day.setText(DateUtil.getDayInString(event.getStartDateTime()));
        leftDate1.setText(DateUtil.getDay(event.getStartDateTime()));
        leftDate2.setText(DateUtil.getMonth(event.getStartDateTime()));

        // Assignments and projects show only the start time; every other type also shows the end
        // time after the hyphen.
        if(event.getEventType().equals(EventType.ASSIGNMENT.getLabel()) ||
                event.getEventType().equals(EventType.PROJECT.getLabel())){
            ViewUtil.hideView(endTime,hyphen);

        }else{
            ViewUtil.showView(endTime,hyphen);
            endTime.setText(DateUtil.getTime(event.getEndDateTime()));
        }
        // getBG supplies a colour resource id, which is resolved against the context here.
        bgView.setBackgroundColor(ContextCompat.getColor(context, event.getBG()));

        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // For projects, the event id and title are passed as the project. The
                // deliverable's id, title and description go under "id", "name" and "desc", the
                // notify-before value under "alert", and the start time as "due". Other types send
                // the title, id, type label and start date.
                if(event.getEventType().equals(EventType.PROJECT.getLabel())) {
                    intent = new Intent(context, DeliverableDetailActivity.class);
                    intent.putExtra("projectId", event.getId());
                    intent.putExtra("projectName", event.getTitle());

                    intent.putExtra("id", event.getDeliverableId());
                    intent.putExtra("name", event.getDeliverableTitle());
                    intent.putExtra("desc", event.getDeliverableDescription());

                    intent.putExtra("alert", event.getNotifyBefore());
                    intent.putExtra("due", event.getStartDateTime());
                }else{
                    intent = new Intent(context, EventDetailActivity.class);
                    intent.putExtra("title", event.getTitle());
                    intent.putExtra("id", event.getId());
                    intent.putExtra("type", event.getEventType());
                    intent.putExtra("date", event.getStartDateTime());
                }
                context.startActivity(intent);
                ((AppCompatActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);

            }
        });

    }

    /**
     * An event counts as nested, and so shows the info icon, when it has any assignments or any
     * notes.
     */
    private boolean isNestedEvent(EventData event){

        return !ValidationUtil.isEmptyOrNull(event.getAssignments()) ||
                !ValidationUtil.isEmptyOrNull(event.getNotes());
    }

    class MyClickListner implements View.OnClickListener{

        private EventData eventData;
        public MyClickListner(EventData event){
            eventData = event;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
