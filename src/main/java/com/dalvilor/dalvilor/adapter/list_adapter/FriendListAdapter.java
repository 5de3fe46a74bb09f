/*
 * Backs a ListView of friends from a TableFriend list, showing each friend's full name and
 * thumbnail in the item_contact layout. getView inflates a row only when no recycled view is
 * given, and caches the row's two views in a ViewHolder stored as the view's tag. Recycled rows
 * are then rebound in place. The list is held by reference, not copied, so changes made to it show
 * once the adapter is notified.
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
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private final List<TableFriend> userList;
    private final LayoutInflater inflater;
    private Context context;

    public FriendListAdapter(Context context, List<TableFriend> userList) {
        this.userList = userList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public TableFriend getItem(int position) {
        return userList.get(position);
    }

    /**
     * Every row reports id 0, so the ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contact, null);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.userImage = convertView.findViewById(R.id.img_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text and image are set on every call, including on recycled rows, so nothing from an
        // earlier friend stays visible.
        holder.nameText.setText(getItem(position).getFullName());
        // With an empty thumbnail no load starts and the default icon is shown instead.
        if (!TextUtils.isEmpty(getItem(position).getImageThumbnail())) {
            GlideImageLoadingUtil.loadImage(context, getItem(position).getImageThumbnail(), holder.userImage, R.drawable.user_default_icon);
        } else {
            holder.userImage.setImageResource(R.drawable.user_default_icon);
        }
        return convertView;
    }

    /**
     * Caches the name and image views of one row and is stored as that row's tag.
     */
    static class ViewHolder {
        TextView nameText;
        ImageView userImage;
    }
}
