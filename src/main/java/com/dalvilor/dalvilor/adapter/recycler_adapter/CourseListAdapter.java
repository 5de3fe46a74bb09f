/*
 * Shows course names followed by one extra add row at the end. getItemCount adds one to the course
 * count, and getItemViewType gives the last position the add type. With three courses, positions 0
 * to 2 are courses and position 3 is the add row. Course taps go to the context, which the
 * constructor casts to OnItemClickListener, while taps on the add row go to the separate click
 * listener passed in.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COURSE = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private ArrayList<Course> courseList;
    private OnItemClickListener onItemClickListener;
    private View.OnClickListener clickListener;

    public CourseListAdapter(Context context, ArrayList<Course> courseList, View.OnClickListener clickListener) {
        this.courseList = courseList;
        this.context = context;
        // The context has to implement OnItemClickListener, or this cast throws ClassCastException
        // when the adapter is created.
        onItemClickListener = (OnItemClickListener) context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_COURSE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
            return new ViewHolderCourseItem(view);
        } else if(viewType == TYPE_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_course, parent, false);
            return new ViewHolderItemAdd(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolderCourseItem) {
            // Only positions below the course count reach this branch, since the last position has
            // the add type, so get(position) stays in range.
            Course course = courseList.get(position);
            ViewHolderCourseItem viewHolderItem1 = (ViewHolderCourseItem) holder;
            viewHolderItem1.titleText.setText(course.getCourseName());
            viewHolderItem1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        // Reports the position captured at bind time. Because the add row comes
                        // last, a course row's position equals its index in courseList.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        } else if(holder instanceof ViewHolderItemAdd) {
            ViewHolderItemAdd viewHolderItemAdd = (ViewHolderItemAdd) holder;
            viewHolderItemAdd.addCourseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the tap to the listener given at construction, passing along the
                    // add view that was tapped.
                    clickListener.onClick(view);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Never below one: an empty course list still shows the add row at position 0.
        return courseList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_COURSE;
        }
    }

    private class ViewHolderItemAdd extends RecyclerView.ViewHolder {

        View addCourseView;

        ViewHolderItemAdd(View view) {
            super(view);
            addCourseView = view.findViewById(R.id.add_course);
        }
    }

    private class ViewHolderCourseItem extends RecyclerView.ViewHolder {

        TextView titleText;
        View itemView;

        public ViewHolderCourseItem(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.title);
        }
    }

}
