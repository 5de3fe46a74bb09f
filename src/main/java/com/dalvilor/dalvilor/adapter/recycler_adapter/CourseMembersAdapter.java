/*
 * Lists course members, each with a thumbnail and full name. Tapping either the image or the name
 * opens MyProfileActivity for that user, passing the user id as "id" and the full name as "title".
 * A null list shows no rows.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class CourseMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<User> assignees;
    private Context context;

    public CourseMembersAdapter(Context context, List<User> assigneesList) {
        this.assignees = assigneesList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_member, parent, false);
        return new ViewHolderTag(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderTag tag = (ViewHolderTag) holder;
        final User user = assignees.get(position);
        // Users with no profile image get the default icon set directly, without going through the
        // loader.
        if(user.getProfileImage() != null){
            GlideImageLoadingUtil.loadImage(context, user.getProfileImage().getThumbnail(), tag.thumbnailImage, R.drawable.user_default_icon);
        } else {
            tag.thumbnailImage.setImageResource(R.drawable.user_default_icon);
        }
        // Each user must have a personal record, because its full name is read here and again in
        // both profile intents.
        tag.nameText.setText(user.getPersonal().getFullName());
        tag.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both click listeners build the same intent. The user is captured at each bind,
                // so a recycled holder opens the profile of the user it currently shows.
                Intent intent = new Intent(context, MyProfileActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("title", user.getPersonal().getFullName());
                context.startActivity(intent);
            }
        });

        tag.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyProfileActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("title", user.getPersonal().getFullName());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        if(assignees != null) {
            return assignees.size();
        } else {
            return 0;
        }
    }

    private class ViewHolderTag extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        TextView nameText;


        ViewHolderTag(View view) {
            super(view);
            thumbnailImage = view.findViewById(R.id.thumbnail);
            nameText = view.findViewById(R.id.name);
        }
    }

}
