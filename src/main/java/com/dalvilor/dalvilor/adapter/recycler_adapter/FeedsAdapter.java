/*
 * Renders a paged social feed in a RecyclerView, choosing one of several row layouts per entry and
 * wiring each row's likes, comments, detail navigation and owner-only delete to the shared API
 * requester. getItemViewType classifies each Feed by action type and status subtype,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a common header
 * before a type-specific body. A null entry in the list is a loading placeholder whose binding
 * asks the load-more listener for the next page until setAllLoaded is called. Like and delete
 * responses update the shared feed list in place and notify the adapter so the affected row is
 * rebound.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostDetailActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.activity.VideoPlayerActivity;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ParentViewHolder;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemEvent;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemGroup;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemNotes;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemStatus;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemVideo;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.OnMenuClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.SharedNotes;
import com.dalvilor.dalvilor.pojo.response.feeds.Status;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.FeedFormatter;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.PopupMenuUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to start detail activities, show toasts, issue API calls and load images; click
     * handlers cast it to AppCompatActivity for transitions, so it must be one for those handlers
     * to work.
     */
    private final Context context;
    /**
     * Held by reference, so the caller and this adapter share one list; null entries mark loading
     * rows and successful deletes remove entries from it directly.
     */
    private ArrayList<Feed> feedList;
    /**
     * Read once at construction and compared against creator ids and like lists; a later change to
     * the stored user id is not seen by this adapter.
     */
    private String mUserId;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to be distinct, not contiguous.
     */
    private final static int TYPE_STATUS = 2;
    private final static int TYPE_EVENT = 3;
    private final static int TYPE_NOTES = 4;
    private final static int TYPE_GROUP = 5;
    private final static int TYPE_VIDEO = 11;
    private final static int TYPE_LOADING = 6;

    /**
     * Invoked on every bind of a loading row while isAllLoaded is false, so it must be set before
     * any null entry is bound.
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set only by setAllLoaded and never reset here; once true, loading rows hide their progress
     * bar instead of requesting more data.
     */
    private boolean isAllLoaded;

    /**
     * The list is stored as given, not copied, so later edits by the caller show up once the
     * adapter is notified.
     */
    public FeedsAdapter(Context context, ArrayList<Feed> list) {
        this.context = context;
        this.feedList = list;
        mUserId = MySharedPreference.getInstance(context).getUserId("");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type code from getItemViewType maps to one layout and holder class; the feed
        // holders share the ParentViewHolder header fields used in binding.
        if (viewType == TYPE_STATUS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_status, parent, false);
            return new ViewHolderItemStatus(view);
        } else if (viewType == TYPE_EVENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_event, parent, false);
            return new ViewHolderItemEvent(view);
        } else if (viewType == TYPE_NOTES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_notes, parent, false);
            return new ViewHolderItemNotes(view);
        } else if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_group, parent, false);
            return new ViewHolderItemGroup(view);
        } else if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_video, parent, false);
            return new ViewHolderItemVideo(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loading rows have no Feed behind them, so they are handled before getItem, which would
        // return null here.
        if (holder instanceof LoadingViewHolder) {
            // Binding the placeholder is the load-more trigger: while more pages remain, each bind
            // calls the listener; after setAllLoaded the spinner is hidden instead.
            if (isAllLoaded)
                ((LoadingViewHolder) holder).progressBar.setVisibility(View.GONE);
            else
                loadMoreListener.onLoadMore();

        } else {
            // Header fields are filled for every feed type before the type-specific body, so a row
            // whose action object is missing still shows creator, scope and time.
            final Feed feed = getItem(position);
            final ParentViewHolder parentHolder = ((ParentViewHolder) holder);

            // Both branches are needed because holders are recycled: a row reused from the user's
            // own post would otherwise keep its menu visible for someone else's post.
            if (!feed.getActionCreator().get_id().equals(mUserId))
                ViewUtil.hideView(parentHolder.popUpMenu);
            else
                ViewUtil.showView(parentHolder.popUpMenu);

            parentHolder.contextScope.setText(feed.getContextScope());
            parentHolder.name.setText(feed.getActionCreator().getPersonal().getFullName());
            // The subtitle comes from the first academic entry only. When the list is empty or
            // null, the address view is cleared.
            if (!ValidationUtil.isEmptyOrNull(feed.getActionCreator().getAcademicInfo())) {
                final AcademicInfo info = feed.getActionCreator().getAcademicInfo().get(0);
                parentHolder.address.setText(FeedFormatter.getSubTitle(info));
            } else
                parentHolder.address.setText("");

            // Sets the creator avatar, falling back to the default icon when the creator has no
            // profile image.
            loadUserImageWithGlide(feed, parentHolder);

            parentHolder.time.setText(feed.getCreatedOn());
            // Replaces any listener from a previous binding of this recycled holder, so the menu
            // always acts on the feed bound now.
            parentHolder.popUpMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenuUtil.showPopUpMenu(context, feed.getActionCreator().get_id().equals(mUserId), parentHolder.popUpMenu, new OnMenuClickListener() {
                        @Override
                        public void onMenuClick(int id) {
                            // Only the delete action is handled; any other menu id is ignored.
                            if (id == R.id.action_delete) {
                                ApiRequester.getInstance().deleteFeed(context, feed.getId(), new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        // Uses the holder's current adapter position rather than
                                        // the bind-time position, since rows may have shifted
                                        // between binding and the server's reply; the list entry
                                        // is removed first and then the removal is announced.
                                        feedList.remove(parentHolder.getAdapterPosition());
                                        notifyItemRemoved(parentHolder.getAdapterPosition());
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }//end of on click()

            });

            // Exactly one of these chained branches runs for a given holder type; the video check
            // below is a separate if evaluated afterwards.
            if (holder instanceof ViewHolderItemStatus) {
                final ViewHolderItemStatus status = ((ViewHolderItemStatus) holder);
                // Image height is set before the null check, so it applies even when the body is
                // skipped.
                status.setImageHeight(context);
                // The instanceof guard also covers rows that fall back to this layout for
                // unrecognised action types; for them binding ends after the header.
                final Status actionObject = feed.getActionObject() instanceof Status ? ((Status) feed.getActionObject()) : null;
                if (actionObject == null)
                    return;
                // TextUtils.isEmpty treats null and "" alike, so either hides the message view
                // instead of leaving stale text from a recycled row.
                if (TextUtils.isEmpty(actionObject.getBody())) {
                    ViewUtil.hideView(status.message);
                } else {
                    ViewUtil.showView(status.message);
                    status.message.setText(actionObject.getBody());
                }

                /**
                 * Check if logged in user liked the post or not and do changes accordingly
                 * */
                if (isLikedByMe(actionObject.getLike()))
                    setFilledLike(status);
                else
                    setHollowLike(status);

                // An empty count shows as blank rather than "0": a like list of three ids shows
                // "3", an empty list shows "".
                status.likes.setText(actionObject.getLike().size() > 0 ? actionObject.getLike().size() + "" : "");
                // The number comes from the size of the comments list, while the icon below is
                // chosen from getCommentCount.
                status.comments.setText(actionObject.getComments().size() > 0 ? actionObject.getComments().size() + "" : "");
                // With a comment count of 2 the filled comment icon is set; with 0 the plain icon
                // is restored, which matters for recycled rows.
                if (actionObject.getCommentCount() > 0)
                    status.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    status.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // Only the thumbnail is loaded into the row; with no file the image view is
                // removed from layout with GONE so it takes no space.
                if (actionObject.getFile() != null) {
                    status.imgStatus.setVisibility(View.VISIBLE);
                    GlideImageLoadingUtil.loadImage(context, actionObject.getFile().getThumbnail(), status.imgStatus);
                } else
                    status.imgStatus.setVisibility(View.GONE);

                // Passes both the current adapter position and the feed id so the detail screen
                // can identify the item.
                status.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StatusDetailActivity.class);
                        intent.putExtra("position", status.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                // The server replies with the post's full like list; storing it and calling
                // notifyItemChanged rebinds the row, which recomputes the icon and count from that
                // list.
                status.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                feed.updateLikesInJson(((LikeResponse) response).getData().getLike());
                                notifyItemChanged(status.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            } else if (holder instanceof ViewHolderItemEvent) {
                final ViewHolderItemEvent event = ((ViewHolderItemEvent) holder);
                // Cast without a type check; a null action object ends binding after the header.
                final EventData actionObject = ((EventData) feed.getActionObject());
                if (actionObject == null)
                    return;

                // Same like-state rule as status rows: filled when the current user's id is in the
                // like list.
                if (isLikedByMe(actionObject.getLike()))
                    setFilledLike(event);
                else
                    setHollowLike(event);

                event.likes.setText(actionObject.getLike().size() > 0 ? actionObject.getLike().size() + "" : "");
                event.comments.setText(actionObject.getComments().size() > 0 ? actionObject.getComments().size() + "" : "");
                if (actionObject.getCommentCount() > 0)
                    event.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    event.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // Like handling mirrors the status row: the returned list replaces the stored
                // likes and the row is rebound.
                event.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                feed.updateLikesInJson(((LikeResponse) response).getData().getLike());
                                notifyItemChanged(event.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                // Event details open with title, event type and id, and unlike the other rows no
                // position is passed.
                event.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("title", actionObject.getTitle());
                        intent.putExtra("type", actionObject.getEventType());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });

                // Remaining event-specific fields are rendered by the holder itself after the
                // shared counters and listeners are set.
                event.bindItem(context, actionObject);
            } else if (holder instanceof ViewHolderItemNotes) {
                final ViewHolderItemNotes notes = ((ViewHolderItemNotes) holder);
                final SharedNotes actionObject = ((SharedNotes) feed.getActionObject());

                // A missing shared note, an empty notes list or a null first entry all count as
                // deleted: the row shows a message naming the creator and skips likes, counters
                // and listeners.
                if (actionObject == null || ValidationUtil.isEmptyOrNull(actionObject.getNotesId()) || actionObject.getNotesId().get(0) == null) {
                    notes.message.setText(String.format(context.getString(R.string.this_note_has_been_deleted_by), feed.getActionCreator().getPersonal().getFullName()));
                    return;
                }

                if (isLikedByMe(actionObject.getLike())) {
                    setFilledLike(notes);
                } else {
                    setHollowLike(notes);
                }

                notes.likes.setText(actionObject.getLike().size() > 0 ? actionObject.getLike().size() + "" : "");
                // Notes rows take the displayed comment number from getCommentCount, the same
                // value that picks the icon.
                notes.comments.setText(actionObject.getCommentCount() > 0 ? actionObject.getCommentCount() + "" : "");
                if (actionObject.getCommentCount() > 0)
                    notes.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    notes.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                notes.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The like button is disabled for the duration of the request so repeated
                        // taps cannot send duplicate like calls; both callbacks re-enable it.
                        notes.likes.setEnabled(false);
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                notes.likes.setEnabled(true);
                                feed.updateLikesInJson(((LikeResponse) response).getData().getLike());
                                notifyItemChanged(notes.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String message) {
                                notes.likes.setEnabled(true);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Tapping the row opens the post detail screen for this feed id and position.
                notes.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("position", notes.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });

                // Same target as the row click, plus launch_keyboard set to true so the detail
                // screen can open ready for a comment.
                notes.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("position", notes.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        intent.putExtra("launch_keyboard", true);
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                // Only the first shared note is rendered, together with the share message.
                if (!ValidationUtil.isEmptyOrNull(actionObject.getNotesId()) && actionObject.getNotesId().get(0) != null)
                    notes.bindItem(context, actionObject.getNotesId().get(0), actionObject.getMessage());

            } else if (holder instanceof ViewHolderItemGroup) {
                // Study-group statuses use this layout; the cast is safe whenever getItemViewType
                // chose it, since TYPE_GROUP is returned only for Status objects.
                final ViewHolderItemGroup group = (ViewHolderItemGroup) holder;
                final Status actionObject = ((Status) feed.getActionObject());
                if (actionObject == null)
                    return;

                if (isLikedByMe(actionObject.getLike())) {
                    setFilledLike(group);
                } else {
                    setHollowLike(group);
                }
                // Counters follow the status row rules: blank when zero, and the comment number
                // comes from the comments list size.
                group.likes.setText(actionObject.getLike().size() > 0 ? actionObject.getLike().size() + "" : "");
                group.comments.setText(actionObject.getComments().size() > 0 ? actionObject.getComments().size() + "" : "");
                if (actionObject.getCommentCount() > 0)
                    group.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    group.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                group.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("position", group.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                group.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                feed.updateLikesInJson(((LikeResponse) response).getData().getLike());
                                notifyItemChanged(group.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // The holder renders the group id, group info and status body itself.
                group.bindItem(context, actionObject.getGroupId(), actionObject.getGroupInfo(), actionObject.getBody());
            }

            // A separate if rather than part of the chain above, so it is tested for every
            // non-loading holder after the chained branch has run.
            if (holder instanceof ViewHolderItemVideo) {
                final ViewHolderItemVideo video = ((ViewHolderItemVideo) holder);
                // Height is applied before the null check, as in the status branch.
                video.setImageHeight(context);
                final Status actionObject = ((Status) feed.getActionObject());
                if (actionObject == null)
                    return;

                if (TextUtils.isEmpty(actionObject.getBody())) {
                    ViewUtil.hideView(video.message);
                } else {
                    ViewUtil.showView(video.message);
                    video.message.setText(actionObject.getBody());
                }

                /**
                 * Check if logged in user liked the post or not and do changes accordingly
                 * */
                if (isLikedByMe(actionObject.getLike()))
                    setFilledLike(video);
                else
                    setHollowLike(video);


                // Here an empty or null like list both show blank, otherwise the list size, e.g.
                // "5" for five likers.
                video.likes.setText(!ValidationUtil.isEmptyOrNull(actionObject.getLike()) ? actionObject.getLike().size() + "" : "");
                // Like notes rows, the displayed number comes from getCommentCount, so 0 shows
                // blank.
                video.comments.setText(actionObject.getCommentCount() > 0 ? actionObject.getCommentCount() + "" : "");
                if (actionObject.getCommentCount() > 0)
                    video.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                else
                    video.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);

                // The thumbnail doubles as the video preview image; without a file the preview is
                // removed from layout.
                if (actionObject.getFile() != null) {
                    video.imgStatus.setVisibility(View.VISIBLE);
                    GlideImageLoadingUtil.loadImage(context, actionObject.getFile().getThumbnail(), video.imgStatus);
                } else
                    video.imgStatus.setVisibility(View.GONE);


                // Playback requires a file with a non-empty thumbnail, otherwise a "video not
                // found" toast is shown; when it passes, the original file URL is handed to the
                // player.
                video.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionObject.getFile() == null || TextUtils.isEmpty(actionObject.getFile().getThumbnail())) {
                            Toast.makeText(context, R.string.video_not_found, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("video_url", actionObject.getFile().getOriginal());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });


                // Video rows open the status detail screen, not the post detail screen used by
                // notes, events and groups.
                video.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StatusDetailActivity.class);
                        intent.putExtra("position", video.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });

                // Opens the same detail screen as the row click, with launch_keyboard set so it
                // can open ready for a comment.
                video.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StatusDetailActivity.class);
                        intent.putExtra("position", video.getAdapterPosition());
                        intent.putExtra("id", feed.getId());
                        intent.putExtra("launch_keyboard", true);
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });

                // Same like flow as the other rows: the returned like list replaces the stored one
                // and this row is rebound at its current position.
                video.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequester.getInstance().like(context, feed.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                feed.updateLikesInJson(((LikeResponse) response).getData().getLike());
                                notifyItemChanged(video.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }

    }//end of on bind method


    @Override
    public int getItemCount() {
        // Includes null loading placeholders, so the count is feeds plus any trailing loading
        // rows.
        return feedList.size();
    }

    private Feed getItem(int pos) {
        return feedList.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder.
        if (feedList.get(position) == null)
            return TYPE_LOADING;
        // Status entries are split by status subtype: "study-group" gives TYPE_GROUP, "video"
        // gives TYPE_VIDEO, and any other subtype or a null action object gives TYPE_STATUS.
        if (feedList.get(position).getActionType().equals("Status")) {
            Status status = ((Status) feedList.get(position).getActionObject());
            if (status == null)
                return TYPE_STATUS;
            if (status.getStatusType().equals("study-group"))
                return TYPE_GROUP;
            if (status.getStatusType().equals("video"))
                return TYPE_VIDEO;
            return TYPE_STATUS;
        } else if (feedList.get(position).getActionType().equals("CreateEvent"))
            return TYPE_EVENT;
        else if (feedList.get(position).getActionType().equals("ShareNote"))
            return TYPE_NOTES;
        // Any other action type falls back to the status layout, whose bind stops after the header.
        return TYPE_STATUS;

    }

    /**
     * Should be called before the list can contain a null placeholder, since binding that row
     * calls the listener directly.
     */
    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds only the progress bar so onBindViewHolder can hide it once all pages are loaded.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds an empty-state view and a header text view looked up from the row layout.
     */
    private class ViewHolderItem2 extends RecyclerView.ViewHolder {
        private View noPosts;
        private TextView myPost;

        public ViewHolderItem2(View itemView) {
            super(itemView);
            noPosts = itemView.findViewById(R.id.empty_view_post);
            myPost = (TextView) itemView.findViewById(R.id.header_notes);
        }
    }

    /**
     * With no profile image, nothing is loaded and the image view shows the default icon.
     */
    private void loadUserImageWithGlide(Feed feed, ParentViewHolder parentHolder) {
        // The thumbnail URL is passed along with the default icon resource for the image loader.
        if (feed.getActionCreator().getProfileImage() != null)
            GlideImageLoadingUtil.loadImage(context, feed.getActionCreator().getProfileImage().getThumbnail(), parentHolder.imgUser, R.drawable.user_default_icon);
        else
            parentHolder.imgUser.setImageResource(R.drawable.user_default_icon);
    }

    /**
     * A plain membership test on user ids: with the current id "u1", a list ["u2", "u1"] gives
     * true and ["u2"] gives false.
     */
    private boolean isLikedByMe(ArrayList<String> like) {
        return like.contains(mUserId);
    }

    /**
     * Places the filled like drawable at the left of the likes text, at its intrinsic size.
     */
    private void setFilledLike(ParentViewHolder holder) {
        holder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_filled, 0, 0, 0);
    }

    /**
     * Restores the outline like drawable; needed because recycled holders may still show the
     * filled one.
     */
    private void setHollowLike(ParentViewHolder holder) {
        holder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0);
    }

    /**
     * Only sets the flag; a loading row already on screen keeps its progress bar until it is
     * rebound.
     */
    public void setAllLoaded() {
        isAllLoaded = true;
    }
}
