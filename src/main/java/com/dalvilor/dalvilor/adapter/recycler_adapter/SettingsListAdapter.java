/*
 * Shows a settings screen as one list that mixes section headings with tappable entries, where
 * each row's role and action come from its position rather than its text. getItemViewType picks
 * the row type by index and onCreateViewHolder inflates the matching layout. onBindViewHolder sets
 * each label and gives entry rows a click handler. That handler either opens a settings fragment
 * through the host's SettingsActivity, using the row text as its title, or launches a system
 * settings screen. The list passed in must therefore keep this exact order, and the host fragment
 * must live inside a SettingsActivity for the fragment cases to work.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentBlockedUsers;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentChangeEmail;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentChangeMobile;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentChangePassword;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentChangeUsername;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentDeleteAccount;

import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row labels. Each label's index also selects the row type and the click action, so reordering
     * the list changes behaviour.
     */
    private List<String> mItemList;
    /**
     * Host fragment. It supplies the activity for addFragment and package lookups, and it starts
     * the system settings intents.
     */
    private Fragment context;

    private static final int TYPE_ITEM_TITLE = 1;
    private static final int TYPE_ITEM_MAIN = 2;

    public SettingsListAdapter(Fragment context, List<String> itemList) {
        this.mItemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the entry type gets the heading layout.
        if (viewType == TYPE_ITEM_MAIN) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
            return new ViewHolderItemMain(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
            return new ViewHolderItemTitle(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by holder class, so heading rows only get their text and no click
        // handler.
        if (holder instanceof ViewHolderItemMain) {
            ((ViewHolderItemMain) holder).titleLabel.setText(mItemList.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked row's own label becomes the title passed to addFragment for the
                    // new screen.
                    String title = mItemList.get(position);
                    // Entry rows whose position has no case here do nothing when tapped.
                    switch (position) {
                        case 1:
                            FragmentChangeUsername changeUsernameFragment = new FragmentChangeUsername();
                            ((SettingsActivity) context.getActivity()).addFragment(changeUsernameFragment, title);
                            break;
                        case 2:
                            FragmentChangeEmail changeEmailFragment = new FragmentChangeEmail();
                            ((SettingsActivity) context.getActivity()).addFragment(changeEmailFragment, title);
                            break;
                        case 3:
                            FragmentChangeMobile changeMobileFragment = new FragmentChangeMobile();
                            ((SettingsActivity) context.getActivity()).addFragment(changeMobileFragment, title);
                            break;
                        case 4:
                            FragmentChangePassword changePasswordFragment = new FragmentChangePassword();
                            ((SettingsActivity) context.getActivity()).addFragment(changePasswordFragment, title);
                            break;
                        case 6:
                            FragmentDeleteAccount deleteAccountFragment = new FragmentDeleteAccount();
                            ((SettingsActivity) context.getActivity()).addFragment(deleteAccountFragment, title);
                            break;
                        case 8:
                            openSystemNotificationScreen();
                            break;
                        case 9:
                            openLocationSettings();
                            break;
                        case 10:
                            FragmentBlockedUsers blockedUsersFragment = new FragmentBlockedUsers();
                            ((SettingsActivity) context.getActivity()).addFragment(blockedUsersFragment, title);
                            break;
                    }
                }
            });
        } else {
            ((ViewHolderItemTitle) holder).titleLabel.setText(mItemList.get(position));
        }
    }

    private void openSystemNotificationScreen() {
        Intent intent = new Intent();
        // Android O (API 26) and later take the package through EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getActivity().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getActivity().getPackageName());
            intent.putExtra("app_uid", context.getActivity().getApplicationInfo().uid);
        } else {
            // Older releases cannot open per-app notification settings, so they fall back to the
            // app details screen. That screen is addressed by a URI such as "package:" followed by
            // the package name.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getActivity().getPackageName()));
        }
        // The intent is started from the fragment, not its activity, but the same system screen
        // opens either way.
        context.startActivity(intent);
    }

    private void openLocationSettings() {
        Intent intent = new Intent();
        // This opens the device-wide location settings, not settings for this app.
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // getItemViewType never checks the size, so a shorter list simply drops the later rows and
        // their actions.
        return mItemList.size();
    }

    // Positions 0, 5 and 7 are section titles; all others are settings entries.
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
            case 5:
            case 7:
                return TYPE_ITEM_TITLE;
            default:
                return TYPE_ITEM_MAIN;
        }
    }

    /**
     * Holder for tappable entry rows. rootView is the same view as itemView.
     */
    class ViewHolderItemMain extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleLabel;

        public ViewHolderItemMain(View v) {
            super(v);
            titleLabel = v.findViewById(R.id.title);
            rootView = v;
        }
    }

    /**
     * Holder for heading rows. It binds only the label.
     */
    class ViewHolderItemTitle extends RecyclerView.ViewHolder {
        TextView titleLabel;

        public ViewHolderItemTitle(View v) {
            super(v);
            titleLabel = v.findViewById(R.id.title);
        }
    }

}
