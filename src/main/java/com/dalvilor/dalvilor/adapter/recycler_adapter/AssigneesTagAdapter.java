/*
 * Shows chosen assignees as removable tags from layout_member, each with a name, a thumbnail and a
 * cross icon. Tapping the thumbnail opens MyProfileActivity with the friend's id and name as the
 * "id" and "title" extras. Tapping the cross reports the friend's id to the TagListener. It then
 * removes the entry from the list the adapter shares with its caller and rebinds all rows.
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
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class AssigneesTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TableFriend> tagList;
    /**
     * When this is null, cross taps do nothing: there is no callback and no removal.
     */
    private final TagListener tagListener;
    private Context context;

    public AssigneesTagAdapter(List<TableFriend> tagList, TagListener tagListener,
                               Context context) {
        this.tagList = tagList;
        this.tagListener = tagListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.layout_member, parent, false);
        return new ViewHolderTag(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolderTag viewHolder = (ViewHolderTag) holder;

        final TableFriend tableFriend = tagList.get(position);

        viewHolder.nameText.setText(tableFriend.getFullName());
        GlideImageLoadingUtil.loadImage(context, tableFriend.getImageThumbnail(),
                viewHolder.thumbnailImage, R.drawable.user_default_icon);
        viewHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyProfileActivity.class);
                intent.putExtra("id", tableFriend.get_id());
                intent.putExtra("title", tableFriend.getFullName());
                context.startActivity(intent);
            }
        });
        viewHolder.crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagListener != null) {
                    // The id is read before remove, because after removal that position holds the
                    // next friend.
                    tagListener.onTagRemoved(tagList.get(position).get_id());
                    tagList.remove(position);
                    // notifyDataSetChanged rebinds every visible row, so each row's captured
                    // position is refreshed after the shift. Removing index 1 from [A, B, C]
                    // leaves [A, C], and C's row is rebound with position 1.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tagList == null ? 0 : tagList.size();
    }

    private class ViewHolderTag extends RecyclerView.ViewHolder {
        ImageView crossImage;
        TextView nameText;
        ImageView thumbnailImage;

        ViewHolderTag(View itemView) {
            super(itemView);
            crossImage = itemView.findViewById(R.id.cross);
            thumbnailImage = itemView.findViewById(R.id.thumbnail);
            nameText = itemView.findViewById(R.id.name);
        }
    }
}
