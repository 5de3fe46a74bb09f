/*
 * Shows device contacts as rows with a name, the first email and a checkbox that mirrors each
 * model's isSelected flag. Checkbox changes are not written to the model here. They are reported
 * to the OnItemCheckedListener with the row's adapter position, and that listener decides what to
 * update.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnItemCheckedListener;
import com.dalvilor.dalvilor.pojo.ContactModel;

import java.util.List;

public class InviteContactsAdapter extends RecyclerView.Adapter<InviteContactsAdapter.InviteContactHolder> {
    private Context mContext;
    private List<ContactModel> mContacts;
    private OnItemCheckedListener onItemClickListener;


    public InviteContactsAdapter(Context context, List<ContactModel> contactModels, OnItemCheckedListener listener) {
        this.mContext = context;
        this.mContacts = contactModels;
        this.onItemClickListener = listener;
    }

    @Override
    public InviteContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_contact, parent, false);
        return new InviteContactHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InviteContactHolder holder, int position) {
        ContactModel model = mContacts.get(position);
        holder.nameText.setText(model.name);
        // The first email is read without a check, so every contact passed to this adapter needs
        // at least one email.
        holder.emailText.setText(model.emails.get(0));
        // The checked state is restored from the model on each bind, because a recycled holder
        // keeps the previous row's checkbox state.
        holder.checkBox.setChecked(model.isSelected);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the box changes rather than captured at bind time, so
                // it follows rows that have moved.
                onItemClickListener.onChecked(holder.getAdapterPosition(), isChecked);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    class InviteContactHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView emailText;
        ImageView userImage;
        CheckBox checkBox;

        public InviteContactHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.checkbox);
            emailText = itemView.findViewById(R.id.email);
            userImage = itemView.findViewById(R.id.img_user);
        }
    }

    /**
     * Callback shape for a tap on a row's view, giving the adapter position and the tapped view.
     */
    public interface OnInviteItemClickListener {
        void onInviteItemClick(int adapterPosition, View view);
    }
}
