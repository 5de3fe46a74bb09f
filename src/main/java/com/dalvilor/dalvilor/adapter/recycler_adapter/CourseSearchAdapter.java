/*
 * Binds a list of courses to course_item rows in a RecyclerView. Each row shows the course name, a
 * comma-joined line of codes and tags, and up to two subscriber thumbnails with a "+N" badge for
 * the rest. onCreateViewHolder inflates a row and caches its views in ViewHolderDeliverable, and
 * onBindViewHolder fills those cached views for one position. Row taps are reported by position to
 * the Context passed to the constructor, so that Context must implement OnItemClickListener.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.List;

public class CourseSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by both onBindViewHolder and getItemCount; the adapter keeps the caller's
     * reference, so changes to it appear only after the caller notifies the adapter.
     */
    private List<Course> courses;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CourseSearchAdapter(Context context, List<Course> courses) {
        this.courses = courses;
        this.context = context;
        // The cast throws ClassCastException when the Context does not implement
        // OnItemClickListener, so the hosting screen must implement it.
        onItemClickListener = (OnItemClickListener) context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);
        return new ViewHolderDeliverable(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Course course = courses.get(position);
        final ViewHolderDeliverable viewHolder = (ViewHolderDeliverable) holder;
        viewHolder.courseNameText.setText(course.getCourseName());
        viewHolder.courseCodeText.setText(getAllItems(course));
        // A null or empty subscriber list counts as zero, so the zero branch below never touches
        // the list. For example, 5 subscribers fall to the default branch, which shows the first
        // two thumbnails and the badge "+3".
        int count = ValidationUtil.isEmptyOrNull(course.getSubscribers()) ?
                0 : course.getSubscribers().size();
        // Rows are recycled, so each branch sets the visibility of the badge layout and both
        // thumbnails again rather than relying on what an earlier bind left behind.
        switch (count) {
            case 0:
                ViewUtil.invisibleView(viewHolder.thumbnailLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                break;
            case 1:
                ViewUtil.showView(viewHolder.thumbnail);
                ViewUtil.hideView(viewHolder.thumbnailLayout, viewHolder.secondThumbnail);
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(0).getProfileImage().getThumbnail(),
                        viewHolder.thumbnail, R.drawable.user_default_icon);
                break;
            case 2:
                ViewUtil.hideView(viewHolder.thumbnailLayout);
                ViewUtil.showView(viewHolder.thumbnail, viewHolder.secondThumbnail);
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(0).getProfileImage().getThumbnail(),
                        viewHolder.thumbnail, R.drawable.user_default_icon);
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(1).getProfileImage().getThumbnail(),
                        viewHolder.secondThumbnail, R.drawable.user_default_icon);
                break;
            default:
                ViewUtil.showView(viewHolder.thumbnailLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                viewHolder.countText.setText("+" + (count - 2));
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(0).getProfileImage().getThumbnail(),
                        viewHolder.thumbnail, R.drawable.user_default_icon);
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(1).getProfileImage().getThumbnail(),
                        viewHolder.secondThumbnail, R.drawable.user_default_icon);
                break;

        }
        // The listener captures the position passed to this bind, so a tap reports that bind-time
        // index rather than re-reading the holder's current position.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Builds the second text line from course code, unique code and tags joined by ", ", skipping
     * the code and the tags when they are empty; the unique code is always appended. For example,
     * code "CS101", unique code "U7" and empty tags give "CS101, U7".
     */
    private String getAllItems(Course course) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(course.getCourseCode())) {
            stringBuilder.append(course.getCourseCode());
            stringBuilder.append(", ");
        }
        stringBuilder.append(course.getCourseUniqueCode());
        if (!TextUtils.isEmpty(course.getTags())) {
            stringBuilder.append(", ");
            stringBuilder.append(course.getTags());
        }
        return stringBuilder.toString();
    }


    @Override
    public int getItemCount() {
        return courses.size();
    }


    /**
     * Holds the row views, looked up once per inflated row, so binding does not repeat
     * findViewById; thumbnail1 is the second avatar and rl is the layout shown only in the
     * overflow case.
     */
    private class ViewHolderDeliverable extends RecyclerView.ViewHolder {
        View rootView;
        TextView courseNameText;
        TextView courseCodeText;
        TextView countText;
        ImageView thumbnail;
        ImageView secondThumbnail;
        RelativeLayout thumbnailLayout;

        ViewHolderDeliverable(View itemView) {
            super(itemView);
            rootView = itemView;
            courseNameText = (TextView) itemView.findViewById(R.id.txt_course_name);
            courseCodeText = (TextView) itemView.findViewById(R.id.txt_course_code);
            countText = (TextView) itemView.findViewById(R.id.txt_count);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            secondThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail1);
            thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }
}
