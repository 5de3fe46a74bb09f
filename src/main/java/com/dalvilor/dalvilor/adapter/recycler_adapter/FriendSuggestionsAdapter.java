/*
 * Shows suggested users as cards, each with the user's full name, a subtitle built from their
 * first academic entry, a thumbnail and three actions. Viewing a profile starts MyProfileActivity
 * with the user's id and full name as extras. Hiding a suggestion or sending a friend request goes
 * through the ApiRequester singleton. On success the user is found again in the shared list,
 * removed and animated out, and the OnItemsEmptyListener given at construction is told once the
 * list is empty. On failure the card stays and the reason is shown as a toast.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.FeedFormatter;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;

import java.util.ArrayList;

public class FriendSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is stored by reference, not copied, so removals made here also shrink the
     * caller's list.
     */
    private ArrayList<User> friendList;
    /**
     * Called after a successful hide or friend request leaves the list empty; it is not
     * null-checked before use, so it has to be supplied whenever those actions can be tapped.
     */
    private OnItemsEmptyListener onItemsEmptyListener;

    public FriendSuggestionsAdapter(Context context, ArrayList<User> users, OnItemsEmptyListener friend) {
        this.context = context;
        friendList = users;
        this.onItemsEmptyListener = friend;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params resolve against it, but attachToRoot is
        // false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_suggestion, parent, false);
        return new FriendSuggestionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The user is captured as final, so response callbacks still in flight act on this user
        // even if the holder is later rebound to another row.
        final User user = getItem(position);
        final FriendSuggestionViewHolder viewHolder = (FriendSuggestionViewHolder) holder;
        // A single suggestion fills the width; several are shown as fixed-width cards
        if (getItemCount() == 1) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);
            viewHolder.cardView.setLayoutParams(lp);
        } else {
            // The dp250 dimension is resolved to pixels for the screen density, while setMargins
            // takes raw pixels.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp250),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 10, 2, 10);
            viewHolder.cardView.setLayoutParams(lp);
        }

        viewHolder.nameText.setText(user.getPersonal().getFullName());
        AcademicInfo acadmicInfo = user.getFirstAcadmic();
        // With no academic entry the subtitle is cleared, because a recycled holder would
        // otherwise keep the previous user's text.
        if (acadmicInfo != null) {
            viewHolder.addressText.setText(FeedFormatter.getSubTitle(acadmicInfo));
        } else {
            viewHolder.addressText.setText("");
        }
        loadUserImageWithGlide(user, viewHolder);
        viewHolder.viewProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras use the keys "id" and "title", so the profile screen has to read them
                // under those same keys.
                Intent myProfileIntent = new Intent(context, MyProfileActivity.class);
                myProfileIntent.putExtra("id", user.getId());
                myProfileIntent.putExtra("title", user.getPersonal().getFullName());
                context.startActivity(myProfileIntent);

            }
        });
        viewHolder.removeFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing changes locally until the server answers; a failure only toasts the
                // reason and leaves the card in place.
                ApiRequester.getInstance().hideFriendSuggestion(context, user.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        // The position is looked up in the list when the response arrives, not
                        // taken from the bound position, because earlier removals may have shifted
                        // this card.
                        int index = friendList.indexOf(user);
                        // indexOf gives -1 when the user is already gone, for example when two
                        // taps both succeed and the second response arrives after the first
                        // removed the card, so nothing is removed twice.
                        if (index >= 0) {
                            friendList.remove(index);
                            notifyItemRemoved(index);
                        }
                        // Fires whenever the list is empty after a response.
                        if (friendList.isEmpty()) {
                            onItemsEmptyListener.onEmpty();
                        }

                    }

                    @Override
                    public void onFailure(String reason) {
                        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();

                    }
                });


            }
        });
        viewHolder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same removal path as hiding, plus a confirmation toast, so a user
                // stops being suggested once a request has been sent.
                ApiRequester.getInstance().sendFriendRequest(context, user.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        int index = friendList.indexOf(user);
                        if (index >= 0) {
                            friendList.remove(index);
                            notifyItemRemoved(index);
                        }
                        Toast.makeText(context, R.string.friend_req_sent, Toast.LENGTH_SHORT).show();
                        if (friendList.isEmpty()) {
                            onItemsEmptyListener.onEmpty();
                        }

                    }

                    @Override
                    public void onFailure(String reason) {
                        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();

                    }
                });


            }
        });


    }

    /**
     * Uses the default icon as the placeholder. Shows the default icon when the user has no profile image.
     */
    private void loadUserImageWithGlide(User user, FriendSuggestionViewHolder viewHolder) {
        // Setting the default drawable directly in the null case also replaces any image left from
        // a recycled row.
        if (user.getProfileImage() != null) {
            GlideImageLoadingUtil.loadImage(context, user.getProfileImage().getThumbnail(), viewHolder.userImage, R.drawable.user_default_icon);
        } else {
            viewHolder.userImage.setImageResource(R.drawable.user_default_icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView simply shows no rows.
        return friendList == null ? 0 : friendList.size();
    }

    /**
     * Holds the card and its child views, looked up once per inflated row and reused on every
     * rebind.
     */
    private class FriendSuggestionViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage;
        View rootView;
        TextView nameText;
        TextView addressText;
        LinearLayout viewProfileLayout;
        LinearLayout addFriendLayout;
        LinearLayout removeFriendLayout;
        CardView cardView;

        FriendSuggestionViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.img_user);
            nameText = itemView.findViewById(R.id.name);
            addressText = itemView.findViewById(R.id.address);
            viewProfileLayout = itemView.findViewById(R.id.view_profile);
            addFriendLayout = itemView.findViewById(R.id.add_friend);
            removeFriendLayout = itemView.findViewById(R.id.remove_friend);
            cardView = itemView.findViewById(R.id.item_friend_suggestion);
            rootView = itemView.findViewById(R.id.itemView);

        }
    }

    /**
     * Throws if position is out of range; it is only called from onBindViewHolder with a position
     * RecyclerView supplies.
     */
    private User getItem(int position) {
        return friendList.get(position);
    }
}
