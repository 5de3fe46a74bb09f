package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.FriendRequestListener;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationData;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationPayload;
import com.dalvilor.dalvilor.pojo.response.notifications.PushNotificationData;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.NotificationUtils;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one row per notification. Only friend-request notifications show the accept and reject
 * buttons.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolderItem1> {
    private List<NotificationData> mItemList;
    private Context context;
    private FriendRequestListener mFriendRequestListener;
    private OnItemClickListener mOnItemClickListener;
    private String mUserId;
    public NotificationsAdapter(Context context, List<NotificationData> itemList, OnItemClickListener onItemClickListener) {
        this.mItemList = itemList;
        this.context = context;
        // The context must implement FriendRequestListener, or construction fails with a
        // ClassCastException.
        mFriendRequestListener = (FriendRequestListener)context;
        this.mOnItemClickListener = onItemClickListener;
        // The user id is read once here. It decides whether a row is drawn as read or unread.
        mUserId = MySharedPreference.getInstance(context).getUserId("");
    }
    @Override
    public ViewHolderItem1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new ViewHolderItem1(v1);
    }
    @Override
    public void onBindViewHolder(final ViewHolderItem1 item, final int position) {
        NotificationData data = getItem(position);
        final PushNotificationData notification = data.getNotification();
        if (notification != null) {
            // Read rows get a white background and unread rows a light grey one. Both branches set
            // a colour because holders are reused.
            if (isReadByMe(data.getReadsBy())) {
                item.itemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                item.itemContainer.setBackgroundColor(Color.rgb(244,244,244));
            }
            item.nameText.setText(notification.getBody());
            // loading icon using Glide library
            GlideImageLoadingUtil.loadImage(context, notification.getIcon(), item.userImage, R.drawable.user_default_icon);
        }
        // The time and the click handler are set even when the notification part is null.
        item.time.setText(data.getCreatedOn());
        // The payload is parsed once per bind. The result is shared by the row, accept and reject
        // click handlers, and it can be null when parsing fails.
        final JSONObject object = getJsonObject(data.getData());
        item.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notification != null && notification.getClick_action() != null) {
                    // The click listener is told about the click before the destination activity
                    // starts.
                    mOnItemClickListener.onItemClick(item.getAdapterPosition());
                    context.startActivity(NotificationUtils.getDestinationIntent(notification.getClick_action(), object, context));
                    ((AppCompatActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                } else {
                    // Without a notification or a click action there is nowhere to go, so only a
                    // message is shown.
                    Toast.makeText(context, R.string.somehting_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The buttons are hidden explicitly in the else branch. Otherwise a reused holder could
        // keep buttons from an earlier friend-request row.
        if (notification != null && notification.getClick_action() != null && notification.getClick_action().equals("friend_request_received")) {
            ViewUtil.showView(item.acceptButton, item.rejectButton);
        } else {
            ViewUtil.hideView(item.acceptButton, item.rejectButton);
        }
        item.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String senderId = object.getString("senderId");
                    // The sender id comes from the "senderId" key of the parsed payload. A missing
                    // key throws a JSONException, which is caught and only logged.
                    mFriendRequestListener.onAccept(senderId, item.getAdapterPosition());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        item.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String senderId = object.getString("senderId");
                    mFriendRequestListener.onReject(senderId, item.getAdapterPosition());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Converts the payload to a string and parses it into a new JSONObject. Returns null if
     * parsing fails.
     */
    private JSONObject getJsonObject(NotificationPayload payload) {
        try {
            return new JSONObject(payload.getActualData().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public int getItemCount() {
        return mItemList.size();
    }
    private NotificationData getItem(int position) {
        return mItemList.get(position);
    }
    /**
     * A null or empty reader list counts as unread.
     */
    private boolean isReadByMe(List<String> reads) {
        if (ValidationUtil.isEmptyOrNull(reads)) {
            return false;
        }
        return reads.contains(mUserId);
    }
    class ViewHolderItem1 extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView time;
        ImageView userImage;
        ImageView acceptButton;
        ImageView rejectButton;
        View itemContainer;
        ViewHolderItem1(View v1) {
            super(v1);
            nameText = (TextView) v1.findViewById(R.id.name_with_text);
            time = (TextView) v1.findViewById(R.id.time);
            userImage = (ImageView) v1.findViewById(R.id.img_user);
            acceptButton = (ImageView) v1.findViewById(R.id.accept);
            rejectButton = (ImageView) v1.findViewById(R.id.reject);
            itemContainer = v1.findViewById(R.id.itemView);
        }
    }
}
