/*
 * Backs a ListView of pending friend requests, giving each row a name, a thumbnail, and accept and
 * reject buttons from item_pending. Rows are recycled through a ViewHolder kept in the view's tag.
 * Each bind rewrites the text and image and installs fresh click listeners. A button press passes
 * the friend's id and the row position to the FriendRequestListener given at construction, and the
 * adapter itself leaves its list unchanged.
 */
package com.dalvilor.dalvilor.adapter.list_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.listener.FriendRequestListener;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class PendingFriendListAdapter extends BaseAdapter {

    private final List<TableFriend> userList;
    private final LayoutInflater inflater;
    private Context context;
    private FriendRequestListener mFriendRequestListener;

    public PendingFriendListAdapter(Context context, List<TableFriend> userList, FriendRequestListener mFriendRequestListener) {
        this.userList = userList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mFriendRequestListener = mFriendRequestListener;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public TableFriend getItem(int i) {
        return userList.get(i);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pending, null);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.userImage = convertView.findViewById(R.id.img_user);
            holder.acceptButton = convertView.findViewById(R.id.accept);
            holder.rejectButton = convertView.findViewById(R.id.reject);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and image are rewritten on every bind, so a recycled row shows no data from its
        // previous friend.
        holder.nameText.setText(getItem(position).getFullName());
        // With an empty thumbnail the ImageView shows the default icon.
        if (!TextUtils.isEmpty(getItem(position).getImageThumbnail())) {
            GlideImageLoadingUtil.loadImage(context, getItem(position).getImageThumbnail(), holder.userImage, R.drawable.user_default_icon);
        } else {
            holder.userImage.setImageResource(R.drawable.user_default_icon);
        }
        // Setting new listeners replaces those from a recycled row's previous bind, so each button
        // acts on the position bound last. The null checks let the adapter be built without a
        // listener, in which case presses do nothing.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFriendRequestListener != null) {
                    mFriendRequestListener.onAccept(getItem(position).get_id(), position);
                }
            }
        });
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFriendRequestListener != null) {
                    mFriendRequestListener.onReject(getItem(position).get_id(), position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's cached views. Accept and reject are plain TextViews that act as buttons
     * through their click listeners.
     */
    static class ViewHolder {
        TextView nameText;
        TextView  acceptButton;
        TextView rejectButton;
        ImageView userImage;
    }
}
