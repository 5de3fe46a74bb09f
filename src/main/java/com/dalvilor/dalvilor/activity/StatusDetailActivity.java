/*
 * Shows one status post, fetched by the "id" intent extra, with its text, optional image or video,
 * like and comment counts and a comment list, and lets the user like, comment, delete their own
 * comments, or hide or delete the post. onCreate wires the views and starts a fetch.
 * mResponseListener then fills feed, draws the header through setData and builds the comment
 * adapter. The activity itself listens for like and comment calls, and onSuccess tells them apart
 * by response type. The comments list object handed to CommentAdapter is later changed in place
 * before the adapter is notified. Every change is posted on EventBus with mPosition so that
 * another screen can update its copy.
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.CommentAdapter;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.event.EventCommentDeleted;
import com.dalvilor.dalvilor.event.EventFeedDeleted;
import com.dalvilor.dalvilor.event.EventFeedUpdated;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.feeds.Comment;
import com.dalvilor.dalvilor.pojo.response.feeds.CommentResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeed;
import com.dalvilor.dalvilor.pojo.response.feeds.Status;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StatusDetailActivity extends BaseActivity implements View.OnClickListener, CommentAdapter.OnDeleteCommentListener, ResponseListener {
    private RecyclerView recyclerView;
    private CommentAdapter commentsAdapter;
    private Feed feed;
    /**
     * The feed's action object cast to Status. It stays null until the first fetch succeeds, and
     * it is reassigned after each like or comment response.
     */
    private Status actionObject;
    private String mUserId;
    private EditText edtComment;
    private ProgressBar mCommentProgress;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private List<Comment> comments;
    /**
     * Index passed by the caller as the "position" extra, default 0. It goes unchanged into every
     * event posted from here.
     */
    private int mPosition;
    /**
     * Handles each full-feed fetch: the first load, pull-to-refresh, and the reload after a
     * comment delete at position -1. On success it shows the content, stops the refresh spinner,
     * replaces feed and redraws through setData. It then builds a new adapter over the freshly
     * loaded list and invalidates the menu so onCreateOptionsMenu runs again with a non-null feed.
     * On failure an alert is shown, and its button closes the activity.
     */
    private ResponseListener mResponseListener = new ResponseListener() {
        @Override
        public void onSuccess(Object object) {
            hideLoading();
            ViewUtil.showView(findViewById(R.id.parent_layout));
            mySwipeRefreshLayout.setRefreshing(false);
            feed = ((ResponseFeed) object).getData();
            ((TextView) findViewById(R.id.time)).setText(feed.getCreatedOn());
            setData();
            getSupportActionBar().setTitle(feed.getActionCreator().getPersonal().getFullName());
            setupRecyclerView();
            invalidateOptionsMenu();
        }

        @Override
        public void onFailure(String message) {
            hideLoading();
            DialogHelper.showAlertMessage(StatusDetailActivity.this, R.string.post_no_longer_exists, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail);
        setToolBar();
        // Cached once here and used by isLikedByMe and the ownership check in onDeleteComment.
        mUserId = MySharedPreference.getInstance(this).getUserId("");
        init();
        showLoading();
        ApiRequester.getInstance().getFeedById(this, getIntent().getStringExtra("id"), mResponseListener);
        mPosition = getIntent().getIntExtra("position", 0);
        // The "launch_keyboard" extra puts focus in the comment box as soon as the screen opens.
        if (getIntent().getBooleanExtra("launch_keyboard", false)) {
            edtComment.requestFocus();
        }
        onPlayButtonClick();
    }

    private void onPlayButtonClick() {
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback needs a file with a non-empty original URL. The thumbnail is used only
                // for the preview image.
                if (actionObject.getFile() != null && !TextUtils.isEmpty(actionObject.getFile().getOriginal())) {
                    Intent intent = new Intent(StatusDetailActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("video_url", actionObject.getFile().getOriginal());
                    startActivity(intent);
                    overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                } else {
                    Toast.makeText(StatusDetailActivity.this, R.string.video_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        edtComment = findViewById(R.id.edt_comment);
        findViewById(R.id.no_of_comments).setOnClickListener(this);
        findViewById(R.id.no_of_likes).setOnClickListener(this);
        findViewById(R.id.img_status).setOnClickListener(this);
        ImageView imageStatus = findViewById(R.id.img_status);
        // The image height is set to the display width, so a 1080 px wide display gives a 1080 px
        // tall preview.
        Display display = getWindowManager().getDefaultDisplay();
        imageStatus.getLayoutParams().height = display.getWidth();

        findViewById(R.id.cross).setOnClickListener(this);
        final ImageView sendButton = findViewById(R.id.send_button);
        // The send button starts disabled, and the watcher below enables it for any non-zero
        // length. Whitespace-only text therefore enables it, and doComment checks the box again
        // before sending.
        sendButton.setEnabled(false);
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                sendButton.setEnabled(editable.length() > 0);
            }
        });
        sendButton.setOnClickListener(this);
        mCommentProgress = findViewById(R.id.progress_comment);
        mySwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the same id and listener as the first load, so a refresh rebuilds the
                // header, adapter and menu in the same way.
                ApiRequester.getInstance().getFeedById(StatusDetailActivity.this, getIntent().getStringExtra("id"), mResponseListener);
            }
        });
    }

    /**
     * Draws the header from feed. It must run after feed is set and before setupRecyclerView,
     * which reads the comments assigned here.
     */
    private void setData() {
        actionObject = (Status) feed.getActionObject();
        if (ValidationUtil.isEmptyOrNull(actionObject.getComments())) {
            ((TextView) findViewById(R.id.txtComments)).setText(R.string.no_comment_yet);
        }
        // "text" hides the whole image/video container and "image" hides only the play button. Any
        // other type keeps both visible.
        if (actionObject.getStatusType().equals("text")) {
            ViewUtil.hideView(findViewById(R.id.image_video_container));
        } else if (actionObject.getStatusType().equals("image")) {
            ViewUtil.hideView(findViewById(R.id.btn_play));
        }
        comments = ((Status) feed.getActionObject()).getComments();
        // The image view is made visible and loaded with the thumbnail only when a file is
        // attached.
        if (actionObject.getFile() != null) {
            findViewById(R.id.img_status).setVisibility(View.VISIBLE);
            GlideImageLoadingUtil.loadImage(this, actionObject.getFile().getThumbnail(), (ImageView) findViewById(R.id.img_status));
        }
        ((TextView) findViewById(R.id.status_desc)).setText(actionObject.getBody());
        // Count text is blank for zero, so 3 likes show "3" and none show nothing.
        if (isLikedByMe(actionObject.getLike())) {
            setFilledLike(((TextView) findViewById(R.id.no_of_likes)));
        } else {
            setHollowLike(((TextView) findViewById(R.id.no_of_likes)));
        }

        ((TextView) findViewById(R.id.no_of_likes)).
                setText(actionObject.getLike().size() > 0 ? actionObject.getLike().size() + "" : "");

        ((TextView) findViewById(R.id.no_of_comments)).
                setText(actionObject.getComments().size() > 0 ? actionObject.getComments().size() + "" : "");
        // The icon follows getCommentCount, while the number above comes from the size of the
        // comments list.
        if (actionObject.getCommentCount() > 0) {
            ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0,
                    0, 0);
        } else {
            ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon,
                    0, 0, 0);
        }
    }

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.remove_tag);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called after every successful fetch, so each load gets a new adapter bound to the newly
     * loaded comments. Nested scrolling is off so the list scrolls with its parent.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentsAdapter = new CommentAdapter(this, comments, feed.getId(), this);
        recyclerView.setAdapter(commentsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    /**
     * For example, likes ["a","b"] and mUserId "b" give true and a filled icon. A null or empty
     * list gives false.
     */
    private boolean isLikedByMe(ArrayList<String> arrayList) {
        return !ValidationUtil.isEmptyOrNull(arrayList) && arrayList.contains(mUserId);
    }

    private void setFilledLike(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_filled, 0, 0, 0);
    }

    private void setHollowLike(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button:
                doComment();
                break;
            case R.id.cross:
                edtComment.setText("");
                break;
            case R.id.no_of_likes:
                // The response comes back to onSuccess as a LikeResponse carrying the updated like
                // list.
                ApiRequester.getInstance().like(this, feed.getId(), this);
                break;
            case R.id.img_status:
                // Only image statuses open the preview. It gets a one-item list with the original
                // URL, and the creator's name as the title.
                if (actionObject.getStatusType().equals("image")){
                    Intent intent = new Intent(this, ImagePreviewActivity.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(actionObject.getFile().getOriginal());
                    intent.putExtra("urls", arrayList);
                    intent.putExtra("title", feed.getActionCreator().getPersonal().getFullName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Text is cleared only in onSuccess, so a failed post keeps what the user typed.
     */
    private void doComment() {
        if (ViewUtil.isEmpty(edtComment)) {
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        edtComment.clearFocus();
        // Shown until a CommentResponse arrives or the call fails.
        ViewUtil.showView(mCommentProgress);
        ApiRequester.getInstance().comment(this, feed.getId(), edtComment.getText().toString(), this);
    }

    /**
     * Shared callback for like and comment calls. Either branch rewrites actionObject from the
     * response before redrawing, and EventFeedUpdated is posted whatever the response type.
     */
    @Override
    public void onSuccess(Object object) {
        if (object instanceof LikeResponse) {
            feed.updateLikesInJson(((LikeResponse) object).getData().getLike());
            actionObject = (Status) feed.getActionObject();
            if (isLikedByMe(actionObject.getLike())) {
                setFilledLike(((TextView) findViewById(R.id.no_of_likes)));
            } else {
                setHollowLike(((TextView) findViewById(R.id.no_of_likes)));
            }
            ((TextView) findViewById(R.id.no_of_likes)).
                    setText(actionObject.getLike().size() > 0 ? actionObject.getLike().size() + "" : "");
        } else if (object instanceof CommentResponse) {
            ViewUtil.hideView(mCommentProgress);
            edtComment.setText("");
            feed.setActionObject(((CommentResponse) object).getData());
            actionObject = (Status) feed.getActionObject();
            // Cleared and refilled rather than reassigned, because the adapter was built with this
            // list object. notifyDataSetChanged then redraws every row.
            comments.clear();
            comments.addAll(actionObject.getComments());
            commentsAdapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.no_of_comments)).
                    setText(actionObject.getComments().size() > 0 ? actionObject.getComments().size() + "" : "");
            ((TextView) findViewById(R.id.no_of_comments)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_filled, 0, 0, 0);
        }
        EventFeedUpdated eventFeedUpdated = new EventFeedUpdated();
        eventFeedUpdated.setFeed(feed);
        eventFeedUpdated.setmPosition(mPosition);
        EventBus.getDefault().post(eventFeedUpdated);
        // Switches the header from the "no comment yet" text once at least one comment exists.
        if (!comments.isEmpty()) {
            ((TextView) findViewById(R.id.txtComments)).setText(R.string.comments);
        }
    }

    /**
     * Shared failure path for like and comment. It hides both the loading overlay and the comment
     * spinner, so either caller is covered.
     */
    @Override
    public void onFailure(String message) {
        hideLoading();
        ViewUtil.hideView(mCommentProgress);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * First built while feed is null: isCreatedByMe is false, so delete is hidden and the scope
     * item is untouched. It is rebuilt after the load, where the owner sees delete and others see
     * hide. Block user is always hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feeds, menu);
        if (isCreatedByMe()) {
            menu.findItem(R.id.action_hide).setVisible(false);
        } else {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        if (feed != null) {
            menu.findItem(R.id.context_scope).setVisible(true);
            menu.findItem(R.id.context_scope).setTitle(feed.getContextScope());
        }
        menu.findItem(R.id.action_block_user).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the user id again from preferences; this local shadows the field.
     */
    private boolean isCreatedByMe() {
        String mUserId = MySharedPreference.getInstance(this).getUserId("");
        return feed != null && mUserId.equals(feed.getActionCreator().get_id());
    }

    /**
     * Hide and delete both show loading, and on success post an event carrying mPosition and close
     * the screen. On failure they show a toast and stay. Hide marks the feed hidden locally and
     * sends the whole feed, while delete sends only the position.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_hide:
                showLoading();
                ApiRequester.getInstance().hideFeed(this, feed.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        feed.hide(true);
                        EventFeedUpdated eventFeedUpdated = new EventFeedUpdated();
                        eventFeedUpdated.setFeed(feed);
                        eventFeedUpdated.setmPosition(mPosition);
                        EventBus.getDefault().post(eventFeedUpdated);
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        Toast.makeText(StatusDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.action_delete:
                showLoading();
                ApiRequester.getInstance().deleteFeed(this, feed.getId(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        EventBus.getDefault().post(new EventFeedDeleted(mPosition));
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        Toast.makeText(StatusDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A position of -1 skips the ownership check, and after deletion reloads the whole feed
     * instead of removing a row. Otherwise another user's comment returns silently. The API is
     * called only after the user confirms the dialog.
     */
    @Override
    public void onDeleteComment(final String feedId, final String commentId, final int adapterPosition) {
        if (adapterPosition != -1 && !comments.get(adapterPosition).getCommentPostedBy().getId().equals(mUserId)) {
            return;
        }
        DialogHelper.showActionDialogWithTilteAndBody(this, R.string.delete_comment, R.string.you_will_not_be_able_to_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequester.getInstance().deleteComment(StatusDetailActivity.this, feedId, commentId, new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (adapterPosition != -1) {
                            // Removing and notifying at the same index keeps the list and the
                            // adapter in step.
                            comments.remove(adapterPosition);
                            commentsAdapter.notifyItemRemoved(adapterPosition);
                        } else {
                            ApiRequester.getInstance().getFeedById(StatusDetailActivity.this, getIntent().getStringExtra("id"), mResponseListener);
                        }
                        EventCommentDeleted eventCommentDeleted = new EventCommentDeleted();
                        eventCommentDeleted.setmPosition(mPosition);
                        EventBus.getDefault().post(eventCommentDeleted);

                        if (comments.isEmpty()) {
                            ((TextView) findViewById(R.id.txtComments)).setText(R.string.no_comment_yet);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(StatusDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
