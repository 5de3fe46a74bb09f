/*
 * Shows user search results in a RecyclerView, one row per UsersSearch hit whose source is a User.
 * The constructor reads the signed-in user's id from MySharedPreference once. onBindViewHolder
 * compares that id with each row's user to show a "me" label on the user's own entry. Every
 * position uses the people view type, so each row is an item_search_people layout with the name, a
 * subtitle from the user's first academic entry and a profile image. Tapping a row opens
 * MyProfileActivity for that user.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter.search_adapter;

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
import com.dalvilor.dalvilor.activity.SearchActivity;
import com.dalvilor.dalvilor.pojo.response.search.UsersSearch;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.FeedFormatter;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class UserSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM_PEOPLE = 0;
    private final Context mContext;
    private ArrayList<UsersSearch> mItemList;
    /**
     * Read only once, in the constructor; an existing adapter does not see a later change to the
     * stored id.
     */
    private String mUserId;

    public UserSearchAdapter(Context context,ArrayList<UsersSearch> itemList) {

        mItemList = itemList;
        mContext = context;
        MySharedPreference pref =  MySharedPreference.getInstance(context);
        mUserId = pref.getUserId("");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_ITEM_PEOPLE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_people, parent, false);
            return new ViewHolderItemPeople(view);
        }

        // Reached only for view types other than the people type, and getItemViewType never
        // returns another type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {

        if(baseViewHolder instanceof ViewHolderItemPeople){
            final User user = mItemList.get(position).getSource();
            ViewHolderItemPeople holder =(ViewHolderItemPeople) baseViewHolder;
            holder.title.setText(user.getPersonal().getFullName());
            // Both branches set the label's visibility, so a recycled holder does not carry the
            // label over from another user.
            if(mUserId.equals(user.getId())){
                ViewUtil.showView(holder.meLabel);
            }else{
                ViewUtil.hideView(holder.meLabel);
            }
            holder.text.setText(FeedFormatter.getSubTitle(user.getFirstAcadmic()));
            String profileImage = null;
            // With no profile image, the default icon is set directly. Otherwise the thumbnail URL
            // is loaded, and the same default icon is passed to the loader.
            if(user.getProfileImage() != null) {
                profileImage = user.getProfileImage().getThumbnail();

                GlideImageLoadingUtil.loadImage(mContext,profileImage,
                        holder.userImage, R.drawable.user_default_icon);
            } else {
                holder.userImage.setImageResource(R.drawable.user_default_icon);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The profile screen gets the user's id under "id" and the full name under
                    // "title". The cast below requires the adapter's context to be a
                    // SearchActivity.
                    Intent intent = new Intent(mContext, MyProfileActivity.class);
                    intent.putExtra("id", user.getId());
                    intent.putExtra("title", user.getPersonal().getFullName());
                     mContext.startActivity(intent);
                    ((SearchActivity)mContext).overridePendingTransition(R.anim.hundred_to_zero_x_axis,R.anim.zero_to_nhunder_x_axis);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM_PEOPLE;
    }



    private class ViewHolderItemPeople extends RecyclerView.ViewHolder{

        TextView title;
        TextView text;
        ImageView userImage;
        View rootView;
        TextView meLabel;

        public ViewHolderItemPeople(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            text = (TextView) itemView.findViewById(R.id.text);
            userImage = (ImageView) itemView.findViewById(R.id.img_user);
            meLabel  = (TextView) itemView.findViewById(R.id.me);

        }
    }
}
