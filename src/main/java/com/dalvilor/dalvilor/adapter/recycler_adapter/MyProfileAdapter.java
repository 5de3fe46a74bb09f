/*
 * Drives the profile screen's list: row 0 shows the person's details and friend controls, row 1 a
 * posts heading, rows 2 onward one feed entry each, and one last row that asks for more entries.
 * getItemViewType maps a position to a row kind, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it, reading feed rows from feedList at position minus two. The
 * throughMe flag, set once in the constructor, switches between the signed-in person's own profile
 * and someone else's: it decides where counts come from and which controls are shown. Likes,
 * deletes and friend requests go through ApiRequester and redraw the affected row on success. Many
 * paths cast the hosting Context to MyProfileActivity and read flags and counts from it.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.BaseActivity;
import com.dalvilor.dalvilor.activity.EditProfileActivity;
import com.dalvilor.dalvilor.activity.FriendsListActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.NoteListActivity;
import com.dalvilor.dalvilor.activity.PostDetailActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.activity.VideoPlayerActivity;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ParentViewHolder;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemEvent;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemGroup;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemNotes;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemStatus;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemVideo;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.Tables;
import com.dalvilor.dalvilor.event.EventMessagesButtonClick;
import com.dalvilor.dalvilor.event.EventNotification;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.OnMenuClickListener;
import com.dalvilor.dalvilor.listener.OnMessageButtonClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.SharedNotes;
import com.dalvilor.dalvilor.pojo.response.feeds.Status;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadFriendsRunnable;
import com.dalvilor.dalvilor.utils.FeedFormatter;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.PopupMenuUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is also the click listener for the header's fixed buttons (edit, message, birthday,
 * buddies, notes, messages). onClick tells them apart by view id, so each of those views must be
 * given this adapter as its listener.
 */
public class MyProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Row-kind codes returned by getItemViewType and matched in onCreateViewHolder. They only need
     * to be distinct from each other. ITEM1 is the profile header and ITEM2 the posts heading.
     */
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;
    private static final int TYPE_STATUS = 2;
    private static final int TYPE_EVENT = 3;
    private static final int TYPE_NOTES = 4;
    private static final int TYPE_GROUP = 5;
    private static final int TYPE_VIDEO = 11;
    private static final int TYPE_LOADING = 6;
    /**
     * Used for inflating, toasts, database access and starting activities. It is also cast to
     * MyProfileActivity, BaseActivity or AppCompatActivity depending on the path.
     */
    private final Context context;
    /**
     * Only set when the context is a MyProfileActivity. The message button checks it for null
     * before calling onChat.
     */
    private OnMessageButtonClickListener onMessageButtonClickListener;
    /**
     * The feed entries shown from row 2 onward. The list is used directly, not copied, so removals
     * made here also change the caller's list.
     */
    private ArrayList<Feed> feedList;
    /**
     * The profile being shown. On your own profile it is reloaded from MySharedPreference each
     * time the header is bound.
     */
    private User user;
    /**
     * The signed-in user's id, read once at construction. isLikedByMe compares like lists against
     * it.
     */
    private String mUserId;
    private boolean throughMe;
    /**
     * Set in the constructor only for another person's profile, and set to true after a friend
     * request is accepted. The header's constructor reads it to choose between the friends layout
     * and the add-friend layout, and the add-friend click handler reads it to skip sending.
     */
    private boolean isMyFriend;
    private OnLoadMoreListener loadMoreListener;
    /**
     * One-way switch set by setAllLoaded. Once it is true, binding the loading row hides its
     * spinner instead of asking for more entries.
     */
    private boolean isAllLoaded;
    private Dao mDao;

    /**
     * throughMe is true for the signed-in person's own profile. In that case the friendship check
     * is skipped, because it does not apply to yourself.
     */
    public MyProfileAdapter(Context context, User user, ArrayList<Feed> feedList, boolean throughMe) {
        this.context = context;
        // Only MyProfileActivity is assumed to implement OnMessageButtonClickListener. Any other
        // context leaves the listener null.
        if (context instanceof MyProfileActivity) {
            this.onMessageButtonClickListener = (OnMessageButtonClickListener) context;
        }
        this.feedList = feedList;
        this.user = user;
        this.throughMe = throughMe;
        mDao = Dao.getInstance(context);
        // Treats the person as a friend if the local database lists them or the activity's
        // isMyFriend flag says so. For another person's profile, that flag read requires the
        // context to be a MyProfileActivity.
        if (!throughMe) {
            isMyFriend = mDao.isMyFriend(user.getId()) || isMyFriend();
        }
        mUserId = MySharedPreference.getInstance(context).getUserId("");
    }

    /**
     * Inflates a layout for each row kind. The three fixed rows use this adapter's own holders,
     * and feed rows use the shared feed holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM1) {

            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_item1, parent, false);
            return new ViewHolderItem1(v1);
        } else if (viewType == TYPE_ITEM2) {

            View v2 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_item2, parent, false);
            return new ViewHolderItem2(v2);


        } else if (viewType == TYPE_STATUS) {

            View statusView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_status, parent, false);
            return new ViewHolderItemStatus(statusView);
        } else if (viewType == TYPE_EVENT) {

            View eventView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_event, parent, false);
            return new ViewHolderItemEvent(eventView);
        } else if (viewType == TYPE_NOTES) {

            View notesView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_notes, parent, false);
            return new ViewHolderItemNotes(notesView);
        } else if (viewType == TYPE_GROUP) {

            View groupView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_group, parent, false);
            return new ViewHolderItemGroup(groupView);
        } else if (viewType == TYPE_VIDEO) {

            View videoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_video, parent, false);
            return new ViewHolderItemVideo(videoView);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }


        // getItemViewType only returns the eight codes handled above, so this is reached only for
        // a code it never produces.
        return null;


    }


    /**
     * Binds by holder class rather than by position. The feed branch at the end reaches its item
     * through getItem(position), which subtracts the two header rows.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {

        // The loading row is bound whenever it scrolls into view. Each bind asks for another page
        // until setAllLoaded is called, so loadMoreListener must be set before that happens.
        if (h instanceof LoadingViewHolder) {
            if (isAllLoaded) {
                ((LoadingViewHolder) h).progressBar.setVisibility(View.GONE);
            } else {
                loadMoreListener.onLoadMore();
            }
        }

        else if (h instanceof ViewHolderItem1) {

            // Reloading from preferences makes your own edited details show up after the header is
            // rebound, without building a new adapter.
            if (throughMe)
                user = MySharedPreference.getInstance(context).getUser(null);

            final ViewHolderItem1 viewHolderItem1 = (ViewHolderItem1) h;
            viewHolderItem1.name.setText(user.getPersonal().getFullName());

            // The subtitle line uses only the first academic entry. It is left untouched when
            // there is none.
            AcademicInfo academic = user.getFirstAcadmic();
            if (academic != null)
                viewHolderItem1.address.setText(FeedFormatter.getSubTitle(academic));

            viewHolderItem1.mobileNo.setText("+" + user.getPersonal().getMobile());
            viewHolderItem1.email.setText(user.getPersonal().getEmail());

            // Your own counts come from the local NOTE and FRIEND tables. An empty table leaves
            // the layout's default text in place instead of writing 0.
            if (throughMe) { //own profile
                if (!mDao.isEmptyTable(Tables.NOTE.getLabel()))
                    viewHolderItem1.notes.setText(String.valueOf(mDao.getNotesList().size()));
                if (!mDao.isEmptyTable(Tables.FRIEND.getLabel()))
                    viewHolderItem1.buddies.setText(String.valueOf(mDao.getFriendList().size()));
            } else { //user
                // Another person's counts come from the hosting MyProfileActivity. Each is written
                // only when it is above zero.
                if (((MyProfileActivity) context).notesCount > 0)
                    viewHolderItem1.notes.setText(String.valueOf(((MyProfileActivity) context).notesCount));

                if (((MyProfileActivity) context).friendCount > 0)
                    viewHolderItem1.buddies.setText(String.valueOf(((MyProfileActivity) context).friendCount));

                // The message button is visible only while the other person counts as a friend.
                if (isMyFriend)
                    ViewUtil.showView(viewHolderItem1.messageButton);
                else
                    ViewUtil.hideView(viewHolderItem1.messageButton);

            }
            // A birthday that is set is shown as plain grey text and is not clickable. If it is
            // missing on your own profile, it becomes an "add birthday" link handled by onClick.
            // If it is missing on someone else's, "not available" is shown.
            if (!TextUtils.isEmpty(user.getPersonal().getDateOfBirthInClientFromat())) {
                viewHolderItem1.birthday.setText(user.getPersonal().getDateOfBirthInClientFromat());
                viewHolderItem1.birthday.setTextColor(ContextCompat.getColor(context, R.color.hintColor));
                viewHolderItem1.birthday.setOnClickListener(null);
            } else if (throughMe) {
                viewHolderItem1.birthday.setText(R.string.add_birthday);
                viewHolderItem1.birthday.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolderItem1.birthday.setOnClickListener(this);
            } else {
                viewHolderItem1.birthday.setText(R.string.not_available);
                viewHolderItem1.birthday.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
            }

            // All of these views share this adapter's onClick. The messageButton listener is set
            // even when the button is hidden.
            viewHolderItem1.editButton.setOnClickListener(this);
            viewHolderItem1.messageButton.setOnClickListener(this);
            viewHolderItem1.layoutMessages.setOnClickListener(this);
            viewHolderItem1.layoutBuddies.setOnClickListener(this);
            viewHolderItem1.layoutNotes.setOnClickListener(this);
            // Both flags are read from the activity. If both are true, the pending text wins
            // because it is applied second.
            if (requestAlreadySent()) {
                viewHolderItem1.addFriend.setText(R.string.request_sent);
                viewHolderItem1.addFriendIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_sent, 0, 0, 0);
            }

            if (requestAlreadyPending()) {
                viewHolderItem1.addFriend.setText(R.string.request_pending);
                viewHolderItem1.addFriendIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_pending, 0, 0, 0);
            }
            // The button's action is decided when it is clicked, not when the row is bound. A
            // request already sent, or an existing friendship, does nothing; a request received
            // opens an accept/reject dialog; anything else sends a new request.
            viewHolderItem1.layoutAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (requestAlreadySent())
                        return;

                    if (isMyFriend)
                        return;

                    // A pending request means the other person asked first, so the dialog lets you
                    // answer it. When there is no pending request, the else branch sends a fresh
                    // request and marks the button as sent on success.
                    if (requestAlreadyPending()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.accept_or_reject);
                        builder.setMessage(R.string.what_do_you_want);
                        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On success the button reads "friend" at once. The local friend
                                // data is updated in the background afterwards.
                                ApiRequester.getInstance().acceptFriend(context, user.getId(), new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        viewHolderItem1.addFriend.setText(R.string.friend);

                                        // load in db
                                        ResponseUser response = (ResponseUser) object;
                                        // The accepted user comes back as a single record. It is
                                        // wrapped in a one-element list because
                                        // LoadFriendsRunnable takes a list.
                                        List<User> list = new ArrayList<User>();
                                        list.add(response.getData());
                                        // Writes the new friend on the BackgroundExecutor. Only
                                        // after the write finishes does the adapter mark the
                                        // person as a friend and notify the rest of the app.
                                        BackgroundExecutor.getInstance().execute(new LoadFriendsRunnable(new LoadListener() {
                                            @Override
                                            public void onLoaded() {
                                                // Updating the field here affects later clicks on
                                                // the add-friend button. The header layout chosen in
                                                // ViewHolderItem1's constructor is not rebuilt.
                                                isMyFriend = true;
                                                // The "friends_loaded" local broadcast and the
                                                // EventNotification post let other screens refresh
                                                // once the database holds the new friend.
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("friends_loaded"));
                                                EventBus.getDefault().post(new EventNotification());
                                            }
                                        }, list, context, true));
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rejecting puts the button back to "add friend". The only wider
                                // effect is an EventNotification post.
                                ApiRequester.getInstance().rejectFriendRequest(context, user.getId(), new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        viewHolderItem1.addFriend.setText(R.string.add_friend);
                                        EventBus.getDefault().post(new EventNotification());
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                        builder.show();
                    } else
                        ApiRequester.getInstance().sendFriendRequest(context, user.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // On success the label, the icon and a toast all switch to the
                                // sent state. Failures only show the server's message.
                                viewHolderItem1.addFriend.setText(R.string.request_sent);
                                viewHolderItem1.addFriendIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_sent, 0, 0, 0);
                                Toast.makeText(context, R.string.friend_req_sent, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                }
            });
        } else if (h instanceof ViewHolderItem2) {

            // The heading is filled in only for someone else's profile, using that person's name
            // in the user_posts format string. Your own profile keeps the layout's default
            // heading.
            String header;
            if (!throughMe) {
                header = String.format(context.getString(R.string.user_posts), user.getPersonal().getFullName());
                ((ViewHolderItem2) h).myPost.setText(header);
            }

            // The "no posts" view is shown only while feedList has no entries.
            if (ValidationUtil.isEmptyOrNull(feedList))
                ViewUtil.showView(((ViewHolderItem2) h).noPosts);
            else
                ViewUtil.hideView(((ViewHolderItem2) h).noPosts);

        } else {

            // This branch handles every remaining row kind: status, event, notes, group and video.
            // It first fills the parts they all share through ParentViewHolder.
            final Feed feed = getItem(position);
            final ParentViewHolder parentHolder = (ParentViewHolder) h;

            // The delete menu is hidden on other people's profiles. throughMe never changes after
            // construction, so it never needs to be shown again.
            if (!throughMe) {
                ViewUtil.hideView(parentHolder.popUpMenu);
            }
            // The creator's subtitle uses their first academic entry. It is skipped when they have
            // none.
            parentHolder.contextScope.setText(feed.getContextScope());
            parentHolder.name.setText(feed.getActionCreator().getPersonal().getFullName());
            if (!ValidationUtil.isEmptyOrNull(feed.getActionCreator().getAcademicInfo()))
                parentHolder.address.setText(FeedFormatter.getSubTitle(feed.getActionCreator().getAcademicInfo().get(0)));
            loadUserImageWithGlide(feed, parentHolder);

            parentHolder.time.setText(feed.getCreatedOn());

            // The menu only reacts to action_delete. throughMe is passed along, so PopupMenuUtil
            // can decide which items to offer.
            parentHolder.popUpMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenuUtil.showPopUpMenu(context, throughMe, parentHolder.popUpMenu, new OnMenuClickListener() {
                        @Override
                        public void onMenuClick(int id) {
                            // After the server deletes the entry, the row is removed locally
                            // without reloading the list.
                            if (id == R.id.action_delete) {
                                ApiRequester.getInstance().deleteFeed(context, feed.getId(), new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        // The list index is the row position minus the two header
                                        // rows. For example, row 5 is feedList index 3. The list
                                        // is changed before notifyItemRemoved, which keeps the
                                        // list size and the adapter's row count in step.
                                        feedList.remove(parentHolder.getAdapterPosition() - 2);
                                        notifyItemRemoved(parentHolder.getAdapterPosition());
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            });


            // A plain status can show text, an image thumbnail, a like count and a comment count.
            // Tapping the row opens StatusDetailActivity.
            if (h instanceof ViewHolderItemStatus) {


                final ViewHolderItemStatus statusHolder = (ViewHolderItemStatus) h;
                // The holder sizes its image area from the context before any thumbnail is loaded
                // into it.
                statusHolder.setImageHeight(context);
                // set data
                final Status status = (Status) feed.getActionObject();
                // Without a status object the shared fields above are still filled, but this row's
                // own widgets keep whatever they showed before.
                if (status == null)
                    return;

                // Empty body text hides the message view entirely instead of showing a blank line.
                if (TextUtils.isEmpty(status.getBody())) {
                    ViewUtil.hideView(statusHolder.message);
                } else {
                    ViewUtil.showView(statusHolder.message);
                    statusHolder.message.setText(status.getBody());
                }

                // The like icon is filled when the signed-in user's id appears in this entry's
                // like list.
                if (isLikedByMe(status.getLike()))
                    setFilledLike(statusHolder);
                else
                    setHollowLike(statusHolder);

                // Counts are blank at zero. For example, an empty like list shows "" and a list of
                // three shows "3". Here the comment text uses the comments list size, while the
                // icon uses getCommentCount.
                statusHolder.likes.setText(status.getLike().size() > 0 ? "" + status.getLike().size() : "");
                statusHolder.comments.setText(status.getComments().size() > 0 ? "" + status.getComments().size() : "");
                if (status.getCommentCount() > 0)
                    statusHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    statusHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // The image view is collapsed when there is no attached file.
                if (status.getFile() != null) {
                    statusHolder.imgStatus.setVisibility(View.VISIBLE);
                    GlideImageLoadingUtil.loadImage(context, status.getFile().getThumbnail(), statusHolder.imgStatus);
                } else {
                    statusHolder.imgStatus.setVisibility(View.GONE);
                }

                // The position and feed id are passed as extras under the keys "position" and
                // "id". The slide animation needs the context to be a MyProfileActivity.
                statusHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, StatusDetailActivity.class);
                        intent.putExtra("position", statusHolder.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((MyProfileActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });

                // The like request goes to the server. The server's updated like list is written
                // back into the feed, and rebinding the row then recomputes both the icon and the
                // count.
                statusHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform request to api and update locally
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // The response is cast to LikeResponse, and its like list replaces
                                // the feed's own through updateLikesInJson.
                                LikeResponse like = (LikeResponse) object;
                                feed.updateLikesInJson(like.getData().getLike());
                                notifyItemChanged(statusHolder.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });


            } else if (h instanceof ViewHolderItemEvent) {

                // Event rows reuse the shared like and comment handling. The event's own content
                // is drawn by eventHolder.bindItem.
                final ViewHolderItemEvent eventHolder = (ViewHolderItemEvent) h;
                // set data
                final EventData eventData = (EventData) feed.getActionObject();

                // Without an event object, the event-specific widgets are left as they were.
                if (eventData == null)
                    return;

                // The same like and comment display rules as status rows apply here, based on the
                // event's own lists.
                if (isLikedByMe(eventData.getLike()))
                    setFilledLike(eventHolder);
                else
                    setHollowLike(eventHolder);

                // The like count is blank at zero. The comment text uses the comments list size,
                // while the icon uses getCommentCount.
                eventHolder.likes.setText(eventData.getLike().size() > 0 ? "" + eventData.getLike().size() : "");
                eventHolder.comments.setText(eventData.getComments().size() > 0 ? "" + eventData.getComments().size() : "");
                if (eventData.getCommentCount() > 0)
                    eventHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    eventHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // Liking an event follows the same server round-trip and rebind as a status.
                eventHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform request to api and update locally
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                LikeResponse like = (LikeResponse) object;
                                feed.updateLikesInJson(like.getData().getLike());
                                notifyItemChanged(eventHolder.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                // Event details open in PostDetailActivity, which receives the title, event type
                // and feed id as extras.
                eventHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The extras are keyed "title", "type" and "id". The slide animation again
                        // relies on a MyProfileActivity context.
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("title", eventData.getTitle());
                        intent.putExtra("type", eventData.getEventType());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((MyProfileActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });

                // The event's own fields are drawn last, after the shared like and comment widgets
                // are set.
                eventHolder.bindItem(context, eventData);


            } else if (h instanceof ViewHolderItemNotes) {
                // A shared-note row needs a first note that is not null. Without one it returns
                // early, before touching likes or comments.
                final ViewHolderItemNotes notesHolder = (ViewHolderItemNotes) h;
                // set data
                final SharedNotes sharedNotes = (SharedNotes) feed.getActionObject();

                // Without a SharedNotes object, the notes-specific widgets are left as they were.
                if (sharedNotes == null)
                    return;
                // This check means every later use of getNotesId().get(0) in this branch finds an
                // entry.
                if (ValidationUtil.isEmptyOrNull(sharedNotes.getNotesId()) || sharedNotes.getNotesId().get(0) == null)
                    return;

                // The like icon follows the shared rule: filled when the signed-in user's id is in
                // the like list.
                if (isLikedByMe(sharedNotes.getLike()))
                    setFilledLike(notesHolder);
                else
                    setHollowLike(notesHolder);

                notesHolder.likes.setText(sharedNotes.getLike().size() > 0 ? "" + sharedNotes.getLike().size() : "");
                // Unlike status rows, both the comment text and its icon here come from
                // getCommentCount.
                notesHolder.comments.setText(sharedNotes.getCommentCount() > 0 ? String.valueOf(sharedNotes.getCommentCount()) : "");
                if (sharedNotes.getCommentCount() > 0)
                    notesHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    notesHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // Liking a shared note follows the same server round-trip and rebind as a status.
                notesHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform request to api and update locally
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                LikeResponse like = (LikeResponse) object;
                                feed.updateLikesInJson(like.getData().getLike());
                                notifyItemChanged(notesHolder.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                // Tapping the row opens PostDetailActivity with the row position and feed id.
                notesHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("position",notesHolder.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((MyProfileActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);

                    }
                });

                // Tapping the comment count opens the same detail screen with "launch_keyboard"
                // set. That is the only difference from tapping the row.
                notesHolder.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("position",notesHolder.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        // The launch_keyboard extra is the only thing that separates this from the
                        // row tap above.
                        intent.putExtra("launch_keyboard", true);
                        context.startActivity(intent);
                        ((MyProfileActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);

                    }
                });

                // The first note is cast to NotePopulated and drawn together with the share
                // message.
                if (!ValidationUtil.isEmptyOrNull(sharedNotes.getNotesId()) && sharedNotes.getNotesId().get(0) != null)
                    notesHolder.bindItem(context, (NotePopulated) sharedNotes.getNotesId().get(0), sharedNotes.getMessage());
            } else if (h instanceof ViewHolderItemGroup) {

                // Group posts are Status objects whose statusType is "study-group". They open
                // PostDetailActivity, not the status screen.
                final ViewHolderItemGroup groupHolder = (ViewHolderItemGroup) h;
                // set data
                final Status status = (Status) feed.getActionObject();

                // Without a status object, the group-specific widgets are left as they were.
                if (status == null)
                    return;

                if (isLikedByMe(status.getLike()))
                    setFilledLike(groupHolder);
                else
                    setHollowLike(groupHolder);

                // The like count is blank at zero. As with plain statuses, the comment text uses
                // the comments list size and the icon uses getCommentCount.
                groupHolder.likes.setText(status.getLike().size() > 0 ? "" + status.getLike().size() : "");
                groupHolder.comments.setText(status.getComments().size() > 0 ? "" + status.getComments().size() : "");
                if (status.getCommentCount() > 0)
                    groupHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    groupHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // Group post details open in PostDetailActivity with the row position and feed id.
                groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("position", groupHolder.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((MyProfileActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);

                    }
                });

                // Liking a group post follows the same server round-trip and rebind as a status.
                groupHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform request to api and update locally
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                LikeResponse like = (LikeResponse) object;
                                feed.updateLikesInJson(like.getData().getLike());
                                notifyItemChanged(groupHolder.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                // The group's id, info and the post body are passed on for the holder to draw.
                groupHolder.bindItem(context, status.getGroupId(), status.getGroupInfo(), status.getBody());

            }
            // Video rows are Status objects whose statusType is "video". Playing the video and
            // opening its details are separate taps here, and these listeners cast the context to
            // AppCompatActivity.
            if (h instanceof ViewHolderItemVideo) {
                final ViewHolderItemVideo videoHolder = (ViewHolderItemVideo) h;
                // The image area is sized before the thumbnail is loaded, as with plain statuses.
                videoHolder.setImageHeight(context);
                // set data
                final Status status = (Status) feed.getActionObject();
                // Without a status object, the video-specific widgets are left as they were.
                if (status == null)
                    return;

                if (TextUtils.isEmpty(status.getBody())) {
                    ViewUtil.hideView(videoHolder.message);
                } else {
                    ViewUtil.showView(videoHolder.message);
                    videoHolder.message.setText(status.getBody());
                }

                if (isLikedByMe(status.getLike()))
                    setFilledLike(videoHolder);
                else
                    setHollowLike(videoHolder);

                // The like count is blank when the like list is empty or null. The comment text
                // and icon both follow getCommentCount.
                videoHolder.likes.setText(!ValidationUtil.isEmptyOrNull(status.getLike()) ? "" + status.getLike().size() : "");
                videoHolder.comments.setText(status.getCommentCount() > 0 ? String.valueOf(status.getCommentCount()) : "");
                if (status.getCommentCount() > 0)
                    videoHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    videoHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // The thumbnail is shown only when there is a file. Otherwise the image view
                // collapses.
                if (status.getFile() != null) {
                    videoHolder.imgStatus.setVisibility(View.VISIBLE);
                    GlideImageLoadingUtil.loadImage(context, status.getFile().getThumbnail(), videoHolder.imgStatus);
                } else {
                    videoHolder.imgStatus.setVisibility(View.GONE);
                }

                // The play button either starts the player or shows a toast.
                videoHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video counts as missing when there is no file or its thumbnail
                        // string is empty. Otherwise the file's original URL is passed to the
                        // player under "video_url".
                        if (status.getFile() == null || TextUtils.isEmpty(status.getFile().getThumbnail()))
                            Toast.makeText(context, R.string.video_not_found, Toast.LENGTH_SHORT).show();
                        else {
                            // Only the original URL is handed to VideoPlayerActivity.
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("video_url", status.getFile().getOriginal());
                            context.startActivity(intent);
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                        }
                    }
                });

                // Tapping the video row itself opens StatusDetailActivity, not the player.
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, StatusDetailActivity.class);
                        intent.putExtra("position", videoHolder.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);

                    }
                });

                // Tapping the comment count opens the status detail screen with "launch_keyboard"
                // set.
                videoHolder.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, StatusDetailActivity.class);
                        intent.putExtra("position", videoHolder.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        intent.putExtra("launch_keyboard", true);
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);

                    }
                });

                // Liking a video follows the same server round-trip and rebind as the other feed
                // rows.
                videoHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Perform request to api and update locally
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                LikeResponse like = (LikeResponse) object;
                                feed.updateLikesInJson(like.getData().getLike());
                                notifyItemChanged(videoHolder.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Each of these three reads a public flag from the hosting activity. Calling any of them with
     * a context that is not a MyProfileActivity throws ClassCastException.
     */
    private boolean requestAlreadySent() {
        return ((MyProfileActivity) context).isFriendRequestSent;
    }

    private boolean requestAlreadyPending() {
        return ((MyProfileActivity) context).hasReceivedFriendRequest;
    }

    private boolean isMyFriend() {
        return ((MyProfileActivity) context).isMyFriend;
    }


    /**
     * Row layout: 0 is the header, 1 is the posts heading, then one row per feed entry, then the
     * loading row.
     */
    @Override
    public int getItemCount() {
        // For example, four entries give seven rows: 0 and 1 are headers, 2 to 5 are entries, and
        // 6 is the loading row.
        return feedList.size() + 3; // two header rows (user info and posts heading) plus the loading row
    }

    /**
     * Converts a row position to a list index. It is valid only for positions 2 through
     * feedList.size() + 1.
     */
    private Feed getItem(int position) {
        return feedList.get(position - 2);
    }

    /**
     * The two header positions and the last position are fixed. Every other row's kind comes from
     * its feed entry's action type.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return TYPE_ITEM1;
        } else if (position == 1) {
            return TYPE_ITEM2;
        } else if (position == feedList.size() + 2) {
            // The last row sits at size + 2. With four entries that is position 6.
            return TYPE_LOADING;
        }

        // Status entries are split further by statusType: "study-group" gives a group row, "video"
        // a video row, and anything else a plain status row.
        if (feedList.get(position - 2).getActionType().equals("Status")) {
            Status status = (Status) feedList.get(position - 2).getActionObject();
            // A status with no object still gets the plain status layout. Its bind then returns
            // early.
            if (status == null)
                return TYPE_STATUS;

            if (status.getStatusType().equals("study-group"))
                return TYPE_GROUP;
            else if (status.getStatusType().equals("video"))
                return TYPE_VIDEO;
            else
                return TYPE_STATUS;
        } else if (feedList.get(position - 2).getActionType().equals("CreateEvent")) {
            // "CreateEvent" entries use the event layout and "ShareNote" entries use the notes
            // layout.
            return TYPE_EVENT;
        } else if (feedList.get(position - 2).getActionType().equals("ShareNote")) {
            return TYPE_NOTES;
        } else {
            // Any other action type gets the header kind, so that row is inflated and bound as a
            // profile header.
            return TYPE_ITEM1;
        }
    }

    /**
     * This must be set before the loading row is first bound, because that bind calls onLoadMore
     * without a null check.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The creator's picture is loaded from the thumbnail, with user_default_icon passed as the
     * placeholder. If there is no profile image at all, the view is left as it was.
     */
    private void loadUserImageWithGlide(Feed item, ParentViewHolder holder) {
        if (item.getActionCreator().getProfileImage() != null)
            GlideImageLoadingUtil.loadImage(context, item.getActionCreator().getProfileImage().getThumbnail(), holder.imgUser, R.drawable.user_default_icon);
    }

    /**
     * Dispatches clicks from the header's fixed views by id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Editing is started for a result with request code 1, which the hosting activity can
            // match when it returns.
            case R.id.edit:
                Intent intent = new Intent(context, EditProfileActivity.class);
                ((MyProfileActivity) context).startActivityForResult(intent, 1);

                break;
            // Posts EventMessagesButtonClick on the EventBus and then closes this screen, leaving
            // the messages destination to whoever subscribes to that event.
            case R.id.layout_messages:
                EventBus.getDefault().post(new EventMessagesButtonClick());
                ((BaseActivity) context).finish();
                break;
            // The birthday link opens the same edit screen as the edit button, with the action set
            // to "edit" and the same request code 1.
            case R.id.birthday:
                Intent in = new Intent(context, EditProfileActivity.class);
                in.setAction("edit");
                ((MyProfileActivity) context).startActivityForResult(in, 1);
                break;

            // The friends list is opened with action "user". An "id" extra is added only for
            // someone else's profile, so on your own profile it is left out.
            case R.id.layout_buddies:
                Intent buddiesIntent = new Intent(context, FriendsListActivity.class);
                buddiesIntent.setAction("user");
                if (!throughMe)
                    buddiesIntent.putExtra("id", user.getId());
                context.startActivity(buddiesIntent);
                break;
            // The note list is always told whether this is your own profile. It gets the other
            // person's id only when it is not.
            case R.id.layout_notes:
                Intent nIntent = new Intent(context, NoteListActivity.class);
                nIntent.putExtra("through_me", throughMe);
                if (!throughMe)
                    nIntent.putExtra("id", user.getId());
                context.startActivity(nIntent);
                break;

            // onChat receives the shown profile's user, and is skipped when no message listener
            // was captured in the constructor.
            case R.id.btn_message:
                if (onMessageButtonClickListener != null)
                    onMessageButtonClickListener.onChat(user);
                break;
        }

    }

    /**
     * The like list must not be null. The entry is liked by me when it contains the signed-in
     * user's id read at construction.
     */
    private boolean isLikedByMe(ArrayList<String> like) {
        return like.contains(mUserId);
    }

    /**
     * Both helpers change only the like icon on the left of the shared likes view. The count text
     * is set separately.
     */
    private void setFilledLike(ParentViewHolder holder) {
        holder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_filled, 0, 0, 0);
    }

    private void setHollowLike(ParentViewHolder holder) {
        holder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0);
    }

    /**
     * Call this once there are no more entries to fetch. It cannot be undone, so the loading row
     * stops requesting pages from then on.
     */
    public void setAllLoaded() {
        this.isAllLoaded = true;
    }

    /**
     * Holds only the spinner, which the bind hides once every entry has been loaded.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Header holder. Which controls it shows is decided once, in its constructor, from throughMe
     * and isMyFriend.
     */
    private class ViewHolderItem1 extends RecyclerView.ViewHolder {
        ImageView editButton, messageButton;
        TextView addFriend, name, addFriendIcon, address, mobileNo, email, birthday, messages, buddies, notes;
        LinearLayout layoutBuddies, layoutMessages, layoutNotes, layoutAddFriend;

        /**
         * All views are looked up here, so the bind step can reach them without calling
         * findViewById again.
         */
        ViewHolderItem1(View view) {
            super(view);
            editButton = (ImageView) view.findViewById(R.id.edit);
            messageButton = (ImageView) view.findViewById(R.id.btn_message);
            addFriend = (TextView) view.findViewById(R.id.add_friend);
            name = (TextView) view.findViewById(R.id.name);
            addFriendIcon = (TextView) view.findViewById(R.id.image_add_friend);
            address = (TextView) view.findViewById(R.id.address);
            mobileNo = (TextView) view.findViewById(R.id.mobile_no);
            email = (TextView) view.findViewById(R.id.email);
            birthday = (TextView) view.findViewById(R.id.birthday);

            messages = (TextView) view.findViewById(R.id.messages);
            buddies = (TextView) view.findViewById(R.id.buddies);
            notes = (TextView) view.findViewById(R.id.notes);
            layoutBuddies = (LinearLayout) view.findViewById(R.id.layout_buddies);
            layoutMessages = (LinearLayout) view.findViewById(R.id.layout_messages);
            layoutNotes = (LinearLayout) view.findViewById(R.id.layout_notes);
            layoutAddFriend = (LinearLayout) view.findViewById(R.id.layout_add_friend);

            // Your own profile hides the message button and the bottom bar and shows the messages
            // entry. Someone else's profile hides edit and shows either the friends layout or the
            // add-friend layout.
            if (throughMe) {
                ViewUtil.hideView(messageButton,view.findViewById(R.id.bottom_layout_divider),view.findViewById(R.id.bottom_layout));
                ViewUtil.showView(view.findViewById(R.id.layout_messages));
            } else {
                ViewUtil.hideView(editButton);
                // Because this runs only when the holder is created, a friendship accepted later
                // does not change which layout is shown here.
                if (isMyFriend) {
                    ViewUtil.showView(view.findViewById(R.id.layout_friends));
                } else {
                    ViewUtil.showView(layoutAddFriend);
                }
            }

        }
    }

    /**
     * Holder for the posts heading. It holds the heading text and the view shown when there are no
     * posts.
     */
    private class ViewHolderItem2 extends RecyclerView.ViewHolder {
        private View noPosts;
        private TextView myPost;

        /**
         * The heading text lives in the view with id header_notes, and the empty-state view in
         * empty_view_post.
         */
        public ViewHolderItem2(View itemView) {
            super(itemView);
            noPosts = itemView.findViewById(R.id.empty_view_post);
            myPost = (TextView) itemView.findViewById(R.id.header_notes);
        }
    }

}
