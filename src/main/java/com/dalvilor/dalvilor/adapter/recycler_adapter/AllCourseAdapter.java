/*
 * Renders a mixed course list in which each Course's type picks its row: 1 gives a heading, 2
 * gives an add-course entry, and any other value gives a selectable course. getItemViewType maps
 * the type to a view type, onCreateViewHolder inflates a layout and holder for each view type, and
 * onBindViewHolder picks its branch by holder class, so these three must stay in step. Headings
 * and the add entry also take their text from getCourseName. Taps on a course report the adapter
 * position to OnItemClickListener, and taps on the add entry call OnAddCourseListener.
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

public class AllCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public label; nothing in this class reads it.
     */
    public static final String CANT_FIND_COURSE = "Join New Course";

    /**
     * These view type codes are returned by getItemViewType. Course type 1 maps to TYPE_HEADING
     * (1), type 2 maps to TYPE_ADD_NEW (2), and any other type maps to TYPE_COURSE (0).
     */
    private static final int TYPE_HEADING = 1;
    private static final int TYPE_COURSE = 0;
    private static final int TYPE_ADD_NEW = 2;

    private ArrayList<Course> courseList;
    private OnItemClickListener onItemClickListener;
    private OnAddCourseListener mOnAddCourseListener;
    private final Context mContext;

    public AllCourseAdapter(Context context, ArrayList<Course> courseList,
                            OnItemClickListener onItemClickListener,
                            OnAddCourseListener mOnAddCourseListener) {
        this.courseList = courseList;
        this.onItemClickListener = onItemClickListener;
        this.mOnAddCourseListener = mOnAddCourseListener;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_COURSE) {
            View itemView = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.item_spinner_course, parent, false);
            return new ViewHolderCourseItem(itemView);
        } else if (viewType == TYPE_HEADING) {
            View itemView = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.course_heading_layout, parent, false);
            return new ViewHolderItemHeading(itemView);
        } else if (viewType == TYPE_ADD_NEW) {
            View itemView = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.item_add_todo, parent, false);
            return new ViewHolderItemAddTodo(itemView);
        }
        // getItemViewType only yields the three values above, so this null return is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof ViewHolderCourseItem) {
            Course course = courseList.get(position);
            final ViewHolderCourseItem courseHolder = (ViewHolderCourseItem) holder;

            courseHolder.titleText.setText(course.getCourseName());
            courseHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is read at click time rather than taken from the
                        // bound position, so the reported index follows later moves. It can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed.
                        onItemClickListener.onItemClick(courseHolder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof ViewHolderItemHeading) {
            Course course = courseList.get(position);
            ((ViewHolderItemHeading) holder).headerText.setText(course.getCourseName());
        } else if (holder instanceof ViewHolderItemAddTodo) {
            final Course course = courseList.get(position);
            ViewHolderItemAddTodo addTodoHolder = (ViewHolderItemAddTodo) holder;
            addTodoHolder.addTodoText.setText(course.getCourseName());
            addTodoHolder.addTodoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener is called without a null check, so the adapter needs a
                    // non-null OnAddCourseListener whenever a type-2 entry is present.
                    mOnAddCourseListener.onAddCourse();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    /**
     * Callback for taps on the add-course row.
     */
    public interface OnAddCourseListener {
        void onAddCourse();
    }

    private class ViewHolderCourseItem extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleText;

        public ViewHolderCourseItem(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.title);
        }
    }

    private class ViewHolderItemHeading extends RecyclerView.ViewHolder {
        TextView headerText;

        ViewHolderItemHeading(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.header);
        }
    }

    private class ViewHolderItemAddTodo extends RecyclerView.ViewHolder {
        TextView addTodoText;

        ViewHolderItemAddTodo(View itemView) {
            super(itemView);
            addTodoText = itemView.findViewById(R.id.add_todo);
        }
    }

    /**
     * Types [1, 0, 0, 2] give the views heading, course, course, add-new.
     */
    @Override
    public int getItemViewType(int position) {
        if (courseList.get(position).getType() == 1) {
            return TYPE_HEADING;
        } else if (courseList.get(position).getType() == 2) {
            return TYPE_ADD_NEW;
        } else {
            return TYPE_COURSE;
        }
    }
}
