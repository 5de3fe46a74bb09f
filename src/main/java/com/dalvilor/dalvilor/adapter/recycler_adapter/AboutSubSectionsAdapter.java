/*
 * Lists the About screen's entries from a list of strings whose layout is fixed by position:
 * positions 0 and 2 are titles, position 5 uses a card layout, and the rest are setting rows.
 * Every view type is wrapped in the same ViewHolderItemMain, so every row gets its text and a
 * click listener. Clicks are routed by position. Position 1 hands the fragment's Context to
 * DownloadUtil, while positions 3 and 4 open a fragment in the hosting AboutActivity with the
 * row's text as its title.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.AboutActivity;
import com.dalvilor.dalvilor.fragment.about_fragments.LoadPolicyFragment;
import com.dalvilor.dalvilor.fragment.webview_fragments.LoadTermsOfServicesFragment;
import com.dalvilor.dalvilor.utils.DownloadUtil;

import java.util.List;

public class AboutSubSectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM_TITLE = 1;
    private static final int TYPE_ITEM_MAIN = 2;
    private static final int TYPE_ITEM_VERSION = 3;
    private List<String> mItemList;
    private Fragment context;

    public AboutSubSectionsAdapter(Fragment context, List<String> itemList) {
        this.mItemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the inflated layout differs by type, and each layout must contain R.id.title, which
        // the holder looks up.
        if (viewType == TYPE_ITEM_MAIN) {
            View itemView = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.item_setting, parent, false);
            return new ViewHolderItemMain(itemView);
        } else if (viewType == TYPE_ITEM_VERSION) {
            View itemView = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.item_title_card, parent, false);
            return new ViewHolderItemMain(itemView);
        } else {
            View itemView = LayoutInflater.
                    from(parent.getContext())
                    .inflate(R.layout.item_title, parent, false);
            return new ViewHolderItemMain(itemView);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderItemMain) {
            ((ViewHolderItemMain) holder).titleText.setText(mItemList.get(position));
            // Rows other than 1, 3 and 4 also get a listener, but the switch has no case for them,
            // so a click on them does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = mItemList.get(position);
                    switch (position) {
                        case 1:
                            DownloadUtil.launchTimpliWebsite(context.getContext());
                            break;
                        case 3:
                            // The cast needs the fragment to be attached to an AboutActivity;
                            // otherwise it throws ClassCastException.
                            Fragment fragment = new LoadTermsOfServicesFragment();
                            ((AboutActivity) context.getActivity()).addFragment(fragment, title);
                            break;
                        case 4:
                            Fragment fragment1 = new LoadPolicyFragment();
                            ((AboutActivity) context.getActivity()).addFragment(fragment1, title);
                            break;
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }


    /**
     * For a six-item list, positions 0 to 5 map to TITLE, MAIN, TITLE, MAIN, MAIN, VERSION. Any
     * position past 5 falls through to MAIN.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 2) {
            return TYPE_ITEM_TITLE;
        } else if (position == 5) {
            return TYPE_ITEM_VERSION;
        } else {
            return TYPE_ITEM_MAIN;
        }
    }

    class ViewHolderItemMain extends RecyclerView.ViewHolder {
        TextView titleText;
        View rootView;

        public ViewHolderItemMain(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            rootView = itemView;
        }
    }
}
