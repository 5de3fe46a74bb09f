/*
 * Lets the user tick several courses, reusing the contact multi-select row with its avatar hidden.
 * The selection is stored on each Course object through setSelected, so it survives recycling and
 * lives in the caller's list. getSecetedCourseIds reads it back as a comma-separated string of
 * ids.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.List;

public class CourseMultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<Course> courseList;

    public CourseMultiSelectAdapter(Context context, List<Course> courseList) {
        this.context = context;
        this.courseList = courseList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_multi_select, parent, false);
        return new ViewHolderContact(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderContact viewHolderItem = (ViewHolderContact) holder;
        final Course course = courseList.get(position);
        viewHolderItem.checkBox.setText(course.getCourseName());
        // Removing the listener first stops setChecked from writing the restored state into the
        // course this holder showed before.
        viewHolderItem.checkBox.setOnCheckedChangeListener(null);
        viewHolderItem.checkBox.setChecked(course.isSelected());

        viewHolderItem.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes straight to the captured course, which is the same object held in the
                // caller's list.
                course.setSelected(b);
            }
        });
    }


    @Override
    public int getItemCount() {
        return courseList == null ? 0: courseList.size();
    }

    private class ViewHolderContact extends RecyclerView.ViewHolder {
        ImageView userImage;
        CheckBox checkBox;

        public ViewHolderContact(View view) {
            super(view);
            userImage = view.findViewById(R.id.img_user);
            // The avatar is hidden once, when the holder is created, and no image is ever bound
            // for a course.
            ViewUtil.hideView(userImage);
            checkBox = view.findViewById(R.id.name_checkable);
        }
    }

    /**
     * Joins the ids of the selected courses in list order. Returns an empty string when the list
     * is null or empty, or when nothing is selected.
     */
    public String getSecetedCourseIds() {
        if(ValidationUtil.isEmptyOrNull(courseList)) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for(Course course: courseList) {
            if(course.isSelected()) {
                ids.append(course.get_id());
                ids.append(",");
            }
        }
        if(TextUtils.isEmpty(ids)) {
            return "";
        } else {
            // Every id was followed by a comma, so the last character is dropped: ids "a" and "b"
            // build "a,b," and return "a,b".
            return ids.toString().substring(0, ids.length() -1);
        }
    }
}
