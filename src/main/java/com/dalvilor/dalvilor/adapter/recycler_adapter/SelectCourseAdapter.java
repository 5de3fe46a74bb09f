/*
 * Shows courses as radio-button rows whose checked state mirrors each Course's isSelected flag. A
 * tap only reports the row's position to the OnItemClickListener; the adapter never changes
 * selection itself. To reflect a new selection, the caller has to update the Course flags and
 * notify the adapter.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;

import java.util.List;

public class SelectCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Course> courseList;
    private OnItemClickListener mOnItemClickListener;

    public SelectCourseAdapter(Context context, List<Course> courseList, OnItemClickListener onItemClickListener) {
        this.courseList = courseList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_course_item, parent, false);
        return new ViewHolderContact(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderContact viewHolderContact = (ViewHolderContact) holder;
        Course item = this.courseList.get(position);

        viewHolderContact.courseNameRadio.setText(item.getCourseName());
        // Setting the checked state on every bind overrides whatever a recycled radio button
        // showed for an earlier course.
        viewHolderContact.courseNameRadio.setChecked(item.isSelected());
        // The position passed is the one captured at bind time, so it matches the row only until
        // items are inserted or removed without a rebind.
        viewHolderContact.courseNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is tolerated, and the tap then has no effect.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return this.courseList == null ? 0 : this.courseList.size();
    }

    private class ViewHolderContact extends RecyclerView.ViewHolder {
        RadioButton courseNameRadio;

        ViewHolderContact(View itemView) {
            super(itemView);
            this.courseNameRadio = (RadioButton) itemView.findViewById(R.id.txt_course_name);
        }
    }
}
