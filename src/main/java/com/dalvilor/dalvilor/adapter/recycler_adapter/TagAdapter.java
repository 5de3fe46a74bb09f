/*
 * Shows tagged friends as rows with an avatar, a name and a remove button. Tapping the avatar
 * opens MyProfileActivity with the friend's id and name as extras. Tapping remove notifies the
 * TagListener, deletes the entry from the caller's own list and rebinds all rows. When auto-select
 * is on, the signed-in user's own entry cannot be removed.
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
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.listener.tag_listener.TagListener;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TableFriend> tagList;
    private Context context;
    /**
     * The signed-in user's id is read once at construction from shared preferences, with "" as the
     * default when none is stored.
     */
    private final String mUserId;
    private final TagListener tagListener;
    /**
     * When true, the entry matching mUserId is protected from removal.
     */
    private boolean mAutoSelectUser;

    public TagAdapter(List<TableFriend> tagList, TagListener tagListener, Context context, boolean autoSelectUser) {
        this.tagList = tagList;
        this.tagListener = tagListener;
        this.context = context;
        mUserId = MySharedPreference.getInstance(context).getUserId("");
        this.mAutoSelectUser = autoSelectUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_member, parent, false);
        return new ViewHolderTag(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderTag viewHolder = (ViewHolderTag) holder;
        final TableFriend friend = tagList.get(position);
        viewHolder.nameText.setText(friend.getFullName());
        // The default user icon is passed to the image loader along with the friend's thumbnail.
        GlideImageLoadingUtil.loadImage(context, friend.getImageThumbnail(), viewHolder.thumbnailImage, R.drawable.user_default_icon);
        viewHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(context, MyProfileActivity.class);
                profileIntent.putExtra("id", friend.get_id());
                profileIntent.putExtra("title", friend.getFullName());
                context.startActivity(profileIntent);
            }
        });
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is protected only when it is the current user's own id and auto-select
                // is enabled.
                boolean isMyId = tagList.get(position).get_id().equals(mUserId) && mAutoSelectUser;
                // With no listener attached, the remove button does nothing for any row.
                if (tagListener != null && !isMyId) {
                    tagListener.onTagRemoved(tagList.get(position).get_id());
                    // This removes the entry from the list the caller passed in. The full rebind
                    // that follows refreshes the positions captured by the other rows' handlers.
                    tagList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return tagList == null ? 0 : tagList.size();
    }

    private class ViewHolderTag extends RecyclerView.ViewHolder {
        ImageView removeButton, thumbnailImage;
        TextView nameText;

        ViewHolderTag(View view) {
            super(view);
            removeButton = view.findViewById(R.id.cross);
            thumbnailImage = view.findViewById(R.id.thumbnail);
            nameText = view.findViewById(R.id.name);
        }
    }

}
