/*
 * Shows project assignees as a row of profile thumbnails from item_assignee. Each bind either
 * loads the thumbnail or falls back to the default icon. Tapping the thumbnail opens
 * MyProfileActivity with the assignee's id and full name as the "id" and "title" extras. A null
 * list counts as empty.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.pojo.response.project.Assignee;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class AssigneeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Assignee> assignees;
    private Context context;

    public AssigneeAdapter(Context context, List<Assignee> assignees) {
        this.assignees = assignees;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.item_assignee, parent, false);
        return new ViewHolderTag(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds ViewHolderTag.
        ViewHolderTag viewHolder = (ViewHolderTag) holder;

        final Assignee assignee = assignees.get(position);

        // Without a profile image no load starts, so the view shows the default icon.
        if (assignee.getProfileImage() != null) {
            GlideImageLoadingUtil.loadImage(context, assignee.getProfileImage().getThumbnail(), viewHolder.thumbnailImage, R.drawable.user_default_icon);
        } else {
            viewHolder.thumbnailImage.setImageResource(R.drawable.user_default_icon);
        }
        viewHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads getPersonal() at click time, so the assignee needs personal
                // details set when the thumbnail is tapped.
                Intent intent = new Intent(context, MyProfileActivity.class);
                intent.putExtra("id", assignee.getId());
                intent.putExtra("title", assignee.getPersonal().getFullName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list makes it show as empty instead of throwing.
        return assignees == null ? 0 : assignees.size();
    }

    private class ViewHolderTag extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;

        ViewHolderTag(View view) {
            super(view);
            thumbnailImage = view.findViewById(R.id.thumbnail);
        }
    }
}
