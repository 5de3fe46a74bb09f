/*
 * Drives the home screen list. It has six fixed header rows: a row that opens PostStatusActivity,
 * a setup card (email, personal info, course), today's classes, assignments, to-dos and friend
 * suggestions. One row per feed entry follows, then a footer that shows a spinner or an empty
 * state and asks for more feeds. getItemViewType maps each position to a type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it from the caller's feedList,
 * todayEvents and friendList and from flags in MySharedPreference. Clicks start other screens
 * through HomeActivity or call ApiRequester, whose callbacks change a feed or a preference flag
 * and then rebind the affected row. A feed's index is always its adapter position minus
 * HEADER_ITEM_COUNT.
 */
package com.dalvilor.dalvilor.adapter.recycler_adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dalvilor.dalvilor.activity.CreateAssignmentActivity;
import com.dalvilor.dalvilor.activity.CreateCourseScheduleActivity;
import com.dalvilor.dalvilor.activity.EditProfileActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.PostDetailActivity;
import com.dalvilor.dalvilor.activity.PostStatusActivity;
import com.dalvilor.dalvilor.activity.SearchCourseActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.activity.TODOActivity;
import com.dalvilor.dalvilor.activity.VideoPlayerActivity;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ParentViewHolder;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemEvent;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemGroup;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemNotes;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemStatus;
import com.dalvilor.dalvilor.adapter.view_holder.feeds.ViewHolderItemVideo;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.event.EventInvite;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.OnMenuClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.SharedNotes;
import com.dalvilor.dalvilor.pojo.response.feeds.Status;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.EventManager;
import com.dalvilor.dalvilor.utils.FeedFormatter;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.NetworkUtil;
import com.dalvilor.dalvilor.utils.PopupMenuUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.instabug.library.Instabug;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the click listener for the setup card's close, add-course, verify-email and
 * personal-info views; onBindViewHolder registers it on those views and onClick tells them apart
 * by view id.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used as a plain Context for inflating, toasts and intents, but many click handlers cast it
     * to HomeActivity, so the adapter must be built with a HomeActivity for those taps to work.
     */
    private final Context context;
    private MySharedPreference mySharePref;
    /**
     * Kept by reference, not copied; the delete callback removes entries from this same list, so
     * the caller sees the removal too.
     */
    private ArrayList<Feed> feedList;
    /**
     * Only read by filterEvents, which splits it into classes and assignments each time those two
     * cards are bound.
     */
    private ArrayList<EventData> todayEvents;
    /**
     * Handed to a new FriendSuggestionsAdapter on each bind of the suggestion row; when null or
     * empty that row collapses to zero height.
     */
    private ArrayList<User> friendList;

    /**
     * Scratch lists rebuilt by filterEvents; they start empty and are cleared before each refill,
     * so repeated binds never pile up duplicates.
     */
    private ArrayList<EventData> classes = new ArrayList<>();
    private ArrayList<EventData> assignments = new ArrayList<>();

    /**
     * View type ids: only their distinctness matters, because getItemViewType returns them and
     * onCreateViewHolder matches on them.
     */
    private static final int TYPE_POST_STATUS_VIEW = 9;
    private static final int TYPE_FIRST_TIME_VIEW = 8;
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 10;
    private static final int TYPE_ITEM3 = 11;
    private static final int TYPE_STATUS = 1;
    private static final int TYPE_EVENT = 2;
    private static final int TYPE_NOTES = 3;
    private static final int TYPE_GROUP = 4;
    private static final int TYPE_LOADING = 5;
    private static final int TYPE_VIDEO = 12;


    private static final int TYPE_FRIEND_SUGGESTION = 7;
    /**
     * Count of fixed rows before the first feed, covering positions 0 to 5; feed index = position
     * - 6, so position 8 shows feedList.get(2).
     */
    public static final int HEADER_ITEM_COUNT = 6;
    /**
     * Last header slot; the suggestion card sits directly above the first feed.
     */
    private static final int FRIEND_SUGGESTION_CARD_POSITION = 5;
    /**
     * Fixed header positions; getItemViewType and the summary-card switch compare against them,
     * and onClick rebinds FIRST_TIME_VIEW_POSITION after the setup flags change.
     */
    public static final int POST_STATUS_ITEM_POSITION = 0;
    public static final int FIRST_TIME_VIEW_POSITION = 1;
    public static final int CLASS_ITEM_POSITION = 2;
    public static final int ASSIGNMENT_ITEM_POSITION = 3;
    public static final int TO_DO_ITEM_POSITION = 4;

    /**
     * Called from the footer bind while isAllLoaded is false and the device is online;
     * setLoadMoreListener must run before the footer is first bound in that state.
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * Starts false; setAllLoaded flips it and the footer bind reads it to choose between the
     * spinner and the end state.
     */
    private boolean isAllLoaded;

    /**
     * Read once in the constructor and never refreshed; isLikedByMe looks for this id in each like
     * list.
     */
    private String mUserId;

    public HomeAdapter(Context context, ArrayList<Feed> feedList, ArrayList<EventData> todayEvents, ArrayList<User> friendList) {
        this.context = context;
        this.feedList = feedList;
        this.todayEvents = todayEvents;
        this.friendList = friendList;
        // Preferences supply the current user, the setup flags and the id used for likes.
        mySharePref = MySharedPreference.getInstance(context);
        mUserId = mySharePref.getUserId("");
    }

    /**
     * Splits todayEvents by comparing each event's type with the CLASS and ASSIGNMENT labels;
     * events of any other type land in neither list. Example: types class, assignment, class and
     * some third type give two classes and one assignment.
     */
    private void filterEvents() {
        classes.clear();
        assignments.clear();
        for (EventData eventData : todayEvents) {
            if (eventData.getEventType().equals(EventType.CLASS.getLabel())) {
                classes.add(eventData);
            } else if (eventData.getEventType().equals(EventType.ASSIGNMENT.getLabel())) {
                assignments.add(eventData);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_POST_STATUS_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_status_header, parent, false);
            return new PostStatusViewHolder(itemView);
        }
        else if (viewType == TYPE_FIRST_TIME_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.first_time_home, parent, false);
            return new ViewHolderItemFirstTime(itemView);
        } else if (viewType == TYPE_ITEM1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item1, parent, false);
            return new ViewHolderItem1(itemView);
        } else if (viewType == TYPE_ITEM2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item2, parent, false);
            return new ViewHolderItem1(itemView);
        } else if (viewType == TYPE_ITEM3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item3, parent, false);
            return new ViewHolderItem1(itemView);
        } else if (viewType == TYPE_STATUS) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_status, parent, false);
            return new ViewHolderItemStatus(itemView);
        } else if (viewType == TYPE_EVENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_event, parent, false);
            return new ViewHolderItemEvent(view);
        } else if (viewType == TYPE_NOTES) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_notes, parent, false);
            return new ViewHolderItemNotes(view);
        } else if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_group, parent, false);
            return new ViewHolderItemGroup(view);
        } else if (viewType == TYPE_VIDEO) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_video, parent, false);
            return new ViewHolderItemVideo(itemView);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == TYPE_FRIEND_SUGGESTION) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_friend_suggestions, parent, false);
            return new FriendSuggestionViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer states: when all is loaded the spinner hides and the empty view shows only if
        // there are no feeds; otherwise the spinner hides when offline, or shows and requests the
        // next page when online.
        if (holder instanceof LoadingViewHolder) {
            if (isAllLoaded) {
                ViewUtil.hideView(((LoadingViewHolder) holder).progressBar);
                // A null feedList counts as empty here, but getItemCount would already have failed
                // on null, so in practice this is the zero-feeds case.
                if (ValidationUtil.isEmptyOrNull(feedList)) {
                    ViewUtil.showView(((LoadingViewHolder) holder).emptyView);
                } else {
                    ViewUtil.hideView(((LoadingViewHolder) holder).emptyView);
                }
            } else {
                // Offline, no page is requested and the spinner stays hidden; nothing here
                // retries, so another footer bind is what asks again.
                if (!NetworkUtil.isOnline(context)) {
                    ViewUtil.hideView(((LoadingViewHolder) holder).progressBar);
                } else {
                    ViewUtil.showView(((LoadingViewHolder) holder).progressBar);
                    // Binding the footer is the paging trigger: it runs when the footer scrolls
                    // into view or is rebound, so every such bind while isAllLoaded is false asks
                    // for another page.
                    loadMoreListener.onLoadMore();
                }
            }
            ((LoadingViewHolder) holder).btnInviteFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventInvite());
                }
            });
        }
        else if (holder instanceof PostStatusViewHolder) {
            final PostStatusViewHolder viewHolderItemFirstTime = (PostStatusViewHolder) holder;
            // With no stored user or no profile image, the avatar view is left with whatever it
            // already shows.
            User user = mySharePref.getUser(null);
            if (user != null && user.getProfileImage() != null) {
                String imageUrl = user.getProfileImage().getThumbnail();
                GlideImageLoadingUtil.loadImage(context, imageUrl, viewHolderItemFirstTime.imgUser, R.drawable.user_default_icon);
            }
            viewHolderItemFirstTime.imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                }
            });
            viewHolderItemFirstTime.feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the Instabug reporting flow for user feedback.
                    Instabug.invoke();
                }
            });
            viewHolderItemFirstTime.whatsGoing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transition override comes right after startActivity so it animates this
                    // launch; the same pair of animations is used for every screen opened from the
                    // feed.
                    context.startActivity(new Intent(context, PostStatusActivity.class));
                    ((HomeActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                }
            });
            viewHolderItemFirstTime.layoutPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    // The intent action tells PostStatusActivity which kind of post to start with;
                    // the photo, note and study-group shortcuts differ only in this action and in
                    // the analytics event they log.
                    Intent postStatusIntent = new Intent(context, PostStatusActivity.class);
                    postStatusIntent.setAction("share_photo");
                    context.startActivity(postStatusIntent);
                    ((HomeActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    // Logged after the launch; the tap is counted whether or not the post is
                    // finished.
                    FirebaseTracker.logEvent(context, FirebaseCustomEvents.HomeScreenPostPhotoIconClick);
                }
            });
            viewHolderItemFirstTime.layoutNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    Intent postStatusIntent = new Intent(context, PostStatusActivity.class);
                    postStatusIntent.setAction("share_note");
                    context.startActivity(postStatusIntent);
                    ((HomeActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    FirebaseTracker.logEvent(context, FirebaseCustomEvents.HomeScreenPostNotesIconClick);
                }
            });
            viewHolderItemFirstTime.layoutStudyGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    Intent postStatusIntent = new Intent(context, PostStatusActivity.class);
                    postStatusIntent.setAction("share_study_group");
                    context.startActivity(postStatusIntent);
                    ((HomeActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    FirebaseTracker.logEvent(context, FirebaseCustomEvents.HomeScreenPostStudyGroupIconClick);
                }
            });
        }
        else if (holder instanceof ViewHolderItemFirstTime) {
            // Without a stored user the setup card is left unbound and a toast asks for a new
            // login.
            User user = mySharePref.getUser(null);
            if (user == null) {
                Toast.makeText(context, "Something went wrong, please login again", Toast.LENGTH_SHORT).show();
                return;
            }
            ViewHolderItemFirstTime viewHolderItemFirstTime = (ViewHolderItemFirstTime) holder;
            // The adapter itself is the listener; the close and add-course clicks are wired on
            // every bind, before the closed check below.
            viewHolderItemFirstTime.closeButton.setOnClickListener(this);
            viewHolderItemFirstTime.addCourse.setOnClickListener(this);
            // Once the close button has set the closed flag, the card is hidden through
            // ViewUtil.hideCardView and binding stops. Otherwise the close button shows only when
            // isAllDone, that is, email verified and profile completed are both true.
            boolean isClosed = mySharePref.isClosed(false);
            if (isClosed) {
                ViewUtil.hideCardView(viewHolderItemFirstTime.mainCard);
                return;
            } else if (isAllDone()) {
                ViewUtil.showView(viewHolderItemFirstTime.closeButton);
            }
            else {
                ViewUtil.hideView(viewHolderItemFirstTime.closeButton);
            }

            // Verified: done icon and green text. Not verified: pending icon, primary colour and a
            // click that offers to resend the verification email.
            boolean isEmailVerified = mySharePref.isEmailVerified(false);
            if (isEmailVerified) {
                ((ViewHolderItemFirstTime) holder).imgVerifyEmail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.done));
                ((ViewHolderItemFirstTime) holder).verifyEmail.setTextColor(ContextCompat.getColor(context, R.color.green_text));
            } else {
                ((ViewHolderItemFirstTime) holder).imgVerifyEmail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
                ((ViewHolderItemFirstTime) holder).verifyEmail.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                ((ViewHolderItemFirstTime) holder).verifyEmail.setOnClickListener(this);
            }

            // Same pattern for personal info: done icon and green text once completed; otherwise
            // pending icon, primary colour and a click that starts the profile step in onClick.
            boolean isPersonalInfoCompleted = mySharePref.isProfileCompleted(false);
            if (isPersonalInfoCompleted) {
                ((ViewHolderItemFirstTime) holder).imgAddPersonalInfo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.done));
                ((ViewHolderItemFirstTime) holder).addPersonalInfo.setTextColor(ContextCompat.getColor(context, R.color.green_text));
            } else {
                ((ViewHolderItemFirstTime) holder).addPersonalInfo.setOnClickListener(this);
                ((ViewHolderItemFirstTime) holder).imgAddPersonalInfo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pending));
                ((ViewHolderItemFirstTime) holder).addPersonalInfo.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
        else if (holder instanceof ViewHolderItem1) {
            // The three summary cards share one holder class; the outer switch lets only positions
            // 2, 3 and 4 through and the inner switch picks which card to fill.
            final ViewHolderItem1 holder1 = (ViewHolderItem1) holder;
            switch (position) {
                case CLASS_ITEM_POSITION:
                case ASSIGNMENT_ITEM_POSITION:
                case TO_DO_ITEM_POSITION:
                    switch (position) {
                        case CLASS_ITEM_POSITION: //CLASSES
                            // Recomputed on each bind so the counts follow the current contents of
                            // todayEvents.
                            filterEvents();
                            // If any class makes DateUtil.isTenMinutesGone true, the count and
                            // titles use only the remaining classes; 3 classes with one past give
                            // a count built from 2. With none past, all classes are shown.
                            if (isAnyClassGone(classes)) {
                                holder1.eventCount.setText(EventManager.getRemainingClassesCount(context, getRemainingClasses(classes).size()));
                                // getRemainingClasses builds a fresh list each call, so this call,
                                // the count above and the emptiness check below each filter again.
                                holder1.eventTitles.setText(EventManager.getTitles(position, getRemainingClasses(classes)));
                            } else {
                                holder1.eventCount.setText(EventManager.getClassesCount(context, classes.size()));
                                holder1.eventTitles.setText(EventManager.getTitles(position, classes));
                            }
                            // The add button shows, and the titles hide, when there are no classes
                            // at all or none remaining; the root click reads that visibility to
                            // choose its action.
                            if (classes.isEmpty() || getRemainingClasses(classes).isEmpty()) {
                                ViewUtil.showView(holder1.btnAdd);
                                holder1.btnAdd.setText(R.string.add_a_class);
                                ViewUtil.hideView(holder1.eventTitles);
                            } else {
                                ViewUtil.hideView(holder1.btnAdd);
                                ViewUtil.showView(holder1.eventTitles);
                            }
                            holder1.rootView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Add button visible: open the course schedule screen with
                                    // request code 2, whose result goes back to HomeActivity.
                                    // Otherwise the card switches HomeActivity to tab 1.
                                    if (holder1.btnAdd.getVisibility() == View.VISIBLE) {
                                        Intent intent = new Intent(context, CreateCourseScheduleActivity.class);
                                        ((HomeActivity) context).startActivityForResult(intent, 2);
                                    } else {
                                        ((HomeActivity) context).setCurrentTab(1);
                                    }
                                }
                            });
                            break;
                        case ASSIGNMENT_ITEM_POSITION: //ASSIGNMENTS
                            filterEvents();
                            // Unlike classes, assignments never drop past entries; the count and
                            // titles cover the whole filtered list.
                            holder1.eventCount.setText(EventManager.getAssignmentCount(context, assignments.size()));
                            if (assignments.isEmpty()) {
                                ViewUtil.showView(holder1.btnAdd);
                                holder1.btnAdd.setText(R.string.add_a_assignment);
                                ViewUtil.hideView(holder1.eventTitles);
                            } else {
                                ViewUtil.hideView(holder1.btnAdd);
                                ViewUtil.showView(holder1.eventTitles);
                                holder1.eventTitles.setText(EventManager.getTitles(position, assignments));
                            }
                            holder1.rootView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list is read at tap time, so the choice follows the last
                                    // filterEvents run rather than the state when this listener
                                    // was attached.
                                    if (assignments.isEmpty()) {
                                        Intent intent = new Intent(context, CreateAssignmentActivity.class);
                                        // The title and type extras preset
                                        // CreateAssignmentActivity for an assignment; request code
                                        // 2 is shared with the class screen.
                                        intent.putExtra("title", context.getResources().getString(R.string.add_my_assignment));
                                        intent.putExtra("type", EventType.ASSIGNMENT.getLabel());
                                        ((HomeActivity) context).startActivityForResult(intent, 2);
                                    } else {
                                        ((HomeActivity) context).setCurrentTab(1);
                                    }
                                }
                            });
                            break;
                        case TO_DO_ITEM_POSITION: //TODOS
                            // Pending to-dos come from the local Dao on every bind, not from
                            // todayEvents.
                            List pendingTodos = Dao.getInstance(context).getPendingTodos();
                            holder1.eventCount.setText(EventManager.getTodoCount(context, pendingTodos.size()));
                            // With nothing pending, the layout holding the add and see-completed
                            // buttons replaces the titles; with items pending it is the other way
                            // round.
                            if (pendingTodos.isEmpty()) {
                                ViewUtil.showView(holder1.layoutAddAndSeeCompleted);
                                ViewUtil.hideView(holder1.eventTitles);
                            } else {
                                ViewUtil.hideView(holder1.layoutAddAndSeeCompleted);
                                ViewUtil.showView(holder1.eventTitles);
                                holder1.eventTitles.setText(EventManager.getToDoTitles(pendingTodos));
                            }
                            holder1.eventTitles.setText(EventManager.getToDoTitles(pendingTodos));
                            holder1.btnAdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, TODOActivity.class);
                                    intent.setAction("add_todo");
                                    context.startActivity(intent);
                                }
                            });
                            holder1.btnSeeCompletedTodos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(context, TODOActivity.class));
                                }
                            });
                            holder1.eventTitles.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(context, TODOActivity.class));
                                }
                            });
                            break;
                    }
                    break;
            }
        }
        else if (holder instanceof FriendSuggestionViewHolder) {
            final FriendSuggestionViewHolder holder1 = (FriendSuggestionViewHolder) holder;
            // A null or empty list sets the row's height to 0 as well as hiding it. The path below
            // puts WRAP_CONTENT back, because the same holder can be rebound after having been
            // collapsed.
            if (ValidationUtil.isEmptyOrNull(friendList)) {
                holder1.itemView.getLayoutParams().height = 0;
                ViewUtil.hideView(holder1.itemView);
                return;
            }
            holder1.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            ViewUtil.showView(holder1.itemView);
            // A new child adapter is made on each bind. When it reports that it has run out of
            // items, this row is rebound, and the emptiness check above then collapses the row if
            // friendList is empty by then.
            FriendSuggestionsAdapter friendSuggestionsAdapter = new FriendSuggestionsAdapter(context, friendList, new OnItemsEmptyListener() {
                @Override
                public void onEmpty() {
                    // getAdapterPosition is read at callback time, so the right row is refreshed
                    // even if rows above it moved.
                    notifyItemChanged(holder1.getAdapterPosition());
                }
            });

            holder1.friendRecycler.setAdapter(friendSuggestionsAdapter);
        }
        else {
            // From here on every holder is a feed row: first the parts all feed types share
            // (hidden state, author, subtitle, avatar, time, undo, overflow menu), then the
            // type-specific parts.
            final Feed feed = getItem(position);
            final ParentViewHolder parentHolder = (ParentViewHolder) holder;
            // setFeed must come first: the type-specific code below reads the action object and id
            // through the holder.
            parentHolder.setFeed(feed);
            // A hidden feed swaps to the hiddenPost placeholder, and the undo button below brings
            // it back; the flag is local and changes only through the hide and undo callbacks.
            if (feed.isHidden()) {
                ViewUtil.hideView(parentHolder.itemView);
                ViewUtil.showView(parentHolder.hiddenPost);
            } else {
                ViewUtil.showView(parentHolder.itemView);
                ViewUtil.hideView(parentHolder.hiddenPost);
            }
            parentHolder.contextScope.setText(feed.getContextScope());
            // A feed whose creator is null shows as a deleted user with a blank subtitle and the
            // default avatar, and its profile tap and block action do nothing.
            if (feed.getActionCreator() != null) {
                parentHolder.name.setText(feed.getActionCreator().getPersonal().getFullName());
            } else {
                parentHolder.name.setText(R.string.deleted_user);
            }
            if (feed.getActionCreator() != null && !ValidationUtil.isEmptyOrNull(feed.getActionCreator().getAcademicInfo())) {
                // The subtitle is built from the first academic info entry only; a missing creator
                // or an empty list blanks it, so a recycled row keeps no old text.
                parentHolder.address.setText(FeedFormatter.getSubTitle(feed.getActionCreator().getAcademicInfo().get(0)));
            } else {
                parentHolder.address.setText("");
            }
            // Always called, even without a creator, so the avatar view is reset on every bind.
            loadUserImageWithGlide(feed, parentHolder);


            parentHolder.userProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    if (feed.getActionCreator() == null) {
                        return;
                    }
                    Intent intent = new Intent(context, MyProfileActivity.class);
                    // MyProfileActivity receives the creator's id and full name as extras id and
                    // title.
                    intent.putExtra("id", feed.getActionCreator().get_id());
                    intent.putExtra("title", feed.getActionCreator().getPersonal().getFullName());
                    context.startActivity(intent);
                }
            });

            // getCreatedOn is shown as returned, with no formatting here.
            parentHolder.time.setText(feed.getCreatedOn());

            parentHolder.undo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo asks the server to unhide; only on success is the local flag cleared
                    // and the row rebound, so a failed call keeps the placeholder and shows the
                    // error.
                    ApiRequester.getInstance().unHideFeed(context, feed.getId(), new ResponseListener() {
                        @Override
                        public void onSuccess(Object object) {
                            feed.hide(false);
                            notifyItemChanged(parentHolder.getAdapterPosition());
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            parentHolder.popUpMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Whether the viewer owns the post is decided when the menu opens and passed
                    // to PopupMenuUtil as isMe; a missing creator counts as not owned.
                    boolean isMe = feed.getActionCreator() != null && mySharePref.isMe(feed.getActionCreator().get_id());
                    PopupMenuUtil.showPopUpMenu(context, isMe, parentHolder.popUpMenu, new OnMenuClickListener() {
                        @Override
                        public void onMenuClick(int actionId) {
                            switch (actionId) {
                                case R.id.action_hide:
                                    // Hide works like undo in reverse: the server call comes first
                                    // and the flag is set and the row rebound only on success.
                                    ApiRequester.getInstance().hideFeed(context, feed.getId(), new ResponseListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            feed.hide(true);
                                            notifyItemChanged(parentHolder.getAdapterPosition());
                                        }

                                        @Override
                                        public void onFailure(String errorMessage) {
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                                case R.id.action_delete:
                                    // Delete needs confirmation in a dialog; the server call runs
                                    // only from the dialog's action.
                                    DialogHelper.showActionDialogWithTilteAndBody(context, R.string.delete_post_title, R.string.you_will_not_be_able_to_undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ApiRequester.getInstance().deleteFeed(context, feed.getId(), new ResponseListener() {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    // Turns the adapter position into a feed index, so
                                                    // adapter position 9 removes feedList index 3, then
                                                    // reports one removed row so the rows below shift
                                                    // up. The removal must come before the notify so the
                                                    // count matches getItemCount.
                                                    feedList.remove(parentHolder.getAdapterPosition() - HEADER_ITEM_COUNT);
                                                    notifyItemRemoved(parentHolder.getAdapterPosition());
                                                }

                                                @Override
                                                public void onFailure(String errorMessage) {
                                                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });

                                    break;
                                case R.id.action_block_user:
                                    // Returns from the menu handler with no request when the
                                    // creator is gone.
                                    if (feed.getActionCreator() == null) {
                                        return;
                                    }
                                    // On success only a toast is shown; the feed stays in the list
                                    // and failures show nothing.
                                    ApiRequester.getInstance().blockUser(context, feed.getActionCreator().get_id(), new ResponseListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            Toast.makeText(context, R.string.user_blocked, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String errorMessage) {

                                        }
                                    });
                                    break;
                            }
                        }
                    });
                }
            });
            // Status rows: text, like and comment counts, an optional image, detail screen, like
            // and share.
            if (holder instanceof ViewHolderItemStatus) {
                final ViewHolderItemStatus viewHolderItemStatus = (ViewHolderItemStatus) holder;
                // Sizes the image area before the image is loaded below.
                viewHolderItemStatus.setImageHeight(context);
                // The action object comes from the feed given to setFeed; with no Status the row
                // keeps only the shared header and listeners set above.
                Status status = (Status) viewHolderItemStatus.getActionObject();
                if (status == null) {
                    return;
                }
                // An empty body hides the message view instead of leaving a blank line; a
                // non-empty one shows it again for recycled rows.
                if (TextUtils.isEmpty(status.getBody())) {
                    ViewUtil.hideView(viewHolderItemStatus.message);
                } else {
                    ViewUtil.showView(viewHolderItemStatus.message);
                    viewHolderItemStatus.message.setText(status.getBody());
                }
                // Filled like icon when mUserId is in the like list, hollow otherwise; both
                // branches set it so recycled rows get no stale icon.
                if (isLikedByMe(status.getLike())) {
                    setFilledLike(viewHolderItemStatus);
                } else {
                    setHollowLike(viewHolderItemStatus);
                }
                // Counts are shown only when non-zero: 4 likes show 4, while no likes or a null
                // list show empty text. Comments follow the same rule, plus a filled icon when
                // there is at least one.
                viewHolderItemStatus.likes.setText(!ValidationUtil.isEmptyOrNull(status.getLike()) ? (status.getLike().size() + "") : "");
                viewHolderItemStatus.comments.setText(status.getCommentCount() > 0 ? status.getCommentCount() + "" : "");
                if (status.getCommentCount() > 0) {
                    viewHolderItemStatus.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                }
                else {
                    viewHolderItemStatus.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
                }
                // The image view is visible only when the status has a file, and then it shows the
                // file's thumbnail.
                if (status.getFile() != null) {
                    viewHolderItemStatus.imgStatus.setVisibility(View.VISIBLE);
                    GlideImageLoadingUtil.loadImage(context, status.getFile().getThumbnail(), viewHolderItemStatus.imgStatus);
                }
                else {
                    viewHolderItemStatus.imgStatus.setVisibility(View.GONE);
                }
                viewHolderItemStatus.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, StatusDetailActivity.class);
                        // StatusDetailActivity gets the current adapter position and the feed id;
                        // the comments tap below sends the same plus launch_keyboard true.
                        statusIntent.putExtra("position", viewHolderItemStatus.getAdapterPosition());
                        statusIntent.putExtra("id", viewHolderItemStatus.getId());
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                viewHolderItemStatus.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, StatusDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemStatus.getAdapterPosition());
                        statusIntent.putExtra("id", viewHolderItemStatus.getId());
                        statusIntent.putExtra("launch_keyboard", true);
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                viewHolderItemStatus.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled for the length of the request so another tap cannot send a
                        // second like before the reply; both callbacks enable it again.
                        viewHolderItemStatus.likes.setEnabled(false);
                        ApiRequester.getInstance().like(context, viewHolderItemStatus.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                viewHolderItemStatus.likes.setEnabled(true);
                                LikeResponse likeResponse = (LikeResponse) object;
                                // The server's like list replaces the local one through
                                // updateLikesInJson, and the rebind then recomputes the icon and
                                // count from it.
                                viewHolderItemStatus.updateLikesInJson(likeResponse.getData().getLike());
                                notifyItemChanged(viewHolderItemStatus.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                viewHolderItemStatus.likes.setEnabled(true);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                viewHolderItemStatus.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                                // Share only calls the server and reports the outcome in a toast;
                                // the list is not changed.
                                ApiRequester.getInstance().shareFeed(context, viewHolderItemStatus.getId(), new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        Toast.makeText(context, "Shared", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                });
            }

            // Same steps as the status card, plus a play button.
            if (holder instanceof ViewHolderItemVideo) {
                final ViewHolderItemVideo videoHolder = (ViewHolderItemVideo) holder;
                videoHolder.setImageHeight(context);
                // Final because the play listener reads it when tapped.
                final Status status = (Status) videoHolder.getActionObject();
                if (status == null) {
                    return;
                }
                if (TextUtils.isEmpty(status.getBody())) {
                    ViewUtil.hideView(videoHolder.message);
                } else {
                    ViewUtil.showView(videoHolder.message);
                    videoHolder.message.setText(status.getBody());
                }
                if (isLikedByMe(status.getLike())) {
                    setFilledLike(videoHolder);
                } else {
                    setHollowLike(videoHolder);
                }

                videoHolder.likes.setText(!ValidationUtil.isEmptyOrNull(status.getLike()) ? (status.getLike().size() + "") : "");
                videoHolder.comments.setText(status.getCommentCount() > 0 ? status.getCommentCount() + "" : "");
                if (status.getCommentCount() > 0) {
                    videoHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                }
                else {
                    videoHolder.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
                }

                if (status.getFile() != null) {
                    videoHolder.imgStatus.setVisibility(View.VISIBLE);
                    GlideImageLoadingUtil.loadImage(context, status.getFile().getThumbnail(), videoHolder.imgStatus);
                }
                else {
                    videoHolder.imgStatus.setVisibility(View.GONE);
                }
                // Play needs a file with a non-empty thumbnail; then VideoPlayerActivity opens
                // with the file's original URL as video_url, and otherwise a video-not-found toast
                // is shown.
                videoHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        if (status.getFile() == null || TextUtils.isEmpty(status.getFile().getThumbnail())) {
                            Toast.makeText(context, R.string.video_not_found, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                        videoIntent.putExtra("video_url", status.getFile().getOriginal());
                        context.startActivity(videoIntent);
                        ((HomeActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                // Tapping elsewhere on the row opens the same StatusDetailActivity as a plain
                // status, not the player.
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, StatusDetailActivity.class);
                        statusIntent.putExtra("position", videoHolder.getAdapterPosition());
                        statusIntent.putExtra("id", videoHolder.getId());
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                videoHolder.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, StatusDetailActivity.class);
                        statusIntent.putExtra("position", videoHolder.getAdapterPosition());
                        statusIntent.putExtra("id", videoHolder.getId());
                        statusIntent.putExtra("launch_keyboard", true);
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                videoHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoHolder.likes.setEnabled(false);
                        ApiRequester.getInstance().like(context, videoHolder.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                videoHolder.likes.setEnabled(true);
                                LikeResponse likeResponse = (LikeResponse) object;
                                videoHolder.updateLikesInJson(likeResponse.getData().getLike());
                                notifyItemChanged(videoHolder.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                videoHolder.likes.setEnabled(true);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
            else if (holder instanceof ViewHolderItemEvent) {
                // Event rows open PostDetailActivity rather than StatusDetailActivity; the like
                // and comment handling matches the other feed types.
                final ViewHolderItemEvent viewHolderItemEvent  = (ViewHolderItemEvent) holder;
                EventData eventData = (EventData) viewHolderItemEvent.getActionObject();
                if (eventData == null) {
                    return;
                }
                if (isLikedByMe(eventData.getLike())) {
                    setFilledLike(viewHolderItemEvent);
                } else {
                    setHollowLike(viewHolderItemEvent);
                }
                // The like list is read with no null check here, unlike the status and video
                // branches.
                viewHolderItemEvent.likes.setText(eventData.getLike().size() > 0 ? eventData.getLike().size() + "" : "");
                viewHolderItemEvent.comments.setText(eventData.getCommentCount() > 0 ? eventData.getCommentCount() + "" : "");
                if (eventData.getCommentCount() > 0) {
                    viewHolderItemEvent.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                }
                else {
                    viewHolderItemEvent.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
                }
                viewHolderItemEvent.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolderItemEvent.likes.setEnabled(false);
                        // The like call is keyed by the holder's id, which comes from the feed set
                        // through setFeed.
                        ApiRequester.getInstance().like(context, viewHolderItemEvent.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                viewHolderItemEvent.likes.setEnabled(true);
                                LikeResponse likeResponse = (LikeResponse) object;
                                viewHolderItemEvent.updateLikesInJson(likeResponse.getData().getLike());
                                notifyItemChanged(viewHolderItemEvent.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                viewHolderItemEvent.likes.setEnabled(true);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                viewHolderItemEvent.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, PostDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemEvent.getAdapterPosition());
                        // Same extras as the status screens: position and id, with launch_keyboard
                        // added for the comments tap.
                        statusIntent.putExtra("id", viewHolderItemEvent.getId());
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                viewHolderItemEvent.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, PostDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemEvent.getAdapterPosition());
                        statusIntent.putExtra("id", viewHolderItemEvent.getId());
                        statusIntent.putExtra("launch_keyboard", true);
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                // Event-specific views are filled by the holder's own bindItem, after the shared
                // parts above.
                viewHolderItemEvent.bindItem(context, eventData);
            }
            else if (holder instanceof ViewHolderItemNotes) {
                final ViewHolderItemNotes viewHolderItemNotes = (ViewHolderItemNotes) holder;
                SharedNotes sharedNotes = (SharedNotes) viewHolderItemNotes.getActionObject();
                // A share with no note object, an empty note list or a null first note is shown as
                // deleted, using the holder's creator name, and the note's counts, listeners and
                // body are not bound.
                if (sharedNotes == null || ValidationUtil.isEmptyOrNull(sharedNotes.getNotesId()) || sharedNotes.getNotesId().get(0) == null) {
                    viewHolderItemNotes.message.setText(String.format(context.getString(R.string.this_note_has_been_deleted_by), viewHolderItemNotes.getActionCreator().getPersonal().getFullName()));
                    return;
                }
                if (isLikedByMe(sharedNotes.getLike())) {
                    setFilledLike(viewHolderItemNotes);
                } else {
                    setHollowLike(viewHolderItemNotes);
                }
                viewHolderItemNotes.likes.setText(sharedNotes.getLike().size() > 0 ? sharedNotes.getLike().size() + "" : "");
                viewHolderItemNotes.comments.setText(sharedNotes.getCommentCount() > 0 ? sharedNotes.getCommentCount() + "" : "");
                if (sharedNotes.getCommentCount() > 0) {
                    viewHolderItemNotes.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                }
                else {
                    viewHolderItemNotes.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
                }
                viewHolderItemNotes.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolderItemNotes.likes.setEnabled(false);
                        // Like on a note share follows the same flow as the other types: disable,
                        // send, store the server's list, rebind.
                        ApiRequester.getInstance().like(context, viewHolderItemNotes.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                viewHolderItemNotes.likes.setEnabled(true);
                                LikeResponse likeResponse = (LikeResponse) object;
                                viewHolderItemNotes.updateLikesInJson(likeResponse.getData().getLike());
                                notifyItemChanged(viewHolderItemNotes.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                viewHolderItemNotes.likes.setEnabled(true);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                viewHolderItemNotes.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, PostDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemNotes.getAdapterPosition());
                        // Note rows open PostDetailActivity with the feed id and the current
                        // adapter position.
                        statusIntent.putExtra("id", viewHolderItemNotes.getId());
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                viewHolderItemNotes.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, PostDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemNotes.getAdapterPosition());
                        statusIntent.putExtra("id", viewHolderItemNotes.getId());
                        statusIntent.putExtra("launch_keyboard", true);
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                if (!ValidationUtil.isEmptyOrNull(sharedNotes.getNotesId()) && sharedNotes.getNotesId().get(0) != null) {
                    // Only the first note is shown, together with the share's message.
                    viewHolderItemNotes.bindItem(context, sharedNotes.getNotesId().get(0), sharedNotes.getMessage());
                }
            }
            else if (holder instanceof ViewHolderItemGroup) {
                final ViewHolderItemGroup viewHolderItemGroup = (ViewHolderItemGroup) holder;
                // Study-group rows carry a Status whose statusType was study-group in
                // getItemViewType; they open PostDetailActivity like events and notes.
                Status status = (Status) viewHolderItemGroup.getActionObject();
                if (status == null) {
                    return;
                }

                if (isLikedByMe(status.getLike())) {
                    setFilledLike(viewHolderItemGroup);
                } else {
                    setHollowLike(viewHolderItemGroup);
                }
                // The like list is read with no null check here, unlike the status and video
                // branches.
                viewHolderItemGroup.likes.setText(status.getLike().size() > 0 ? status.getLike().size() + "" : "");
                viewHolderItemGroup.comments.setText(status.getCommentCount() > 0 ? status.getCommentCount() + "" : "");
                if (status.getCommentCount() > 0) {
                    viewHolderItemGroup.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
                }
                else {
                    viewHolderItemGroup.comments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
                }
                viewHolderItemGroup.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, PostDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemGroup.getAdapterPosition());
                        statusIntent.putExtra("id", viewHolderItemGroup.getId());
                        context.startActivity(statusIntent);
                        ((HomeActivity)context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                viewHolderItemGroup.comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Intent statusIntent = new Intent(context, PostDetailActivity.class);
                        statusIntent.putExtra("position", viewHolderItemGroup.getAdapterPosition());
                        statusIntent.putExtra("id", viewHolderItemGroup.getId());
                        statusIntent.putExtra("launch_keyboard", true);
                        context.startActivity(statusIntent);
                        ((HomeActivity) context).overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                    }
                });
                viewHolderItemGroup.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolderItemGroup.likes.setEnabled(false);
                        // Same like flow as the other feed types, keyed by this holder's id.
                        ApiRequester.getInstance().like(context, viewHolderItemGroup.getId(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                viewHolderItemGroup.likes.setEnabled(true);
                                LikeResponse likeResponse = (LikeResponse) object;
                                viewHolderItemGroup.updateLikesInJson(likeResponse.getData().getLike());
                                notifyItemChanged(viewHolderItemGroup.getAdapterPosition());
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                viewHolderItemGroup.likes.setEnabled(true);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // bindItem gets the group id, group info and status body to fill the
                // group-specific views.
                viewHolderItemGroup.bindItem(context, status.getGroupId(), status.getGroupInfo(), status.getBody());
            }
        }
    }

    /**
     * True only when both the email-verified and profile-completed flags are true; the setup card
     * shows its close button only then.
     */
    private boolean isAllDone() {
        return mySharePref.isEmailVerified(false) && mySharePref.isProfileCompleted(false);
    }

    /**
     * Keeps the events for which isTenMinutesGone is false, in their original order; empty input
     * gives an empty list.
     */
    private ArrayList<EventData> getRemainingClasses(ArrayList<EventData> events) {
        ArrayList<EventData> remainingClasses = new ArrayList<>();
        for (EventData eventData : events) {
            if (!DateUtil.isTenMinutesGone(eventData.getStartDateTime())) {
                remainingClasses.add(eventData);
            }
        }
        return remainingClasses;
    }

    /**
     * Stops at the first event that is gone; empty input gives false.
     */
    private boolean isAnyClassGone(ArrayList<EventData> events) {
        for (EventData eventData : events) {
            if (DateUtil.isTenMinutesGone(eventData.getStartDateTime())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes only the start drawable of the like view; its text is set separately by the caller.
     */
    private void setFilledLike(ParentViewHolder parentViewHolder) {
        parentViewHolder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_filled, 0, 0, 0);
    }

    private void setHollowLike(ParentViewHolder parentViewHolder) {
        parentViewHolder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0);
    }

    /**
     * A null or empty list gives false; otherwise a plain equality search for mUserId.
     */
    private boolean isLikedByMe(ArrayList<String> like) {
        return !ValidationUtil.isEmptyOrNull(like) && like.contains(mUserId);
    }

    /**
     * With a creator and a profile image the thumbnail URL is loaded; otherwise an empty URL is
     * passed along with the default user icon, so a recycled view is still handed to the loader.
     */
    private void loadUserImageWithGlide(final Feed feed, ParentViewHolder parentHolder) {
        if (feed.getActionCreator() != null && feed.getActionCreator().getProfileImage() != null) {
            String imageUrl = feed.getActionCreator().getProfileImage().getThumbnail();
            GlideImageLoadingUtil.loadImage(context, imageUrl, parentHolder.imgUser, R.drawable.user_default_icon);
        } else {
            GlideImageLoadingUtil.loadImage(context, "", parentHolder.imgUser, R.drawable.user_default_icon);
        }
    }


    @Override
    public int getItemCount() {
        // Six header rows, one per feed and one footer: 3 feeds give 10 rows, with feeds at 6, 7
        // and 8 and the footer at 9. With no feeds the footer sits at position 6.
        return HEADER_ITEM_COUNT + feedList.size() + 1;
    }

    private Feed getItem(int position) {
        // Does no bounds check, so callers must pass a feed position, from HEADER_ITEM_COUNT to
        // getItemCount() - 2.
        return feedList.get(position - HEADER_ITEM_COUNT);
    }

    @Override
    public int getItemViewType(int position) {
        // The fixed positions are tested first, then the footer at feedList.size() +
        // HEADER_ITEM_COUNT, and only then the feed's action type, so a feed can never take a
        // header slot.
        if (position == POST_STATUS_ITEM_POSITION) {
            return TYPE_POST_STATUS_VIEW;
        }
        else if (position == FIRST_TIME_VIEW_POSITION) {
            return TYPE_FIRST_TIME_VIEW;
        } else if (position == CLASS_ITEM_POSITION) {
            return TYPE_ITEM1;
        } else if (position == HomeAdapter.ASSIGNMENT_ITEM_POSITION) {
            return TYPE_ITEM2;
        }  else if (position == HomeAdapter.TO_DO_ITEM_POSITION) {
            return TYPE_ITEM3;
        } else if (position == FRIEND_SUGGESTION_CARD_POSITION) {
            return TYPE_FRIEND_SUGGESTION;
        }
        else if (position == feedList.size() + HEADER_ITEM_COUNT) {
            return TYPE_LOADING;
        } else {
            // Status feeds split on statusType: study-group and video get their own layouts; any
            // other statusType, or a missing Status object, uses the plain status layout.
            if (feedList.get(position - HEADER_ITEM_COUNT).getActionType().equals("Status")) {
                Status status = (Status) feedList.get(position - HEADER_ITEM_COUNT).getActionObject();
                if (status == null) {
                    return TYPE_STATUS;
                } else if (status.getStatusType().equals("study-group")) {
                    return TYPE_GROUP;
                } else if (status.getStatusType().equals("video")) {
                    return TYPE_VIDEO;
                }
                return TYPE_STATUS;
            }
            else if (feedList.get(position - HomeAdapter.HEADER_ITEM_COUNT).getActionType().equals("CreateEvent")) {
                return TYPE_EVENT;
            }
            else if (feedList.get(position - HomeAdapter.HEADER_ITEM_COUNT).getActionType().equals("ShareNote")) {
                return TYPE_NOTES;
            }
        }
        // Any other action type falls back to the status layout, whose bind stops after the header.
        return TYPE_STATUS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // The closed flag is saved before the rebind, so the rebind sees it and hides the
                // card; the server is told afterwards and its result is ignored either way.
                mySharePref.setClosed(true);
                notifyItemChanged(FIRST_TIME_VIEW_POSITION);
                ApiRequester.getInstance().onBoardingClosed(context, new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                    }
                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
                break;

            case R.id.verify_email:
                // The dialog body shows the email read now; the resend action reads it again when
                // tapped and sends that address.
                final String email = mySharePref.getUser("").getPersonal().getEmail();
                String message = String.format(context.getString(R.string.resend_email_body), email);
                DialogHelper.showActionDialogWithTilteAndBody(context, R.string.resend_email_title, message, R.string.resend_email, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = mySharePref.getUser("").getPersonal().getEmail();
                        ApiRequester.getInstance().resendEmail(context, email, new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                Toast.makeText(context, "Email Sent", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            case R.id.add_personal_info:
                // Two things start at once: the server is told the profile step is done, and
                // EditProfileActivity opens with request code 1 without waiting. The local flag is
                // set, and the card rebound, only if the server call succeeds.
                ApiRequester.getInstance().onBoardingProfileCompleted(context, new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        mySharePref.setProfileCompleted(true);
                        notifyItemChanged(FIRST_TIME_VIEW_POSITION);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                    }
                });
                ((HomeActivity) context).startActivityForResult(new Intent(context, EditProfileActivity.class), 1);
                break;
            case R.id.add_course:
                ((HomeActivity) context).startActivityForResult(new Intent(context, SearchCourseActivity.class), 6);
                break;
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Must be set before the footer is bound while more pages may exist, since the footer bind
        // calls it.
        this.loadMoreListener = loadMoreListener;
    }

    public void setAllLoaded(boolean allLoaded) {
        // Only read when the footer is bound, so the footer shows the change after its next bind.
        isAllLoaded = allLoaded;
    }

    /**
     * Extends ParentViewHolder, but the bind code uses only itemView and friendRecycler.
     */
    private class FriendSuggestionViewHolder extends ParentViewHolder {
        private RecyclerView friendRecycler;

        FriendSuggestionViewHolder(View itemView) {
            super(itemView);
            // Points itemView at the inner friend_suggestion_parent_layout; the collapse and
            // expand in onBindViewHolder go through this same field, so they act on that layout.
            this.itemView = itemView.findViewById(R.id.friend_suggestion_parent_layout);
            friendRecycler = itemView.findViewById(R.id.recyclerViewFriend);
            // The horizontal layout manager is set once per holder, while a new adapter is
            // attached on every bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
            friendRecycler.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Shared by the class, assignment and to-do cards. findViewById returns null for ids a layout
     * lacks, so each layout only needs the views its own card's bind code touches.
     */
    private class ViewHolderItem1 extends RecyclerView.ViewHolder {
        ImageView imgEventType;
        TextView eventCount;
        TextView eventTitles;
        LinearLayout layoutAddAndSeeCompleted;
        TextView btnAdd;
        TextView btnSeeCompletedTodos;
        View rootView;

        ViewHolderItem1(View itemView) {
            super(itemView);
            // The root view is the click target of the class and assignment cards.
            rootView = itemView;
            eventCount = itemView.findViewById(R.id.event_count);
            eventTitles = itemView.findViewById(R.id.event_titles);
            layoutAddAndSeeCompleted = itemView.findViewById(R.id.layout_add_and_see_completed);
            btnAdd = itemView.findViewById(R.id.btn_add);
            btnSeeCompletedTodos = itemView.findViewById(R.id.btn_see_completed_todos);
            imgEventType = itemView.findViewById(R.id.img_event_type);
        }
    }

    /**
     * Views of the top row: avatar, the what's-going-on prompt, the photo, note and study-group
     * shortcuts and the feedback link.
     */
    private class PostStatusViewHolder extends RecyclerView.ViewHolder {
        ImageView imgUser;
        TextView whatsGoing;
        View layoutPhoto;
        View layoutNote;
        View layoutStudyGroup;
        TextView feedback;

        PostStatusViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            whatsGoing = itemView.findViewById(R.id.whats_going);
            feedback = itemView.findViewById(R.id.feedback);
            layoutPhoto = itemView.findViewById(R.id.layout_photo);
            layoutNote = itemView.findViewById(R.id.layout_note);
            layoutStudyGroup = itemView.findViewById(R.id.layout_study_group);
        }
    }
    /**
     * Views of the setup card; mainCard is what gets hidden once the card is closed.
     */
    private class ViewHolderItemFirstTime extends RecyclerView.ViewHolder {
        TextView addPersonalInfo;
        TextView addCourse;
        TextView verifyEmail;
        ImageView closeButton;
        ImageView imgVerifyEmail;
        ImageView imgAddPersonalInfo;
        ImageView imgAddCourse;
        CardView mainCard;

        ViewHolderItemFirstTime(View itemView) {
            super(itemView);
            mainCard = itemView.findViewById(R.id.main);
            addPersonalInfo = itemView.findViewById(R.id.add_personal_info);
            addCourse = itemView.findViewById(R.id.add_course);
            verifyEmail = itemView.findViewById(R.id.verify_email);
            closeButton = itemView.findViewById(R.id.close);
            imgVerifyEmail = itemView.findViewById(R.id.img_verify_email);
            imgAddPersonalInfo = itemView.findViewById(R.id.img_add_personal_info);
            imgAddCourse = itemView.findViewById(R.id.img_add_course);
        }
    }

    /**
     * Footer views: a spinner while more pages may come, and an empty view with an invite button
     * when all is loaded and there are no feeds.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        View emptyView;
        TextView btnInviteFriends;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            emptyView = itemView.findViewById(R.id.empty_view_feeds);
            btnInviteFriends = itemView.findViewById(R.id.btn_invite_friends);
        }
    }
}
