/*
 * Binds a chat group row in a feed. It shows the last message, the group image and name, and the
 * number of active members. On a tap it decides whether the signed-in user opens the group's chat
 * or goes to the join screen. bindItem reads the user id from MySharedPreference and stores it,
 * with the membership flag, in fields that the click listener and getItemFromModel read later.
 * getItemFromModel turns the Group into a MessageTabListItem, whose fields launchChatActivity
 * copies into the ChatActivity intent.
 */
package com.dalvilor.dalvilor.adapter.view_holder.feeds;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.JoinGroupActivity;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.chat.MessageTabListItem;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class ViewHolderItemGroup extends ParentViewHolder {

    private ImageView groupImage;
    private TextView groupName;
    private TextView members;
    private View groupView;
    private boolean isMeActive;
    private String mUserId;


    public ViewHolderItemGroup(View itemView) {
        super(itemView);
        // Child views are looked up inside the inner R.id.itemView container
        groupName = (TextView) this.itemView.findViewById(R.id.group_name);
        members = (TextView) this.itemView.findViewById(R.id.members);
        // Replaces the time view that the superclass found on the root with the one inside the
        // inner container.
        time = (TextView) this.itemView.findViewById(R.id.time);
        groupImage = (ImageView) this.itemView.findViewById(R.id.img_group);
        groupView = this.itemView.findViewById(R.id.group_view);
    }


    public void bindItem(final Context context, final String groupId, final Group group,String lastMessage) {

        mUserId = MySharedPreference.getInstance(context).getUserId("");
        // The message line is set before the null check, so a row with no group still shows or
        // hides it.
        if(TextUtils.isEmpty(lastMessage)) {
            ViewUtil.hideView(message);
        }else{
            ViewUtil.showView(message);
            message.setText(lastMessage);
        }

        if(group == null) return;
        // The id is written into the passed Group because the chat launch reads it back from the
        // model later.
        group.setId(groupId);

        if (!TextUtils.isEmpty(group.getDetails().getImage())) {
           GlideImageLoadingUtil.loadThumbnail(context,group.getDetails().getImage(),groupImage);
        } else {
            groupImage.setImageDrawable(null);
        }
        groupName.setText(group.getDetails().getName());

        int membersCount = ChatMessageUtil.getActiveMemberCount(group.getMembers());
        // A count of zero uses the no_member string. Otherwise the plural resource gets the count
        // as both the quantity and the format argument; for example, 3 selects the plural form and
        // fills in 3.
        String memberCountString = membersCount == 0 ? context.getString(R.string.no_member) :
      context.getResources().getQuantityString(R.plurals.members,membersCount,membersCount);

        members.setText(memberCountString);
        // The user counts as active only when listed in the members map and not marked exited. An
        // exited member is sent to the join screen, just like a non-member.
        isMeActive = (group.getMembers().get(mUserId) != null) && !(group.getMembers().get(mUserId)).isExited();
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMeActive) {
                    launchChatActivity(group, context);
                } else {
                    Intent intent = new Intent(context, JoinGroupActivity.class);
                    // The join screen receives the row's adapter position and the group id.
                    intent.putExtra("position", getAdapterPosition());
                    intent.putExtra("_id", groupId);
                    context.startActivity(intent);
                }

            }
        });
    }

    private void launchChatActivity(Group group, Context context) {

        MessageTabListItem item = getItemFromModel(group);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("GROUP_ID", item.getId());
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("IS_GROUP", item.isGroupChat());
        if(!item.isGroupChat()) {
            intent.putExtra("RECIPIENT_ID", item.getRecipientId());
        }
        context.startActivity(intent);
        ((AppCompatActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);
    }

    private MessageTabListItem getItemFromModel(Group group){

        MessageTabListItem item = new MessageTabListItem();
        item.setId(group.getId());
        item.setRecentMessage(group.getLastMsg());
        item.setTime(group.getLastMsgTime());


        // A personal chat shows the other participant: user2 if the signed-in user created the
        // chat, otherwise user1. Only personal chats get a recipient id, which launchChatActivity
        // then passes on.
        if(group.isPersonalChat()) {
            if(mUserId.equals(group.getCreatedBy())){
                item.setName(group.getDetails().getUser2Name());
                item.setThumbnailUrl(group.getDetails().getUser2Image());
                item.setRecipientId(group.getDetails().getUser2Id());
            }else{
                item.setName(group.getDetails().getUser1Name());
                item.setThumbnailUrl(group.getDetails().getUser1Image());
                item.setRecipientId(group.getDetails().getUser1Id());
            }
            item.setGroupChat(false);
        }
        else {

            item.setName(group.getDetails().getName());
            item.setThumbnailUrl(group.getDetails().getImage());
            item.setGroupChat(true);
        }
        return item;
    }
}
