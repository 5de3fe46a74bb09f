/*
 * Shows the feed item overflow menu anchored to a view. It picks which actions are visible based
 * on whether the item belongs to the current user, and forwards the chosen menu item id to the
 * listener.
 */
package com.dalvilor.dalvilor.utils;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnMenuClickListener;

public class PopupMenuUtil {
    public static void showPopUpMenu(final Context context, boolean isMine, View menuView, final OnMenuClickListener listener) {
        PopupMenu popup = new PopupMenu(context, menuView);
        popup.getMenuInflater().inflate(R.menu.menu_feeds, popup.getMenu());
        // For the user's own item, "hide" and "block user" are removed so only delete-style
        // actions remain. For someone else's item, "delete" is hidden and "block user" is shown.
        if (isMine) {
            popup.getMenu().findItem(R.id.action_hide).setVisible(false);
            popup.getMenu().findItem(R.id.action_block_user).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);
            popup.getMenu().findItem(R.id.action_block_user).setVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onMenuClick(item.getItemId());
                // Returning true marks every click as handled, and the listener decides what each
                // item id does.
                return true;
            }
        });
        popup.show();
    }
}
