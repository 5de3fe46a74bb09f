/*
 * Binds course search results to course_item rows, unwrapping each CourseSearch hit through
 * get_source() into the Course it holds. Each row shows the course name, a comma-joined code and
 * tag line, and up to two subscriber thumbnails with a "+N" badge for the rest. A tap opens
 * CourseDetailActivity for that course. The Context given to the constructor loads images and
 * starts the activity, and the tap handler casts it to AppCompatActivity, so it must be an
 * activity of that type.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.CourseDetailActivity;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.search.CourseSearch;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.List;

public class CourseSearchMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds search hits rather than bare courses; every read goes through get_source(), both when
     * binding and when a row is tapped.
     */
    private List<CourseSearch> courses;
    private Context context;

    public CourseSearchMainAdapter(Context context, List<CourseSearch> courses) {
        this.courses = courses;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);
        return new ViewHolderDeliverable(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each hit's get_source() is expected to be non-null, since its fields are read right
        // away.
        final Course course = courses.get(position).get_source();
        final ViewHolderDeliverable viewHolder = (ViewHolderDeliverable) holder;
        viewHolder.courseNameText.setText(course.getCourseName());
        viewHolder.courseCodeText.setText(getAllItems(course));
        // A null or empty subscriber list becomes zero, so the zero branch reads nothing from it.
        // With 4 subscribers, the default branch shows two thumbnails and "+2".
        int count = ValidationUtil.isEmptyOrNull(course.getSubscribers()) ?
                0 : course.getSubscribers().size();
        // Each branch resets the visibility of the badge layout and both thumbnails, because a
        // recycled row may keep the state of a previously bound course.
        switch (count) {
            case 0:
                ViewUtil.invisibleView(viewHolder.thumbnailLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                break;
            case 1:
                ViewUtil.showView(viewHolder.thumbnail);
                ViewUtil.hideView(viewHolder.thumbnailLayout, viewHolder.secondThumbnail);
                // A subscriber without a profile image passes a null thumbnail, so the
                // default icon is used for it.
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(0).getProfileImage() == null ? null
                                : course.getSubscribers().get(0).getProfileImage().getThumbnail(),
                        viewHolder.thumbnail, R.drawable.user_default_icon);
                break;
            case 2:
                ViewUtil.hideView(viewHolder.thumbnailLayout);
                ViewUtil.showView(viewHolder.thumbnail, viewHolder.secondThumbnail);
                // In the two-subscriber and overflow cases, the first two subscribers fill the two
                // slots in order, each with the same missing-image guard as the single case.
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(0).getProfileImage() == null ? null
                                : course.getSubscribers().get(0).getProfileImage().getThumbnail(),
                        viewHolder.thumbnail, R.drawable.user_default_icon);
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(1).getProfileImage() == null ? null
                                : course.getSubscribers().get(1).getProfileImage().getThumbnail(),
                        viewHolder.secondThumbnail, R.drawable.user_default_icon);
                break;
            default:
                ViewUtil.showView(viewHolder.thumbnailLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                viewHolder.countText.setText("+" + (count - 2));
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(0).getProfileImage() == null ? null
                                : course.getSubscribers().get(0).getProfileImage().getThumbnail(),
                        viewHolder.thumbnail, R.drawable.user_default_icon);
                GlideImageLoadingUtil.loadImage(context, course.getSubscribers().get(1).getProfileImage() == null ? null
                                : course.getSubscribers().get(1).getProfileImage().getThumbnail(),
                        viewHolder.secondThumbnail, R.drawable.user_default_icon);
                break;

        }
        // The tap looks up the hit again at the position captured during binding and reads the
        // course from the list at click time.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                Course course = courses.get(position).get_source();
                // The detail screen is launched with the action "subscribe_course", the course
                // name under "title" and its id under "id".
                intent.setAction("subscribe_course");
                intent.putExtra("title", course.getCourseName());
                intent.putExtra("id", course.get_id());
                // The transition override comes right after startActivity so that it applies to
                // this launch; the cast fails if the Context is not an AppCompatActivity.
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis,
                        R.anim.zero_to_nhunder_x_axis);
            }
        });
    }

    /**
     * Joins course code, unique code and tags with ", ", leaving out an empty course code or empty
     * tags. For example, an empty code, unique code "U7" and tags "java" give "U7, java".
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
     * Caches the views of an inflated course_item row once, so each bind only sets text,
     * visibility and images.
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
