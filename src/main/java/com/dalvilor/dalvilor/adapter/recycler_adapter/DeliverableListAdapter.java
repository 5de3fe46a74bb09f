/*
 * Binds project deliverables to deliverable_item rows that show the title, a formatted due date
 * and up to two assignee avatars with a "+N" badge for the rest. The adapter carries the project
 * id it was built with. On tap and on long press it passes that id, the deliverable and the row's
 * current position to a DeliverableListListener. The list, listener and project fields are
 * supplied once through the constructor, and the adapter defines no method to replace them.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class DeliverableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read from this list by index and getItemCount reports its size, so the caller must
     * notify the adapter after changing it.
     */
    private ArrayList<Deliverable> mItemList;
    private Context context;
    private DeliverableListListener mDeliverableListListener;

    /**
     * Project id forwarded unchanged with every click and long click.
     */
    private String projectId;
    private String projectName;

    public DeliverableListAdapter(Context context, ArrayList<Deliverable> mItemList, String projectId, String projectName, DeliverableListListener mDeliverableListListener) {
        this.mItemList = mItemList;
        this.context = context;
        this.projectId = projectId;
        this.projectName = projectName;
        this.mDeliverableListListener = mDeliverableListListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deliverable_item, parent, false);
        return new ViewHolderDeliverable(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ViewHolderDeliverable, so this check holds for every
        // row.
        if (holder instanceof ViewHolderDeliverable) {
            final Deliverable deliverable = mItemList.get(position);
            final ViewHolderDeliverable viewHolder = (ViewHolderDeliverable) holder;
            viewHolder.titleText.setText(deliverable.getTitle());
            // The due date text comes from DateUtil's deliverable format of the raw due date-time.
            viewHolder.dateText.setText(DateUtil.parseDateForDeliverable(deliverable.getDueDateTime()));
            // Both avatars are reset to the default icon first. A recycled row therefore never
            // keeps a previous deliverable's picture, and an assignee without a profile image,
            // whose load is skipped below, shows the default.
            viewHolder.thumbnail.setImageResource(R.drawable.user_default_icon);
            viewHolder.secondThumbnail.setImageResource(R.drawable.user_default_icon);
            // Switches on the assignee count, so the assignee list must be non-null. For example,
            // 6 assignees take the default branch, which loads the first two avatars and shows
            // "+4".
            switch (deliverable.getAssignees().size()) {
                case 0:
                    ViewUtil.hideView(viewHolder.thumbnailLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                    break;
                case 1:
                    ViewUtil.showView(viewHolder.thumbnail);
                    ViewUtil.hideView(viewHolder.thumbnailLayout, viewHolder.secondThumbnail);
                    // Only an assignee with a profile image triggers a load; the others keep the
                    // default icon set above.
                    if (deliverable.getAssignees().get(0).getProfileImage() != null)
                        GlideImageLoadingUtil.loadImage(context, deliverable.getAssignees().get(0).getProfileImage().getThumbnail(),
                                viewHolder.thumbnail, R.drawable.user_default_icon);
                    break;
                case 2:
                    ViewUtil.hideView(viewHolder.thumbnailLayout);
                    ViewUtil.showView(viewHolder.thumbnail, viewHolder.secondThumbnail);
                    if (deliverable.getAssignees().get(0).getProfileImage() != null)
                        GlideImageLoadingUtil.loadImage(context, deliverable.getAssignees().get(0).getProfileImage().getThumbnail(),
                                viewHolder.thumbnail, R.drawable.user_default_icon);
                    if (deliverable.getAssignees().get(1).getProfileImage() != null)
                        GlideImageLoadingUtil.loadImage(context, deliverable.getAssignees().get(1).getProfileImage().getThumbnail(),
                                viewHolder.secondThumbnail, R.drawable.user_default_icon);
                    break;
                default:
                    ViewUtil.showView(viewHolder.thumbnailLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                    viewHolder.countText.setText("+" + (deliverable.getAssignees().size() - 2));
                    if (deliverable.getAssignees().get(0).getProfileImage() != null)
                        GlideImageLoadingUtil.loadImage(context, deliverable.getAssignees().get(0).getProfileImage().getThumbnail(),
                                viewHolder.thumbnail, R.drawable.user_default_icon);
                    if (deliverable.getAssignees().get(1).getProfileImage() != null)
                        GlideImageLoadingUtil.loadImage(context, deliverable.getAssignees().get(1).getProfileImage().getThumbnail(),
                                viewHolder.secondThumbnail, R.drawable.user_default_icon);
                    break;
            }

            // getAdapterPosition is read at tap time, so the reported index follows the row's
            // current place in the adapter rather than the position it was bound with.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDeliverableListListener.onClickListener(viewHolder.getAdapterPosition(),
                            projectId, deliverable);
                }
            });
            // Returning true consumes the long press, so no ordinary click is also delivered for
            // it.
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mDeliverableListListener.onLongClickListener(viewHolder.getAdapterPosition(),
                            projectId, deliverable);
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }


    /**
     * Caches the views of one deliverable_item row; thumbnail1 is the second avatar slot and rl is
     * the layout made visible only when there are more than two assignees.
     */
    private class ViewHolderDeliverable extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleText;
        TextView dateText;
        TextView countText;
        ImageView thumbnail;
        ImageView secondThumbnail;
        RelativeLayout thumbnailLayout;

        public ViewHolderDeliverable(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            dateText = (TextView) itemView.findViewById(R.id.txt_date);
            countText = (TextView) itemView.findViewById(R.id.txt_count);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            secondThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail1);
            thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }

    /**
     * Callbacks the host implements to react to row taps and long presses; both receive the row
     * position, the adapter's project id and that row's deliverable.
     */
    public interface DeliverableListListener {
        void onClickListener(int pos, String projectId, Deliverable deliverable);

        void onLongClickListener(int pos, String projectId, Deliverable deliverable);
    }
}
