/*
 * Shows blocked users inside a fragment, each row with a name, a thumbnail and an unblock control.
 * Tapping unblock sends a request through ApiRequester. On success the adapter removes that user
 * from the list it was given and notifies the RecyclerView, so the caller's list shrinks too. The
 * fragment is held so its activity can be used for image loading, for the request and for error
 * toasts.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.List;

/**
 * Uses a single view type, and its holder always makes the unblock control visible on the contact
 * row layout.
 */
public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.ViewHolderItem1> {

    private static final int TYPE_ITEM = 1;

    /**
     * Stored by reference, not copied, so a removal after a successful unblock also changes the
     * caller's list.
     */
    private List<User> mItemList;
    private Fragment context;

    public BlockedUsersAdapter(Fragment context, List<User> mItemList) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @Override
    public ViewHolderItem1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ViewHolderItem1(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderItem1 holder, final int position) {
        final User user = getItem(position);
        holder.nameText.setText(user.getPersonal().getFullName());
        if(user.getProfileImage() != null) {
            // The default icon is passed to the loader as the drawable to fall back on; users with
            // no profile image get that icon set directly.
            GlideImageLoadingUtil.loadImage(context.getActivity(), user.getProfileImage().getThumbnail(), holder.userImage, R.drawable.user_default_icon);
        } else {
            holder.userImage.setImageResource(R.drawable.user_default_icon);
        }
        holder.unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback captures the User object rather than the position, so it can find
                // the row again even if other rows were removed while the request was pending.
                ApiRequester.getInstance().unblockUser(context.getActivity(), user.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object success) {
                        // Look the user up again, earlier removals may have shifted the bound position
                        int index = mItemList.indexOf(user);
                        if (index >= 0) {
                            mItemList.remove(index);
                            // Notifying a single removal lets the RecyclerView animate only that
                            // row and shift the rows after it.
                            notifyItemRemoved(index);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the list is left as it was and the server's error text is
                        // shown while the fragment is still attached.
                        if (context.getActivity() != null) {
                            Toast.makeText(context.getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    class ViewHolderItem1 extends RecyclerView.ViewHolder {

        View itemView;
        ImageView userImage;
        TextView nameText;
        TextView unblockButton;

        public ViewHolderItem1(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            unblockButton = itemView.findViewById(R.id.unblock);
            // Runs once per created holder, so every row this adapter shows has the unblock
            // control, whatever the layout's default visibility is.
            unblockButton.setVisibility(View.VISIBLE);
            userImage = itemView.findViewById(R.id.img_user);
            this.itemView = itemView;
        }
    }

    private User getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so any recycled holder can be reused for any row.
        return TYPE_ITEM;
    }
}
