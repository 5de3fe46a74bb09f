/*
 * Lists invited contacts with a status label, an action label and a star, all chosen from the
 * model's status string. Only the action label is clickable, and it hands the row's adapter
 * position to the OnItemClickListener, which decides what the action does. Two finished states
 * disable the action: a "timpli_member" who already has a friend request sent, and an
 * "already_invited" contact who has already been reminded.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.InviteModel;

import java.util.List;

public class InvitedContactsAdapter extends RecyclerView.Adapter<InvitedContactsAdapter.InviteContactHolder> {
    private List<InviteModel> mContacts;
    private OnItemClickListener onItemClickListener;


    public InvitedContactsAdapter(List<InviteModel> contactModels, OnItemClickListener listener) {

        this.mContacts = contactModels;
        this.onItemClickListener = listener;
    }

    @Override
    public InviteContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invited_contact, parent, false);
        return new InviteContactHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InviteContactHolder holder, int position) {
        final InviteModel model = mContacts.get(position);
        holder.nameText.setText(model.getName());
        holder.emailText.setText(model.getEmail());

        // "timpli_friend" maps to the friend and view_profile strings, "already_invited" to
        // already_invited and send_reminder, and any other status, including "timpli_member", to
        // timpli_user and add_friend.
        holder.statusText.setText(getStatusText(model.getStatus()));
        holder.actionText.setText(getActionText(model.getStatus()));
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        // The label is re-enabled on every bind before the checks below, because a recycled holder
        // may still be disabled from an earlier row.
        holder.actionText.setEnabled(true);
        // Replaces the default add_friend label once a request has gone out; disabling the view
        // stops further taps from reaching the listener.
        if (model.getStatus().equals("timpli_member") && model.isFriendRequestSent()) {
            holder.actionText.setText(R.string.friend_req_sent);
            holder.actionText.setEnabled(false);
        }
        // Same pattern for reminders: once reminded, the send_reminder action is replaced and
        // disabled.
        if (model.getStatus().equals("already_invited") && model.isReminded()) {
            holder.actionText.setText(R.string.reminder_sent);
            holder.actionText.setEnabled(false);
        }

        holder.starImage.setImageResource(getImageResource(model));


    }

    /**
     * A first inviter whose contact is now "timpli_friend" or "timpli_member" gets the gold star,
     * any other first inviter gets the grey one, and everyone else gets the transparent drawable,
     * which also clears a star left on a recycled row.
     */
    private int getImageResource(InviteModel model) {
        if (model.isFirstInviter() && (model.getStatus().equals("timpli_friend") || model.getStatus().equals("timpli_member"))) {
            return R.drawable.start_gold;
        } else if (model.isFirstInviter()) {
            return R.drawable.start_grey;
        } else {
            return R.drawable.trans;
        }
    }

    /**
     * Returns a string resource id rather than text, which the caller passes to setText(int).
     */
    private int getStatusText(String status) {
        switch (status) {
            case "timpli_friend":
                return R.string.friend;

            case "already_invited":
                return R.string.already_invited;

            default:
                return R.string.timpli_user;

        }

    }

    /**
     * Uses the same status cases as getStatusText, so the two labels always change together.
     */
    private int getActionText(String status) {
        switch (status) {
            case "timpli_friend":
                return R.string.view_profile;

            case "already_invited":
                return R.string.send_reminder;

            default:
                return R.string.add_friend;

        }

    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    class InviteContactHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView emailText;
        ImageView userImage;
        TextView statusText;
        TextView actionText;
        ImageView starImage;

        public InviteContactHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            emailText = itemView.findViewById(R.id.email);
            userImage = itemView.findViewById(R.id.img_user);
            statusText = itemView.findViewById(R.id.status);
            actionText = itemView.findViewById(R.id.action);
            starImage = itemView.findViewById(R.id.star);
        }
    }
}
