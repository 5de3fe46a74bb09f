/*
 * Renders a chat conversation in a RecyclerView, one row per ChatMessage. getItemViewType sorts
 * each message by its type string and by whether its sender equals myId. onCreateViewHolder turns
 * that number into a layout and a matching holder, and onBindViewHolder fills the holder with
 * body, sender name, time, thumbnail or file details. setOrHideDate adds a day header when a
 * message falls on a different day from the row above it. The message list, the showLoadMore flag
 * and the context, which doubles as the item click listener, are shared by all rows; taps report
 * the holder's current adapter position to that listener.
 */
package com.dalvilor.dalvilor.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.chat.view_holder.ChatParentViewHolder;
import com.dalvilor.dalvilor.chat.view_holder.ViewHolderNotesByMe;
import com.dalvilor.dalvilor.chat.view_holder.ViewHolderNotesByOther;
import com.dalvilor.dalvilor.chat.view_holder.ViewHolderScheduleByMe;
import com.dalvilor.dalvilor.chat.view_holder.ViewHolderScheduleByOther;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.pojo.response.chat.ChatMessage;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<ChatParentViewHolder> {
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder, so the values must stay
     * distinct. TYPE_OTHERS_CHAT (1) is never tested by name: onCreateViewHolder's final else
     * catches it and any other unmatched value.
     */
    private static final int TYPE_MY_CHAT = 0;
    private static final int TYPE_OTHERS_CHAT = 1;
    private static final int TYPE_EXIT = 2;
    private static final int TYPE_REMOVED = 3;
    private static final int TYPE_ADDED = 4;
    private static final int TYPE_IMAGE_BY_ME = 5;
    private static final int TYPE_IMAGE_BY_OTHER = 6;
    private static final int TYPE_SCHEDULE_BY_ME = 7;
    private static final int TYPE_SCHEDULE_BY_OTHER = 8;
    private static final int TYPE_NOTES_BY_ME = 9;
    private static final int TYPE_NOTES_BY_OTHER = 10;
    private static final int TYPE_LOCATION_BY_ME = 11;
    private static final int TYPE_LOCATION_BY_OTHER = 12;
    private static final int TYPE_DOCUMENT_BY_ME = 13;
    private static final int TYPE_DOCUMENT_BY_OTHER = 14;
    private static final int TYPE_VIDEO_BY_ME = 15;
    private static final int TYPE_VIDEO_BY_OTHER = 16;

    /**
     * Taken from the context by a cast in the constructor, not passed in separately.
     */
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private Context mContext;
    /**
     * Stored as the caller's own list, not a copy, so later additions or removals show up in
     * getItemCount and binding once the caller notifies the adapter.
     */
    private List<ChatMessage> mMessages;
    /**
     * Starts false. When true, only the row at position 0 shows its load-more button.
     */
    private boolean showLoadMore;
    /**
     * Compared with each message's sender to choose the "by me" layout over the "by other" one.
     */
    private String myId;

    /**
     * The context must implement OnItemClickListener, or the cast below throws ClassCastException
     * as the adapter is built.
     */
    MessageAdapter(List<ChatMessage> messages, String myId, Context context, OnLoadMoreListener onLoadMoreListener) {
        this.mMessages = messages;
        this.myId = myId;
        this.mContext = context;
        this.onItemClickListener = (OnItemClickListener) context;
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public ChatParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXIT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_exit_group, parent, false);
            return new ViewHolderExitGroup(view);
        } else if (viewType == TYPE_REMOVED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_exit_group, parent, false);
            return new ViewHolderRemovedFromGroup(view);
        } else if (viewType == TYPE_ADDED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_exit_group, parent, false);
            return new ViewHolderAddedIntoGroup(view);
        } else if (viewType == TYPE_IMAGE_BY_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_image_shared_by_me, parent, false);
            return new ViewHolderImageByMe(view);
        } else if (viewType == TYPE_IMAGE_BY_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_image_shared_by_other, parent, false);
            return new ViewHolderImageByOther(view);
        } else if (viewType == TYPE_VIDEO_BY_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_video_shared_by_me, parent, false);
            return new ViewHolderVideoByMe(view);
        } else if (viewType == TYPE_VIDEO_BY_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_video_shared_by_other, parent, false);
            return new ViewHolderVideoByOther(view);
        } else if (viewType == TYPE_LOCATION_BY_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_location_shared_by_me, parent, false);
            return new ViewHolderLocationByMe(view);
        } else if (viewType == TYPE_LOCATION_BY_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_location_shared_by_other, parent, false);
            return new ViewHolderLocationByOther(view);
        } else if (viewType == TYPE_DOCUMENT_BY_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_doc_shared_by_me, parent, false);
            return new ViewHolderDocumentByMe(view);
        } else if (viewType == TYPE_DOCUMENT_BY_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_doc_shared_by_other, parent, false);
            return new ViewHolderDocumentByOther(view);
        } else if (viewType == TYPE_SCHEDULE_BY_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_timpli_object_shared_by_me, parent, false);
            return new ViewHolderScheduleByMe(view);
        } else if (viewType == TYPE_SCHEDULE_BY_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_timpli_object_shared_by_other, parent, false);
            return new ViewHolderScheduleByOther(view);
        } else if (viewType == TYPE_NOTES_BY_ME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_timpli_object_shared_by_me, parent, false);
            return new ViewHolderNotesByMe(view);
        } else if (viewType == TYPE_NOTES_BY_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_timpli_object_shared_by_other, parent, false);
            return new ViewHolderNotesByOther(view);
        } else if (viewType == TYPE_MY_CHAT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_layout, parent, false);
            return new ViewHolderMe(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_chat_layout, parent, false);
            return new ViewHolderOther(view);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull final ChatParentViewHolder holder, int position) {
        ChatMessage item = getItem(position);
        // Both branches are needed because holders are recycled. Without the hide call, a holder
        // that once sat at position 0 would keep showing the button when reused lower down.
        if (shouldShowLoadMore() && position == 0) {
            ViewUtil.showView(holder.loadMore);
        } else {
            ViewUtil.hideView(holder.loadMore);
        }
        // Attached on every bind, even while the button is hidden. A tap asks the load-more
        // listener for older messages.
        holder.loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMoreListener.onLoadMore();
            }
        });

        if (holder instanceof ViewHolderExitGroup) {
            ViewHolderExitGroup viewHolderExitGroup = (ViewHolderExitGroup) holder;
            viewHolderExitGroup.messageText.setText(item.getBody());
            setOrHideDate(viewHolderExitGroup, position);
        } else if (holder instanceof ViewHolderRemovedFromGroup) {
            ViewHolderRemovedFromGroup viewHolderRemovedFromGroup = (ViewHolderRemovedFromGroup) holder;
            viewHolderRemovedFromGroup.messageText.setText(item.getBody());
            viewHolderRemovedFromGroup.messageText.setText(item.getBody());
            setOrHideDate(viewHolderRemovedFromGroup, position);
        } else if (holder instanceof ViewHolderAddedIntoGroup) {
            ViewHolderAddedIntoGroup viewHolderAddedIntoGroup = (ViewHolderAddedIntoGroup) holder;
            viewHolderAddedIntoGroup.messageText.setText(item.getBody());
            setOrHideDate(viewHolderAddedIntoGroup, position);
        } else if (holder instanceof ViewHolderScheduleByMe) {
            ViewHolderScheduleByMe scheduleByMe = (ViewHolderScheduleByMe) holder;
            scheduleByMe.bindItem(mContext, item);
            setOrHideDate(scheduleByMe, position);
            // The click reads holder.getAdapterPosition() at tap time instead of the bound
            // position, so the reported index stays right if rows are inserted above after
            // binding. RecyclerView gives -1 (NO_POSITION) if the row has been removed.
            scheduleByMe.timpliObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderScheduleByOther) {
            ViewHolderScheduleByOther scheduleByOther = (ViewHolderScheduleByOther) holder;
            scheduleByOther.bindItem(mContext, item);
            setOrHideDate(scheduleByOther, position);
            scheduleByOther.timpliObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderNotesByMe) {
            ViewHolderNotesByMe notesByMe = (ViewHolderNotesByMe) holder;
            notesByMe.bindItem(mContext, item);
            setOrHideDate(notesByMe, position);
            notesByMe.timpliObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderNotesByOther) {
            ViewHolderNotesByOther notesByOther = (ViewHolderNotesByOther) holder;
            notesByOther.bindItem(mContext, item);
            setOrHideDate(notesByOther, position);
            notesByOther.timpliObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderImageByMe) {
            ViewHolderImageByMe viewHolderImageByMe = (ViewHolderImageByMe) holder;
            // createdOn is turned into epoch milliseconds and formatted by DateUtil.getTime for
            // the row's time label.
            viewHolderImageByMe.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(viewHolderImageByMe, position);
            // Loads the media URL into the image view as a thumbnail through the Glide helper.
            GlideImageLoadingUtil.loadThumbnail(mContext, item.getUrl(), viewHolderImageByMe.imageView);
            viewHolderImageByMe.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderImageByOther) {
            ViewHolderImageByOther imageByOther = (ViewHolderImageByOther) holder;
            imageByOther.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(imageByOther, position);
            // Only the "by other" layouts carry a sender name, so only those branches set one.
            imageByOther.senderName.setText(item.getSenderName());
            GlideImageLoadingUtil.loadThumbnail(mContext, item.getUrl(), imageByOther.imageView);
            imageByOther.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderVideoByMe) {
            ViewHolderVideoByMe viewHolderVideoByMe = (ViewHolderVideoByMe) holder;
            viewHolderVideoByMe.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(viewHolderVideoByMe, position);
            GlideImageLoadingUtil.loadThumbnail(mContext, item.getUrl(), viewHolderVideoByMe.thumbnailView);
            // For video rows the whole container takes the tap, not just the thumbnail.
            viewHolderVideoByMe.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderVideoByOther) {
            ViewHolderVideoByOther videoByOther = (ViewHolderVideoByOther) holder;
            videoByOther.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(videoByOther, position);
            videoByOther.senderName.setText(item.getSenderName());
            GlideImageLoadingUtil.loadThumbnail(mContext, item.getUrl(), videoByOther.thumbnailView);
            videoByOther.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderLocationByMe) {
            ViewHolderLocationByMe viewHolderLocationByMe = (ViewHolderLocationByMe) holder;
            viewHolderLocationByMe.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(viewHolderLocationByMe, position);
            // Builds a Google Static Maps image URL from the message's coordinates. For example,
            // lat 12.5 and lng 77.6 give "center=12.5,77.6&zoom=15&size=200x200". The other-sender
            // branch below asks for zoom 20 instead.
            String locationUrl = "https://maps.google.com/maps/api/staticmap?center="
                    + item.getLat() + "," + item.getLng() + "&zoom=15&size=200x200&sensor=false";
            GlideImageLoadingUtil.loadThumbnail(mContext, locationUrl, viewHolderLocationByMe.imageView);

            viewHolderLocationByMe.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderLocationByOther) {
            ViewHolderLocationByOther locationByOther = (ViewHolderLocationByOther) holder;
            locationByOther.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(locationByOther, position);
            locationByOther.senderName.setText(item.getSenderName());
            String url = "https://maps.google.com/maps/api/staticmap?center="
                    + item.getLat() + "," + item.getLng() + "&zoom=20&size=200x200&sensor=false";
            GlideImageLoadingUtil.loadThumbnail(mContext, url, locationByOther.imageView);
            locationByOther.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderDocumentByMe) {
            ViewHolderDocumentByMe documentByMe = (ViewHolderDocumentByMe) holder;
            documentByMe.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            // The shown file name comes from the URL by FileUtil. The size is shown as the string
            // the message holds.
            documentByMe.fileName.setText(FileUtil.getFileNameFromUrl(item.getUrl()));
            setOrHideDate(documentByMe, position);
            documentByMe.fileSize.setText(item.getFileSize());
            documentByMe.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderDocumentByOther) {
            ViewHolderDocumentByOther documentByOther = (ViewHolderDocumentByOther) holder;
            documentByOther.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            documentByOther.fileName.setText(FileUtil.getFileNameFromUrl(item.getUrl()));
            setOrHideDate(documentByOther, position);
            documentByOther.fileSize.setText(item.getFileSize());
            documentByOther.senderName.setText(item.getSenderName());
            documentByOther.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ViewHolderMe) {
            // Own text rows show body and time but no sender name.
            ViewHolderMe viewHolderMe = (ViewHolderMe) holder;
            viewHolderMe.messageText.setText(item.getBody());
            viewHolderMe.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(viewHolderMe, position);
        } else {
            ViewHolderOther viewHolderOther = (ViewHolderOther) holder;
            viewHolderOther.messageText.setText(item.getBody());
            viewHolderOther.senderName.setText(item.getSenderName());
            viewHolderOther.mTime.setText(DateUtil.getTime(item.getCreatedOn().getTime()));
            setOrHideDate(viewHolderOther, position);
        }
    }

    /**
     * Plain List.get, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    private ChatMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // "update_in_group" is drawn with the exit-group holder, the same as "exit_group".
        if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("update_in_group")) {
            return TYPE_EXIT;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("exit_group")) {
            return TYPE_EXIT;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("removed_from_group")) {
            return TYPE_REMOVED;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("add_in_group")) {
            // "add_in_group", "join_in_group", "created_group" and "created_study_group" all map
            // to TYPE_ADDED.
            return TYPE_ADDED;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("join_in_group")) {
            return TYPE_ADDED;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("created_group")) {
            return TYPE_ADDED;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("created_study_group")) {
            return TYPE_ADDED;
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("picture")) {
            if (mMessages.get(position).getSender().equals(myId)) {
                return TYPE_IMAGE_BY_ME;
            } else {
                return TYPE_IMAGE_BY_OTHER;
            }
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("video")) {
            if (mMessages.get(position).getSender().equals(myId)) {
                return TYPE_VIDEO_BY_ME;
            } else {
                return TYPE_VIDEO_BY_OTHER;
            }
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("document")) {
            if (mMessages.get(position).getSender().equals(myId)) {
                return TYPE_DOCUMENT_BY_ME;
            } else {
                return TYPE_DOCUMENT_BY_OTHER;
            }
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("location")) {
            if (mMessages.get(position).getSender().equals(myId)) {
                return TYPE_LOCATION_BY_ME;
            } else {
                return TYPE_LOCATION_BY_OTHER;
            }
        } else if (!TextUtils.isEmpty(mMessages.get(position).getType())
                && mMessages.get(position).getType().equals("timpliobject")) {
            // For "timpliobject" messages, an object type of exactly "notes" picks the notes
            // layouts. Any other object type, such as "schedule" or "event", falls to the schedule
            // layouts.
            if (mMessages.get(position).getTimpliObject().getObjectType().equals("notes")) {
                if (mMessages.get(position).getSender().equals(myId)) {
                    return TYPE_NOTES_BY_ME;
                } else {
                    return TYPE_NOTES_BY_OTHER;
                }
            } else {
                if (mMessages.get(position).getSender().equals(myId)) {
                    return TYPE_SCHEDULE_BY_ME;
                } else {
                    return TYPE_SCHEDULE_BY_OTHER;
                }
            }

        } else if (mMessages.get(position).getSender().equals(myId)) {
            return TYPE_MY_CHAT;


        } else {
            return TYPE_OTHERS_CHAT;

        }
    }

    /**
     * Shows a day header on the first row, or when this message's day differs from the message one
     * position earlier. For example, if position 3 was sent on one day and position 2 on the day
     * before, row 3 gets a header; if both fall on the same day, row 3 hides it. A negative
     * position changes nothing.
     */
    private void setOrHideDate(ChatParentViewHolder holder, int position) {
        ChatMessage item = getItem(position);
        if (position == 0) {
            // The header text is the relative date string from DateUtil for this message's
            // createdOn.
            holder.mDate.setText(DateUtil.getRelativeTimeSpanStringForChat(item.getCreatedOn()));
            ViewUtil.showView(holder.mDate);
        } else if (position > 0) {
            ChatMessage nextItem = getItem(position - 1);
            // The earlier row's message is named nextItem but sits at position - 1, the row drawn
            // directly above.
            if (!DateUtil.isSameDay(item.getCreatedOn().getTime(), nextItem.getCreatedOn().getTime())) {
                holder.mDate.setText(DateUtil.getRelativeTimeSpanStringForChat(item.getCreatedOn()));
                ViewUtil.showView(holder.mDate);
            } else {
                // The hide is needed because recycled holders may still show a header from a
                // previous binding.
                ViewUtil.hideView(holder.mDate);
            }
        }
    }

    /**
     * Read in onBindViewHolder to decide whether row 0 shows its load-more button.
     */
    public boolean shouldShowLoadMore() {
        return showLoadMore;
    }

    /**
     * Only stores the flag. The caller must rebind position 0, for example by notifying the
     * adapter, for the button to appear or vanish.
     */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    /**
     * Holder for text from another sender, looking up views from other_chat_layout. mTime, mDate
     * and loadMore, used in binding, come from ChatParentViewHolder.
     */
    class ViewHolderOther extends ChatParentViewHolder {
        TextView messageText;
        TextView senderName;
        ImageView userImage;

        ViewHolderOther(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txt_message);
            senderName = itemView.findViewById(R.id.txt_sender_name);
            userImage = itemView.findViewById(R.id.img_user);
        }
    }

    class ViewHolderMe extends ChatParentViewHolder {
        TextView messageText;

        ViewHolderMe(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txt_message);
        }
    }

    /**
     * This holder and the next two have identical fields and ids. They are kept as separate
     * classes so that onBindViewHolder's instanceof branches can tell exit, added and removed rows
     * apart.
     */
    class ViewHolderExitGroup extends ChatParentViewHolder {
        TextView messageText;

        ViewHolderExitGroup(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message);
        }
    }

    class ViewHolderAddedIntoGroup extends ChatParentViewHolder {
        TextView messageText;

        ViewHolderAddedIntoGroup(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message);
        }
    }

    class ViewHolderRemovedFromGroup extends ChatParentViewHolder {
        TextView messageText;

        ViewHolderRemovedFromGroup(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message);
        }
    }

    /**
     * Image holders find only the image view here. The time, date and load-more views come from
     * ChatParentViewHolder.
     */
    class ViewHolderImageByMe extends ChatParentViewHolder {
        ImageView imageView;

        ViewHolderImageByMe(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    class ViewHolderImageByOther extends ChatParentViewHolder {
        TextView senderName;
        ImageView imageView;

        ViewHolderImageByOther(View itemView) {
            super(itemView);
            senderName = itemView.findViewById(R.id.txt_sender_name);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * container is the tap target set in onBindViewHolder. thumbnailView receives the loaded
     * thumbnail.
     */
    class ViewHolderVideoByMe extends ChatParentViewHolder {
        ImageView thumbnailView;
        View container;

        ViewHolderVideoByMe(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.image_thumbnail);
            container = itemView.findViewById(R.id.image_container);
        }
    }

    class ViewHolderVideoByOther extends ChatParentViewHolder {
        TextView senderName;
        ImageView thumbnailView;
        View container;

        ViewHolderVideoByOther(View itemView) {
            super(itemView);
            senderName = itemView.findViewById(R.id.txt_sender_name);
            thumbnailView = itemView.findViewById(R.id.image_thumbnail);
            container = itemView.findViewById(R.id.image_container);
        }
    }

    class ViewHolderLocationByMe extends ChatParentViewHolder {
        ImageView imageView;

        ViewHolderLocationByMe(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    class ViewHolderLocationByOther extends ChatParentViewHolder {
        TextView senderName;
        ImageView imageView;

        ViewHolderLocationByOther(View itemView) {
            super(itemView);
            senderName = itemView.findViewById(R.id.txt_sender_name);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * The document layouts reuse the image_container id for the tappable RelativeLayout. fileName
     * and fileSize take the values derived from the message URL and file size in onBindViewHolder.
     */
    class ViewHolderDocumentByMe extends ChatParentViewHolder {
        RelativeLayout container;
        TextView fileName;
        TextView fileSize;

        ViewHolderDocumentByMe(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.image_container);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
        }
    }

    class ViewHolderDocumentByOther extends ChatParentViewHolder {
        TextView senderName;
        RelativeLayout container;
        TextView fileName;
        TextView fileSize;

        ViewHolderDocumentByOther(View itemView) {
            super(itemView);
            senderName = itemView.findViewById(R.id.txt_sender_name);
            container = itemView.findViewById(R.id.image_container);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
        }
    }
}
