/*
 * Shows one feed post, fetched by the "id" intent extra, and binds its body: a shared note, an
 * event, or a group status. It also shows like and comment counts and lists the post's comments in
 * a RecyclerView. The fetch result reaches mResponseListener, which fills feed, calls setData and
 * then setupRecyclerView, and rebuilds the options menu; pull-to-refresh and EventFeedCommented
 * reuse that same listener. Like and comment requests report back to the activity itself, whose
 * onSuccess updates feed and the comments list in place and posts EventFeedUpdated with mPosition
 * so the caller's list can update the matching item. Comment deletion arrives through
 * CommentAdapter's callback, and the activity stays registered on the EventBus from onCreate until
 * onDestroy.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.CommentAdapter;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventCommentDeleted;
import com.dalvilor.dalvilor.event.EventFeedCommented;
import com.dalvilor.dalvilor.event.EventFeedDeleted;
import com.dalvilor.dalvilor.event.EventFeedUpdated;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.feeds.Comment;
import com.dalvilor.dalvilor.pojo.response.feeds.CommentResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeed;
import com.dalvilor.dalvilor.pojo.response.feeds.SharedNotes;
import com.dalvilor.dalvilor.pojo.response.feeds.Status;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener,
        CommentAdapter.OnDeleteCommentListener, ResponseListener {
    /**
     * Null until the first fetch succeeds, then replaced by each later fetch in
     * mResponseListener.onSuccess; onCreateOptionsMenu and isCreatedByMe check it for null before
     * reading it.
     */
    private Feed feed;
    private RecyclerView recyclerView;
    private CommentAdapter commentsAdapter;
    private EditText edtComment;
    private ProgressBar mCommentProgress;
    private View notesView, groupView;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Index of this post in the caller's list, read from the "position" extra with a default of 0.
     * It is sent back in every EventFeedUpdated, EventFeedDeleted and EventCommentDeleted so the
     * list can locate the item, and it is forwarded to the group screens.
     */
    private int mPosition;
    private String mUserId;
    /**
     * CommentAdapter holds this same list object. The comment-success path therefore clears and
     * refills it rather than reassigning it. setData does reassign it, which is why
     * setupRecyclerView builds a fresh adapter after every fetch.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Set asynchronously by the group lookup in bindGroupItem. Until that result arrives it stays
     * false, so an early tap on the group card opens JoinGroupActivity.
     */
    private boolean isMeActive = false;
    /**
     * Receives getFeedById results from the first load, from swipe refresh and from
     * onCommentRefresh. The order matters: feed is assigned before setData reads it, and setData
     * replaces comments before setupRecyclerView wraps that list in the new adapter.
     * invalidateOptionsMenu comes last, so the menu is rebuilt once the creator and context scope
     * are known.
     */
    private ResponseListener mResponseListener = new ResponseListener() {
        @Override
        public void onSuccess(Object obj) {
            hideLoading();
            ViewUtil.showView(findViewById(R.id.parent_layout));
            mySwipeRefreshLayout.setRefreshing(false);
            feed = ((ResponseFeed) obj).getData();
            ((TextView) findViewById(R.id.time)).setText(feed.getCreatedOn());
            setData();
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(feed.getActionCreator().getPersonal().getFullName());
            setupRecyclerView();
            invalidateOptionsMenu();
        }

        @Override
        public void onFailure(String errorMessage) {
            hideLoading();
            DialogHelper.showAlertMessage(PostDetailActivity.this, R.string.post_no_longer_exists, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        setToolBar();
        mUserId = MySharedPreference.getInstance(this).getUserId("");
        init();
        showLoading();
        ApiRequester.getInstance().getFeedById(this, getIntent().getStringExtra("id"), mResponseListener);
        mPosition = getIntent().getIntExtra("position", 0);

        // When the caller passes "launch_keyboard" as true, the comment field is given focus so
        // the user can start writing a reply.
        if (getIntent().getBooleanExtra("launch_keyboard", false))
            edtComment.requestFocus();

        // Registration is paired with the unregister in onDestroy and is what lets
        // onCommentRefresh receive EventFeedCommented.
        EventBus.getDefault().register(this);
    }

    /**
     * Only looks up views and wires listeners. No post data is bound here, because feed has not
     * been fetched yet.
     */
    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        edtComment = (EditText) findViewById(R.id.edt_comment);
        notesView = findViewById(R.id.notes);
        groupView = findViewById(R.id.group);
        findViewById(R.id.no_of_comments).setOnClickListener(this);
        findViewById(R.id.no_of_likes).setOnClickListener(this);
        findViewById(R.id.cross).setOnClickListener(this);

        final ImageView btnSend = (ImageView) findViewById(R.id.send_button);
        // The send button starts disabled, and the watcher below enables it whenever the draft has
        // at least one character. doComment checks the field again with ViewUtil.isEmpty before
        // sending.
        btnSend.setEnabled(false);

        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnSend.setEnabled(s.length() > 0);
            }
        });
        btnSend.setOnClickListener(this);

        mCommentProgress = (ProgressBar) findViewById(R.id.progress_comment);
        mySwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh repeats the initial request with the same id and listener; the spinner
        // is stopped in mResponseListener.onSuccess.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ApiRequester.getInstance().getFeedById(PostDetailActivity.this, getIntent().getStringExtra("id"), mResponseListener);
                    }
                }
        );
    }

    /**
     * Three branches, one per action object type, follow the same pattern. Each takes the comments
     * list, sets the header to no_comment_yet when the list is empty, picks the like icon, and
     * writes the like and comment counts. A count of 0 is written as an empty string, and 3 is
     * written as "3". Only the note and status branches reveal an extra card. The comment icon is
     * chosen from the server's getCommentCount, while the number shown is comments.size(). For any
     * other action type, the views and comments are left as they were.
     */
    private void setData() {
        if (feed.getActionObject() instanceof SharedNotes) {
            ViewUtil.showView(notesView);
            SharedNotes sharedNotes = (SharedNotes) feed.getActionObject();
            // Only the first note id is shown. When that list is empty or null, or its first entry
            // is null, the card is not bound, although notesView has already been made visible.
            if (!ValidationUtil.isEmptyOrNull(sharedNotes.getNotesId()) && sharedNotes.getNotesId().get(0) != null)
                bindNotesItem(sharedNotes.getNotesId().get(0), sharedNotes.getMessage());
            comments = sharedNotes.getComments();
            if (ValidationUtil.isEmptyOrNull(comments))
                ((TextView) findViewById(R.id.txtComments)).setText(R.string.no_comment_yet);

            // Filled icon when mUserId appears in the like list, hollow otherwise.
            if (isLikedByMe(sharedNotes.getLike()))
                setFilledLike((TextView) findViewById(R.id.no_of_likes));
            else
                setHollowLike((TextView) findViewById(R.id.no_of_likes));

            ((TextView) findViewById(R.id.no_of_likes)).setText(sharedNotes.getLike().size() > 0 ? "" + sharedNotes.getLike().size() : "");
            ((TextView) findViewById(R.id.no_of_comments)).setText(comments.size() > 0 ? "" + comments.size() : "");

            if (sharedNotes.getCommentCount() > 0)
                ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
            else
                ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
        } else if (feed.getActionObject() instanceof EventData) {
            EventData eventDAta = (EventData) feed.getActionObject();
            comments = eventDAta.getComments();
            if (ValidationUtil.isEmptyOrNull(comments))
                ((TextView) findViewById(R.id.txtComments)).setText(R.string.no_comment_yet);

            if (isLikedByMe(eventDAta.getLike()))
                setFilledLike((TextView) findViewById(R.id.no_of_likes));
            else
                setHollowLike((TextView) findViewById(R.id.no_of_likes));

            ((TextView) findViewById(R.id.no_of_likes)).setText(eventDAta.getLike().size() > 0 ? "" + eventDAta.getLike().size() : "");
            ((TextView) findViewById(R.id.no_of_comments)).setText(comments.size() > 0 ? "" + comments.size() : "");

            if (eventDAta.getCommentCount() > 0)
                ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
            else
                ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
        } else if (feed.getActionObject() instanceof Status) {
            // A Status is a post made in a group. The group card is shown, and bindGroupItem
            // starts an asynchronous lookup for the group's name, image and members.
            ViewUtil.showView(groupView);
            Status group = (Status) feed.getActionObject();
            bindGroupItem(group.getGroupId(), group.getBody());
            comments = group.getComments();
            if (ValidationUtil.isEmptyOrNull(comments))
                ((TextView) findViewById(R.id.txtComments)).setText(R.string.no_comment_yet);

            if (isLikedByMe(group.getLike()))
                setFilledLike((TextView) findViewById(R.id.no_of_likes));
            else
                setHollowLike((TextView) findViewById(R.id.no_of_likes));

            ((TextView) findViewById(R.id.no_of_likes)).setText(group.getLike().size() > 0 ? "" + group.getLike().size() : "");
            ((TextView) findViewById(R.id.no_of_comments)).setText(comments.size() > 0 ? "" + comments.size() : "");

            if (group.getCommentCount() > 0)
                ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
            else
                ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon, 0, 0, 0);
        }

    }

    /**
     * The up indicator uses the remove_tag drawable, and tapping the navigation icon goes through
     * onBackPressed.
     */
    private void setToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.remove_tag);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs after every successful fetch and replaces the layout manager and adapter. The new
     * adapter receives the current comments list, the feed id, and this activity as its delete
     * listener.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentsAdapter = new CommentAdapter(this, comments, feed.getId(), this);
        recyclerView.setAdapter(commentsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    /**
     * contains compares with equals, so a like counts as the user's only when its string matches
     * mUserId exactly.
     */
    private boolean isLikedByMe(ArrayList<String> likes) {
        if (likes.contains(mUserId))
            return true;
        return false;
    }

    private void setFilledLike(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_filled, 0, 0, 0);
    }

    private void setHollowLike(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0);
    }

    /**
     * A tap on the like count sends a like request, and the updated like list comes back through
     * this activity's onSuccess. The cross button only clears the draft text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_of_likes:
                ApiRequester.getInstance().like(this, feed.getId(), this);
                break;
            case R.id.send_button:
                doComment();
                break;
            case R.id.cross:
                edtComment.setText("");
                break;
        }
    }

    /**
     * The keyboard is hidden and focus cleared before the request is sent. The comment spinner
     * stays visible until onSuccess or onFailure hides it. The draft is cleared only after the
     * server confirms, so after a failure the text is still in the field.
     */
    private void doComment() {
        if (ViewUtil.isEmpty(edtComment))
            return;

        KeyboardUtil.hideKeyboard(this);
        edtComment.clearFocus();
        ViewUtil.showView(mCommentProgress);
        ApiRequester.getInstance().comment(this, feed.getId(), edtComment.getText().toString(), this);
    }

    /**
     * Shared by like and comment requests, which are told apart by the response type. Whichever
     * arrives, the updated feed is then posted as EventFeedUpdated with mPosition so the caller's
     * list can refresh that item.
     */
    @Override
    public void onSuccess(Object obj) {
        ViewUtil.showView(findViewById(R.id.parent_layout));
        if (obj instanceof LikeResponse) {
            // updateLikesInJson stores the new like list inside feed's action object. The branches
            // below read it back from there to choose the icon and count; for example, a list of 2
            // ids that includes mUserId gives the filled icon and "2".
            feed.updateLikesInJson(((LikeResponse) obj).getData().getLike());

            if (feed.getActionObject() instanceof SharedNotes) {
                SharedNotes sharedNotes = (SharedNotes) feed.getActionObject();

                if (isLikedByMe(sharedNotes.getLike()))
                    setFilledLike((TextView) findViewById(R.id.no_of_likes));
                else
                    setHollowLike((TextView) findViewById(R.id.no_of_likes));

                ((TextView) findViewById(R.id.no_of_likes)).setText(sharedNotes.getLike().size() > 0 ? "" + sharedNotes.getLike().size() : "");
            } else if (feed.getActionObject() instanceof EventData) {
                EventData eventData = (EventData) feed.getActionObject();

                if (isLikedByMe(eventData.getLike()))
                    setFilledLike((TextView) findViewById(R.id.no_of_likes));
                else
                    setHollowLike((TextView) findViewById(R.id.no_of_likes));

                ((TextView) findViewById(R.id.no_of_likes)).setText(eventData.getLike().size() > 0 ? "" + eventData.getLike().size() : "");
            } else if (feed.getActionObject() instanceof Status) {
                Status group = (Status) feed.getActionObject();

                if (isLikedByMe(group.getLike()))
                    setFilledLike((TextView) findViewById(R.id.no_of_likes));
                else
                    setHollowLike((TextView) findViewById(R.id.no_of_likes));

                ((TextView) findViewById(R.id.no_of_likes)).setText(group.getLike().size() > 0 ? "" + group.getLike().size() : "");
            }

        } else if (obj instanceof CommentResponse) {
            // The comment response carries the whole updated action object, which replaces feed's
            // own. comments is emptied and refilled from it in place, because the adapter holds
            // that list, and notifyDataSetChanged redraws every row. The comment icon is then set
            // to filled without checking the count.
            ViewUtil.hideView(mCommentProgress);
            edtComment.setText("");
            feed.setActionObject(((CommentResponse) obj).getData());
            comments.clear();
            if (feed.getActionObject() instanceof SharedNotes)
                comments.addAll(((SharedNotes) feed.getActionObject()).getComments());
            else if (feed.getActionObject() instanceof EventData)
                comments.addAll(((EventData) feed.getActionObject()).getComments());
            else if (feed.getActionObject() instanceof Status)
                comments.addAll(((Status) feed.getActionObject()).getComments());
            commentsAdapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.no_of_comments)).setText(comments.size() > 0 ? "" + comments.size() : "");
            ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
        }

        EventFeedUpdated event = new EventFeedUpdated();
        event.setFeed(feed);
        event.setmPosition(mPosition);
        EventBus.getDefault().post(event);

        // Switches the header back from no_comment_yet once at least one comment exists.
        if (!comments.isEmpty())
            ((TextView) findViewById(R.id.txtComments)).setText(R.string.comments);
    }

    @Override
    public void onFailure(String errorMessage) {
        hideLoading();
        ViewUtil.hideView(mCommentProgress);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * The status text above the card is hidden when it is empty. For an uploaded note that has
     * files, the first file's original is loaded as the thumbnail. With one file the rl overlay is
     * hidden; with several, the overlay shows the extra count, so 4 files show "+3". Any other
     * note type, or an empty file list, hides both the overlay and the thumbnail.
     */
    private void bindNotesItem(final NotePopulated note, String status) {
        TextView statusDesc = findViewById(R.id.status_desc);
        if (TextUtils.isEmpty(status))
            ViewUtil.hideView(statusDesc);
        else
            statusDesc.setText(status);
        TextView title = (TextView) notesView.findViewById(R.id.txt_title);
        TextView tag = (TextView) notesView.findViewById(R.id.txt_tag);
        TextView date = (TextView) notesView.findViewById(R.id.txt_date);
        TextView count = (TextView) notesView.findViewById(R.id.txt_count);
        ImageView thumbnail = (ImageView) notesView.findViewById(R.id.thumbnail);
        RelativeLayout rl = (RelativeLayout) notesView.findViewById(R.id.rl);

        title.setText(note.getTitle());
        if (ValidationUtil.isEmptyOrNull(note.getTags()))
            tag.setText(R.string.no_tag);
        else
            tag.setText(note.getTagAsString());
        date.setText(note.getDateInRelativeTimeSpan());

        if (note.getNoteType().equals(NoteType.UPLOADED.getLabel()) && !ValidationUtil.isEmptyOrNull(note.getFiles())) {
            if (note.getFiles().size() == 1) {

                GlideImageLoadingUtil.loadThumbnail(this, note.getFiles().get(0).getOriginal(), thumbnail);
                ViewUtil.showView(thumbnail);
                ViewUtil.hideView(rl);
            } else {
                count.setText("+" + (note.getFiles().size() - 1));
                GlideImageLoadingUtil.loadThumbnail(this, note.getFiles().get(0).getOriginal(), thumbnail);
                ViewUtil.showView(rl, thumbnail);
            }
        } else
            ViewUtil.hideView(rl, thumbnail);

        // The target screen is decided at tap time. Dao reports whether the note belongs to this
        // user: the user's own notes open read-only, and others open the import screen. Both
        // screens receive "_id" and "desc".
        notesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if (Dao.getInstance(PostDetailActivity.this).isNoteIsMine(note.getId()))
                    intent = new Intent(PostDetailActivity.this, NotesReadOnlyActivity.class);
                else
                    intent = new Intent(PostDetailActivity.this, NotesImportActivity.class);
                intent.putExtra("_id", note.getId());
                intent.putExtra("desc", note.getDescription());
                startActivity(intent);
                overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
            }
        });
    }

    /**
     * The group details are fetched on the io scheduler and delivered on the main thread, where
     * the card views can be changed. Errors are swallowed, so on failure the card keeps its layout
     * defaults. The member count comes from ChatMessageUtil.getActiveMemberCount: 0 shows
     * no_member, and 3 uses the plural "members" resource with 3. isMeActive becomes true only
     * when mUserId is a key in the members map and that member has not exited.
     */
    public void bindGroupItem(final String groupId, String status) {
        final TextView groupName = (TextView) groupView.findViewById(R.id.group_name);
        final TextView members = (TextView) groupView.findViewById(R.id.members);
        final ImageView imgGroup = (ImageView) groupView.findViewById(R.id.img_group);
        TextView statusDesc = findViewById(R.id.status_desc);
        if (TextUtils.isEmpty(status))
            ViewUtil.hideView(statusDesc);
        else
            statusDesc.setText(status);

        firebaseManager.getGroupDetails(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                               @Override
                               public void call(DataSnapshot dataSnapshot) {
                                   if (dataSnapshot != null) {
                                       Group group = dataSnapshot.getValue(Group.class);
                                       if (!TextUtils.isEmpty(group.getDetails().getImage()))
                                           GlideImageLoadingUtil.loadThumbnail(PostDetailActivity.this, group.getDetails().getImage(), imgGroup);
                                       groupName.setText(group.getDetails().getName());
                                       int count = ChatMessageUtil.getActiveMemberCount(group.getMembers());
                                       String member = count == 0 ? getString(R.string.no_member) : getResources().getQuantityString(R.plurals.members, count, count);
                                       members.setText(member);
                                       isMeActive = !(group.getMembers().get(mUserId) == null || ((GroupMember) group.getMembers().get(mUserId)).isExited());
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });

        // The tap reads isMeActive at that moment. Active members go to GroupDetailActivity and
        // everyone else to JoinGroupActivity, each with the group id and mPosition.
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if (isMeActive)
                    intent = new Intent(PostDetailActivity.this, GroupDetailActivity.class);
                else
                    intent = new Intent(PostDetailActivity.this, JoinGroupActivity.class);
                intent.putExtra("position", mPosition);
                intent.putExtra("_id", groupId);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread for each EventFeedCommented. It refetches the post through
     * mResponseListener, which rebinds every view and builds a new comments adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(EventFeedCommented event) {
        ApiRequester.getInstance().getFeedById(this, getIntent().getStringExtra("id"), mResponseListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feeds, menu);
        if (isCreatedByMe())
            menu.findItem(R.id.action_hide).setVisible(false);
        else
            menu.findItem(R.id.action_delete).setVisible(false);

        if (null != feed) {
            menu.findItem(R.id.context_scope).setVisible(true);
            menu.findItem(R.id.context_scope).setTitle(feed.getContextScope());
        }
        menu.findItem(R.id.action_block_user).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A feed that is not yet loaded counts as not created by this user.
     */
    private boolean isCreatedByMe() {
        return null != feed && mUserId.equals(feed.getActionCreator().get_id());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                showLoading();
                ApiRequester.getInstance().deleteFeed(this, feed.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        EventBus.getDefault().post(new EventFeedDeleted(mPosition));
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideLoading();
                        Toast.makeText(PostDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.action_hide:
                showLoading();
                ApiRequester.getInstance().hideFeed(this, feed.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        feed.hide(true);
                        EventFeedUpdated event = new EventFeedUpdated();
                        event.setFeed(feed);
                        event.setmPosition(mPosition);
                        EventBus.getDefault().post(event);

                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideLoading();
                        Toast.makeText(PostDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDeleteComment(final String feedId, final String commentId, final int index) {
        if (index == -1 || comments.get(index).getCommentPostedBy().getId().equals(mUserId)) {
            DialogHelper.showActionDialogWithTilteAndBody(PostDetailActivity.this, R.string.delete_comment,
                    R.string.you_will_not_be_able_to_undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApiRequester.getInstance().deleteComment(PostDetailActivity.this, feedId, commentId, new ResponseListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    // Removed locally only after the server confirms, using the
                                    // index from when the dialog opened, when that index is known.
                                    // The adapter is told about that single removal, and
                                    // EventCommentDeleted carries mPosition for the feed list.
                                    if (index != -1) {
                                        comments.remove(index);
                                        commentsAdapter.notifyItemRemoved(index);
                                    }
                                    EventCommentDeleted eventCommentDeleted = new EventCommentDeleted();
                                    eventCommentDeleted.setmPosition(mPosition);

                                    EventBus.getDefault().post(eventCommentDeleted);
                                    // Once the last comment is gone, the header falls back to
                                    // no_comment_yet.
                                    if (comments.isEmpty())
                                        ((TextView) findViewById(R.id.txtComments)).setText(R.string.no_comment_yet);

                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    Toast.makeText(PostDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
        }

    }
}
