/*
 * Holds the child views of one row in the message tab list and fills them from a
 * MessageTabListItem. The constructor looks each view up once by id, and bindItem then writes the
 * name, recent message, time span, unread badge, thumbnail, presence dot and group-type label.
 * Every branch in bindItem sets both the shown and the hidden state, so a recycled row never keeps
 * the badge, dot or label of the item it showed before.
 */
package com.dalvilor.dalvilor.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class MessageTabViewHolder extends RecyclerView.ViewHolder {

    TextView nameText;
    TextView recentMessageText;
    TextView timeText;
    TextView countText;
    ImageView thumbnailImage;
    View statusIndicator;
    TextView groupTypeText;

    public MessageTabViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.name);
        recentMessageText = (TextView) itemView.findViewById(R.id.text);
        timeText = (TextView) itemView.findViewById(R.id.time);
        countText = (TextView) itemView.findViewById(R.id.count);
        thumbnailImage = (ImageView) itemView.findViewById(R.id.img_user);
        statusIndicator = itemView.findViewById(R.id.status);
        groupTypeText = (TextView) itemView.findViewById(R.id.groupType);
    }

    public void bindItem(Context ctx, MessageTabListItem item) {
        nameText.setText(item.getName());
        recentMessageText.setText(item.getRecentMessage());
        timeText.setText(item.getTimeSpan());
        // The badge appears only for counts above zero: a count of 3 shows "3", while 0 or a
        // negative count hides it with GONE, so it takes no layout space.
        if(item.getCount()>0){
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(item.getCount()));
        }else {
            countText.setVisibility(View.GONE);
        }
        // The placeholder drawable follows the chat kind: the group icon for group chats and the
        // user icon otherwise.
        GlideImageLoadingUtil.loadImage(ctx,item.getThumbnailUrl(),thumbnailImage,item.isGroupChat()?R.drawable.group_default_icon:R.drawable.user_default_icon);

        // Group chats never show the presence dot; for other chats the dot follows isOnline.
        if(item.isGroupChat()){
            ViewUtil.invisibleView(statusIndicator);
        }else {
            if(item.isOnline())
                ViewUtil.showView(statusIndicator);
            else
                ViewUtil.invisibleView(statusIndicator);
        }

        // The study-group test compares the stored group type with the enum's ordinal and runs
        // before isGroupChat, so an item matching both gets the study group label. Other group
        // chats get the group chat label, and non-group rows hide the label.
        if(item.getGroupType() == GroupType.STUDY_GROUP.ordinal()){
            ViewUtil.showView(groupTypeText);
            groupTypeText.setText(R.string.study_group);
        }else if(item.isGroupChat()){
            ViewUtil.showView(groupTypeText);
            groupTypeText.setText(R.string.group_chat);
        }else {
            ViewUtil.invisibleView(groupTypeText);
        }

    }
}
