/*
 * Lists a group's members behind a fixed add-participant row at position 0, so each member's
 * adapter position is one more than its index in the member list. The current user's id is read
 * from shared preferences at construction and compared with each member's id. That comparison
 * labels rows ("You", "Admin", "You : Admin") and decides whether the current user is an admin.
 * Admin status controls whether the add row is shown and whether a member's action dialog offers
 * removal. Dialog choices are dispatched by position: view profile, chat through the listener
 * passed in, or removal through the context, which must implement OnRemoveMemberListener and be an
 * AppCompatActivity.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.SelectUserActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.GroupMemberActionDialog;
import com.dalvilor.dalvilor.listener.DialogItemClickListener;
import com.dalvilor.dalvilor.listener.OnMessageButtonClickListener;
import com.dalvilor.dalvilor.listener.OnRemoveMemberListener;
import com.dalvilor.dalvilor.pojo.response.group.Member;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ADD_PARTICIPANT = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * The KEY_ values serve both as indexes into the member_action_list string array and as the
     * positions the dialog reports; this works because every action subset built below keeps view,
     * message and remove in that order from index 0.
     */
    private static final int KEY_VIEW = 0;
    private static final int KEY_MESSAGE = 1;
    private static final int KEY_REMOVE = 2;
    private List<Member> members;
    private OnRemoveMemberListener onRemoveMemberListener;
    private OnMessageButtonClickListener mOnMessageButtonClickListener;
    private Context context;
    private String mUserId;
    private final String groupId;
    public ParticipantsAdapter(Context context, String groupId, List<Member> members, OnMessageButtonClickListener onMessageButtonClickListener) {
        this.groupId = groupId;
        this.members = members;
        this.context = context;
        // The context is cast at construction, so a context that does not implement
        // OnRemoveMemberListener fails immediately with ClassCastException.
        onRemoveMemberListener = (OnRemoveMemberListener)context;
        this.mOnMessageButtonClickListener = onMessageButtonClickListener;
        // The user id is read once; isMe and meAdmin compare every member against this value.
        mUserId = MySharedPreference.getInstance(context).getUserId("");
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM gets the add-participant layout, which only position
        // 0 requests.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contact, parent, false);
            return new ViewHolderItem1(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_participant, parent, false);
            return new ViewHolderAddParticipant(view);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderAddParticipant) {
            ViewHolderAddParticipant itemHolder = (ViewHolderAddParticipant) holder;
            // Non-admins get the row hidden, and the early return means no click listener is
            // attached for them.
            if (!meAdmin()) {
                ViewUtil.hideView(itemHolder.addParticipant);
                return;
            }
            ViewUtil.showView(itemHolder.addParticipant);
            itemHolder.addParticipant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collects the ids of all current members and sends them as "memberIds";
                    // request code 1 means the selection result comes back to the hosting
                    // activity.
                    ArrayList<String> ids = new ArrayList<>();
                    for (Member member : members) {
                        ids.add(member.getUserInfo().getId());
                    }
                    Intent intent = new Intent(context, SelectUserActivity.class);
                    intent.putExtra("title", context.getString(R.string.add_members));
                    intent.putExtra("INTENT_AUTO_SELECT_CURRENT_USER", true);
                    intent.putExtra("memberIds", ids);
                    ((AppCompatActivity) context).startActivityForResult(intent, 1);
                    ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                }
            });
        }
        else {
            final ViewHolderItem1 itemHolder = (ViewHolderItem1) holder;
            final Member member = getItem(position);
            // The checks run from most to least specific: self and admin, then self, then admin.
            // Any other member gets the label hidden, which also clears a label left on a recycled
            // row.
            if (isMe(member.getUserInfo().getId()) && member.getUserRole().equals("admin")) {
                itemHolder.statusLabel.setText("You : Admin");
                ViewUtil.showView(itemHolder.statusLabel);
            }
            else if (isMe(member.getUserInfo().getId())) {
                itemHolder.statusLabel.setText("You");
                ViewUtil.showView(itemHolder.statusLabel);
            }
            else if (member.getUserRole().equals("admin")) {
                itemHolder.statusLabel.setText("Admin");
                ViewUtil.showView(itemHolder.statusLabel);
            }
            else {
                ViewUtil.hideView(itemHolder.statusLabel);
            }
            itemHolder.nameText.setText(member.getUserInfo().getPersonal().getFullName());
            // The default icon is set explicitly when there is no profile image, so a recycled row
            // cannot keep showing the previous member's picture.
            if (member.getUserInfo().getProfileImage() != null) {
                // loading icon using Glide library
                GlideImageLoadingUtil.loadImage(context, member.getUserInfo().getProfileImage().getThumbnail(), itemHolder.userImage, R.drawable.user_default_icon);
            }
            else {
                itemHolder.userImage.setImageResource(R.drawable.user_default_icon);
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries 1 and 2 get the member's full name appended, so the message and
                    // remove actions read as the base label followed by that name.
                    String[] labels = context.getResources().getStringArray(R.array.member_action_list);
                    labels[1] = labels[1] + member.getUserInfo().getPersonal().getFullName();
                    labels[2] = labels[2] + member.getUserInfo().getPersonal().getFullName();
                    // Viewing your own row offers only view; an admin viewing someone else gets
                    // view, message and remove; anyone else gets view and message.
                    String[] items = null;
                    if (isMe(member.getUserInfo().getId())) {
                        items = new String[]{labels[KEY_VIEW]};
                    }
                    else if (meAdmin()) {
                        items = new String[] {labels[KEY_VIEW], labels[KEY_MESSAGE], labels[KEY_REMOVE]};
                    }
                    else {
                        items = new String[] {labels[KEY_VIEW], labels[KEY_MESSAGE]};
                    }
                    GroupMemberActionDialog dialog = new GroupMemberActionDialog(context, items, 0, new DialogItemClickListener() {
                        @Override
                        public void onItemSelected(String item, int pos) {
                            if (pos == KEY_VIEW) {
                                Intent intent = new Intent(context, MyProfileActivity.class);
                                intent.putExtra("id", member.getUserInfo().getId());
                                intent.putExtra("title", member.getUserInfo().getPersonal().getFullName());
                                context.startActivity(intent);
                            }
                            else if (pos == KEY_MESSAGE) {
                                if (mOnMessageButtonClickListener != null) {
                                    mOnMessageButtonClickListener.onChat(member.getUserInfo());
                                }
                            }
                            else if (pos == KEY_REMOVE) {
                                if (onRemoveMemberListener != null) {
                                    // The adapter position counts the add row at 0, so it is one
                                    // more than this member's index in the members list.
                                    onRemoveMemberListener.onRemove(itemHolder.getAdapterPosition(), member.getId(), member.getUserInfo().getPersonal().getFullName());
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }
    /**
     * Scans the whole member list on every call and returns true only if an entry with the current
     * user's id has role "admin".
     */
    private boolean meAdmin() {
        for (Member member : members) {
            if (isMe(member.getUserInfo().getId()) && member.getUserRole().equals("admin")) {
                return true;
            }
        }
        return false;
    }
    @Override
    public int getItemCount() {
        // The extra row is the add-participant row, so an empty member list still yields one row.
        return members.size() + 1;
    }
    private boolean isMe(String id) {
        return mUserId.equals(id);
    }
    private Member getItem(int position) {
        // Shifts by one for the add row: position 1 maps to members index 0, and position 0 must
        // never reach this method.
        return members.get(position - 1);
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add row; every other position is a member.
        if (position == 0) {
            return TYPE_ADD_PARTICIPANT;
        }
        return TYPE_ITEM;
    }
    class ViewHolderItem1 extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView statusLabel;
        ImageView userImage;
        /**
         * Holds the same root view that the base ViewHolder stores, and click handling is attached
         * to it.
         */
        View itemView;
        public ViewHolderItem1(View v1) {
            super(v1);
            nameText = (TextView) v1.findViewById(R.id.name);
            statusLabel = (TextView) v1.findViewById(R.id.unblock);
            userImage = (ImageView) v1.findViewById(R.id.img_user);
            itemView = v1;
        }
    }
    class ViewHolderAddParticipant extends RecyclerView.ViewHolder {
        TextView addParticipant;
        public ViewHolderAddParticipant(View v1) {
            super(v1);
            addParticipant = (TextView) v1.findViewById(R.id.add_participant);
        }
    }
}
