/*
 * Renders the comments of one feed post, with each row showing the commenter's name and thumbnail,
 * the comment text and its date. Tapping the name or the image opens MyProfileActivity for the
 * commenter, passing their id as the "id" extra. Long-pressing a row passes the feed id, the
 * comment id and the row's current adapter position to OnDeleteCommentListener, which decides what
 * happens next. A comment with no poster is shown as a deleted user in grey with the default icon,
 * and tapping it does nothing.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.pojo.response.feeds.Comment;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Every row belongs to this one feed, and this id is handed back unchanged in each delete
     * callback.
     */
    private final String feedId;
    private List<Comment> comments;
    private OnDeleteCommentListener mOnDeleteCommentListener;

    public CommentAdapter(Context context, List<Comment> comments,String feedId, OnDeleteCommentListener mOnDeleteCommentListener) {
        this.context = context;
        this.comments = comments;
        this.feedId = feedId;
        this.mOnDeleteCommentListener = mOnDeleteCommentListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment, parent, false);
        return new ViewHolderItemComment(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds ViewHolderItemComment, so this cast always succeeds.
        final ViewHolderItemComment viewHolderItem3 = (ViewHolderItemComment) holder;
        final Comment comment = getItem(position);
        viewHolderItem3.timeText.setText(comment.getDate());
        viewHolderItem3.commentText.setText(comment.getText());
        // The colour is set in both branches because holders are recycled. A row that was grey for
        // a deleted user must switch back to the primary colour when it shows a real poster.
        if(comment.getCommentPostedBy() != null){
            viewHolderItem3.userNameText.setText(comment.getCommentPostedBy().getPersonal().getFullName());
            viewHolderItem3.userNameText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            viewHolderItem3.userNameText.setText(R.string.deleted_user);
            viewHolderItem3.userNameText.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }

        if(comment.getCommentPostedBy() != null && comment.getCommentPostedBy().getProfileImage() != null) {
            GlideImageLoadingUtil.loadImage(context, comment.getCommentPostedBy().getProfileImage().getThumbnail(), viewHolderItem3.userImage, R.drawable.user_default_icon);
        } else {
            GlideImageLoadingUtil.loadImage(context, "", viewHolderItem3.userImage, R.drawable.user_default_icon);
        }

        viewHolderItem3.userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The poster is checked at click time, so a tap on a deleted user's name or image
                // does nothing.
                if(comment.getCommentPostedBy() != null) {
                    Intent myProfileIntent = new Intent(context, MyProfileActivity.class);
                    myProfileIntent.putExtra("id", comment.getCommentPostedBy().getId());
                    context.startActivity(myProfileIntent);
                }
            }
        });

        viewHolderItem3.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(comment.getCommentPostedBy() != null) {
                    Intent myProfileIntent = new Intent(context, MyProfileActivity.class);
                    myProfileIntent.putExtra("id", comment.getCommentPostedBy().getId());
                    context.startActivity(myProfileIntent);
                }
            }
        });

        viewHolderItem3.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // getAdapterPosition is read when the press happens, not at bind time, so the
                // index reflects inserts and removals made since binding. Returning false reports
                // the long press as not consumed.
                mOnDeleteCommentListener.onDeleteComment(feedId, comment.getId(), viewHolderItem3.getAdapterPosition());
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated like an empty one and gives zero rows.
        if(ValidationUtil.isEmptyOrNull(comments)){
            return 0;
        } else {
            return comments.size();
        }
    }

    /**
     * The adapter removes nothing by itself. For the row to disappear, the implementer has to
     * change the comments list and notify the adapter.
     */
    public interface OnDeleteCommentListener {
        void onDeleteComment(String feedId, String commentId, int adapterPosition);
    }

    private class ViewHolderItemComment extends RecyclerView.ViewHolder {

        View itemView;
        ImageView userImage;
        TextView timeText;
        TextView likesCountText;
        TextView commentText;
        TextView userNameText;

        ViewHolderItemComment(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.img_user);
            timeText = itemView.findViewById(R.id.time);
            likesCountText = itemView.findViewById(R.id.no_of_likes);
            commentText = itemView.findViewById(R.id.comment);
            userNameText = itemView.findViewById(R.id.user_name);
            this.itemView = itemView;
        }
    }

    private Comment getItem(int position) {
        return comments.get(position);
    }
}
