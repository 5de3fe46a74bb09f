/*
 * Feeds a paged institution search list that always ends in one extra loading row. Binding that
 * footer asks the OnLoadMoreListener for the next page, unless setAllLoaded has marked the current
 * query finished, in which case the spinner is hidden. getItemViewType puts the footer at the
 * index equal to the list size, and getItemCount adds one for it. Tapping an institution row hands
 * the Institution to the owning SearchInstitutionActivity. The load-more listener must be set
 * before the footer is first bound.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.SearchInstitutionActivity;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.pojo.response.institution.Institution;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.List;

public class SearchInstitutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to choose
     * between the two layouts.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;
    private final SearchInstitutionActivity mSearchInstitutionActivity;
    /**
     * Held by reference, so pages the caller appends become visible once the adapter is notified.
     */
    private List<Institution> mInstitutionList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when the last page of the current query has arrived; a new query clears it.
     */
    boolean allLoaded;

    public SearchInstitutionAdapter(SearchInstitutionActivity searchInstitutionActivity, List<Institution> institutionList) {
        this.mSearchInstitutionActivity = searchInstitutionActivity;
        this.mInstitutionList = institutionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_LOADING falls through to the institution row layout.
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_item, parent, false);

        return new ViewHolderItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            // Both branches set the progress bar visibility, since a recycled footer may still
            // hold the other state.
            if (allLoaded) {
                ((LoadingViewHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                ((LoadingViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                // Fires each time the footer is bound while more pages may remain, including when
                // the list is empty and the footer is the only row. The listener must be non-null
                // here.
                onLoadMoreListener.onLoadMore();
            }

        } else if (holder instanceof ViewHolderItem) {
            // Reads the holder's current adapter position rather than the bind argument. The
            // footer is excluded by the view type, so this index is always below the list size.
            final Institution institution = getItem(holder.getAdapterPosition());
            final ViewHolderItem viewHolder = (ViewHolderItem) holder;

            if (institution.isTimpliVerified()) {
                ViewUtil.showView(viewHolder.timpliVerifiedText);
            } else {
                ViewUtil.hideView(viewHolder.timpliVerifiedText);
            }

            viewHolder.schoolNameText.setText(institution.getInstituteName());
            viewHolder.detailsText.setText(institution.getAlldeatails());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchInstitutionActivity.onItemClick(institution);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the loading footer, so an empty list still has one row.
        return this.mInstitutionList.size() + 1;
    }

    private Institution getItem(int position) {
        return this.mInstitutionList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the last institution is the footer. Example: with 10
        // institutions, positions 0 to 9 are items and 10 is loading.
        if (position == this.mInstitutionList.size()) {
            return TYPE_LOADING;
        } else {
            return TYPE_ITEM;
        }
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView schoolNameText, detailsText, timpliVerifiedText;

        ViewHolderItem(View itemView) {
            super(itemView);

            this.schoolNameText = (TextView) itemView.findViewById(R.id.school_name);
            this.timpliVerifiedText = (TextView) itemView.findViewById(R.id.timpli_verified);
            this.detailsText = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Needs to be called before the footer binds, or onBindViewHolder dereferences a null
     * listener.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.onLoadMoreListener = loadMoreListener;
    }

    public void setAllLoaded() {
        this.allLoaded = true;
    }

    /**
     * Clearing the flag lets the next footer bind request pages again.
     */
    public void resetAllLoaded() {
        this.allLoaded = false;
    }
}
