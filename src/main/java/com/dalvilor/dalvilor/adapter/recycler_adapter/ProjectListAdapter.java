/*
 * Binds project records to list rows. Each row shows a title, a deliverable count, a creation date
 * with the creator's name, and up to two assignee avatars with a "+N" badge for the rest.
 * Assignees are gathered from all of a project's deliverables and merged without duplicates before
 * the avatar layout is chosen. Taps and long presses go to the OnProjectItemClickListener given at
 * construction. The context must be an Activity, because binding casts it to one for the plural
 * text.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnProjectItemClickListener;
import com.dalvilor.dalvilor.pojo.response.project.Assignee;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.project.Project;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string lookups and image loading, and cast to Activity when binding, so it must be
     * an Activity instance or every bind throws ClassCastException.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's changes show up only after the adapter is
     * notified.
     */
    private ArrayList<Project> mItemList;
    private OnProjectItemClickListener onProjectItemClickListener;


    public ProjectListAdapter(OnProjectItemClickListener onProjectItemClickListener, ArrayList<Project> arrayList, Context context) {
        this.mItemList = arrayList;
        this.onProjectItemClickListener = onProjectItemClickListener;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View projectItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new ViewHolderProjectItem(projectItem);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderProjectItem) {
            final Project item = mItemList.get(position);
            List<Assignee> allAssignee = getAllAssignee(item);
            final ViewHolderProjectItem viewHolder = (ViewHolderProjectItem) holder;

            viewHolder.titleText.setText(item.getTitle());
            // Passes the deliverable count; the helper gets both the plurals resource and the
            // no-deliverable string, presumably for the zero case.
            ViewUtil.setPlurals((Activity) mContext, item.getDeliverables().size(), R.plurals.deliverables, R.string.no_deliverable, viewHolder.deliverableCountText);

            // A project with no user still gets a date line, formatted with an empty string as the
            // name.
            if (item.getUserId() != null) {
                viewHolder.dateText.setText(getDateByName(DateUtil.parseDateForClient(item.getCreatedOn().getTime()), item.getUserId().getPersonal().getFullName()));
            } else {
                viewHolder.dateText.setText(getDateByName(DateUtil.parseDateForClient(item.getCreatedOn().getTime()), ""));
            }

            // Reads getAdapterPosition at click time rather than using the bind position, so a row
            // that has moved since binding still reports where it is now.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProjectItemClickListener.onProjectItemClick(viewHolder.getAdapterPosition());
                }
            });

            // Each branch sets the visibility of the badge layout and both thumbnails, because
            // recycled holders keep whatever the previous row left behind. Example: 0 assignees
            // hides all three, 1 shows one avatar, 2 shows two, and 5 shows two avatars plus "+3".
            switch (allAssignee.size()) {
                case 0:
                    ViewUtil.hideView(viewHolder.relativeLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                    break;
                case 1:
                    ViewUtil.showView(viewHolder.thumbnail);
                    ViewUtil.hideView(viewHolder.relativeLayout, viewHolder.secondThumbnail);

                    // An assignee without a profile image gets the default icon set directly,
                    // which also clears any image a recycled view was still showing.
                    if (allAssignee.get(0).getProfileImage() != null) {
                        GlideImageLoadingUtil.loadImage(mContext, allAssignee.get(0).getProfileImage().getThumbnail(), viewHolder.thumbnail, R.drawable.user_default_icon);
                    } else {
                        viewHolder.thumbnail.setImageResource(R.drawable.user_default_icon);
                    }
                    break;
                case 2:
                    ViewUtil.hideView(viewHolder.relativeLayout);
                    ViewUtil.showView(viewHolder.thumbnail, viewHolder.secondThumbnail);

                    if (allAssignee.get(0).getProfileImage() != null) {
                        GlideImageLoadingUtil.loadImage(mContext, allAssignee.get(0).getProfileImage().getThumbnail(), viewHolder.thumbnail, R.drawable.user_default_icon);
                    } else {
                        viewHolder.thumbnail.setImageResource(R.drawable.user_default_icon);
                    }

                    if (allAssignee.get(1).getProfileImage() != null) {
                        GlideImageLoadingUtil.loadImage(mContext, allAssignee.get(1).getProfileImage().getThumbnail(), viewHolder.secondThumbnail, R.drawable.user_default_icon);
                    } else {
                        viewHolder.secondThumbnail.setImageResource(R.drawable.user_default_icon);
                    }
                    break;
                default:
                    ViewUtil.showView(viewHolder.relativeLayout, viewHolder.thumbnail, viewHolder.secondThumbnail);
                    // The badge counts only the assignees beyond the two shown avatars.
                    viewHolder.txtCountText.setText("+" + (allAssignee.size() - 2));

                    if (allAssignee.get(0).getProfileImage() != null) {
                        GlideImageLoadingUtil.loadImage(mContext, allAssignee.get(0).getProfileImage().getThumbnail(), viewHolder.thumbnail, R.drawable.user_default_icon);
                    } else {
                        viewHolder.thumbnail.setImageResource(R.drawable.user_default_icon);
                    }
                    if (allAssignee.get(1).getProfileImage() != null) {
                        GlideImageLoadingUtil.loadImage(mContext, allAssignee.get(1).getProfileImage().getThumbnail(), viewHolder.secondThumbnail, R.drawable.user_default_icon);
                    } else {
                        viewHolder.secondThumbnail.setImageResource(R.drawable.user_default_icon);
                    }
                    break;
            }

            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire. Unlike a tap, the listener also receives the Project captured at bind time.
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onProjectItemClickListener.onProjectItemLongClick(item, viewHolder.getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Merges assignees across deliverables in first-seen order. Duplicates are judged by
     * Assignee's equals and hashCode. Example: deliverables with [A, B] and [B, C] give [A, B, C].
     * A project with no deliverables gives an empty list.
     */
    private List<Assignee> getAllAssignee(Project item) {
        Set<Assignee> assigneeList = new LinkedHashSet<>();

        for (Deliverable deliverable : item.getDeliverables()) {
            assigneeList.addAll(deliverable.getAssignees());
        }

        return new ArrayList<>(assigneeList);
    }


    /**
     * Fills the date_by_name resource as a format string, with the date as its first argument and
     * the name as its second.
     */
    private String getDateByName(String date, String name) {
        return String.format(mContext.getString(R.string.date_by_name), date, name);
    }

    @Override
    public int getItemCount() {
        return this.mItemList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no further view searches.
     */
    private class ViewHolderProjectItem extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout relativeLayout;
        TextView titleText, deliverableCountText, dateText, txtCountText;
        ImageView thumbnail, secondThumbnail;


        public ViewHolderProjectItem(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.deliverableCountText = (TextView) itemView.findViewById(R.id.deliverable_count);
            this.dateText = (TextView) itemView.findViewById(R.id.date);
            this.txtCountText = (TextView) itemView.findViewById(R.id.txt_count);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.secondThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail1);
            this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }
}
