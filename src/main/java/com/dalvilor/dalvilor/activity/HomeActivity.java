/*
 * Runs the main screen: a five-page tab pager, a floating action menu whose buttons change with
 * the selected tab, a navigation drawer with the user's profile, subscribed courses and buddy
 * count, and a notification bell in the toolbar. On creation it applies the cached help
 * configuration to decide on update or launch messages. It also routes a notification launch to
 * its target screen and opens a chat when a group id is passed in, then starts loading courses,
 * friends and device contacts. Course and notification requests report back to this activity's own
 * onSuccess and onFailure, which tell them apart by response type. The local broadcast receiver,
 * the EventBus registration and the subscription container are set up in onCreate and released in
 * onDestroy.
 */
package com.dalvilor.dalvilor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.pager_adapter.TabPagerAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.CourseListAdapter;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.chat.MessageTabListItem;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.custom_ui.custom_drawer.DrawerLayoutHorizontalSupport;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.TableFriend;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.event.EventCheckInfrastructure;
import com.dalvilor.dalvilor.event.EventCourseAdded;
import com.dalvilor.dalvilor.event.EventInvite;
import com.dalvilor.dalvilor.event.EventMessagesButtonClick;
import com.dalvilor.dalvilor.event.EventNotification;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.event.FriendsUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab1;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab2;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.ContactModel;
import com.dalvilor.dalvilor.pojo.response.InviteResponse;
import com.dalvilor.dalvilor.pojo.response.ResponseEmailVerification;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.course.ResponseSubscribedCourseList;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.help.ResponseHelp;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationsResponse;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiClient;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.rest.BackendHost;
import com.dalvilor.dalvilor.runnable.LoadFriendsRunnable;
import com.dalvilor.dalvilor.utils.BuildConfigUtil;
import com.dalvilor.dalvilor.utils.DeviceIdentifierUtils;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.dalvilor.dalvilor.utils.NetworkUtil;
import com.dalvilor.dalvilor.utils.NotificationUtils;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.instabug.library.Instabug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The activity is its own listener in four roles: clicks on drawer entries and action buttons,
 * taps on courses in the drawer list, responses to the course-list and notification requests, and
 * results of the contacts permission request.
 */
@SuppressWarnings("unused")
public class HomeActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, ResponseListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Request code shared by the class-schedule, event and assignment screens; a RESULT_OK reply
     * opens EventDetailActivity with the extras the screen returned.
     */
    public static final int REQ_CREATE_EVENT = 2;

    public static final String TAG = "HomeActivity";
    /**
     * Passed to EasyPermissions with the contacts request and matched again in
     * onPermissionsGranted.
     */
    private static final int REQ_CONTACT_PERMISSION = 501;
    /**
     * Page indexes of the pager, in the same order as the tab icons set by index in
     * initViewPagerAndTabs; onPageSelected and logCorrectEvent switch on these values.
     */
    private static final int POSITION_HOME_TAB = 0;
    private static final int POSITION_SCHEDULE_TAB = 1;
    private static final int POSITION_CHAT_TAB = 2;
    private static final int POSITION_PROJECT_TAB = 3;
    private static final int POSITION_NOTES_TAB = 4;
    /**
     * Course detail is started with this code, and a RESULT_OK reply reloads the drawer's course
     * list.
     */
    public static final int REQ_DELETE_COURSE = 5;
    /**
     * Request code used when the course search screen is started from the drawer.
     */
    public static final int REQ_CREATE_COURSE = 6;
    /**
     * Contacts column name reused in the projection, the selection filter and the sort order so
     * all three refer to the same column.
     */
    private final String DISPLAY_NAME = "display_name";
    /**
     * Selection that drops contacts whose display name contains an at sign, so a contact saved
     * under the name "x@y" is never read.
     */
    private final String FILTER = DISPLAY_NAME + " NOT LIKE '%@%'";
    /**
     * Expands to "display_name COLLATE NOCASE", so names sort without regard to case, e.g. "alice"
     * comes before "Bob".
     */
    private final String ORDER = String.format("%1$s COLLATE NOCASE", DISPLAY_NAME);
    /**
     * Columns read from the contacts table; loadContactsIntoDB uses the id and display name from
     * each row.
     */
    @SuppressLint("InlinedApi")
    private final String[] PROJECTION = {
            "_id",
            DISPLAY_NAME,
            "has_phone_number"
    };
    /**
     * Filled by the application component in onCreate; the injection happens before
     * handleChatNotification and the logout flow touch it.
     */
    @Inject
    protected FirebaseManager mFirebaseManager;
    private DrawerLayoutHorizontalSupport drawer;
    /**
     * Backing list handed to CourseListAdapter; it is cleared and refilled in place, so the
     * adapter always holds this same instance. Created in the constructor so it exists before
     * setRecyclerViews builds the adapter.
     */
    private ArrayList<Course> courseList;
    private CourseListAdapter courseListAdapter;
    private RecyclerView courseRecyclerView;
    private MySharedPreference mSharedPreference;
    private Dao mDao;
    /**
     * Read from preferences in onCreate; getItemFromModel compares it with a chat's creator to
     * decide which participant is the other person.
     */
    private String mUserId;
    private ImageView imageUser;
    private FloatingActionsMenu floatingActionMenu;
    private FloatingActionButton floatingActionButton;
    /**
     * The two bell items are captured in onCreateOptionsMenu and stay null until then;
     * syncNotificationBadge keeps exactly one of them visible.
     */
    private MenuItem emptyBell;
    private MenuItem badgeBell;
    /**
     * Handles the two local broadcasts registered in onCreate. A new profile thumbnail reloads the
     * drawer avatar and is passed on to the home tab; a friends load recounts buddies from the
     * local database.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("profile_image_updated")) {
                GlideImageLoadingUtil.loadImage(context, intent.getStringExtra("thumbnail"), imageUser,
                        R.drawable.user_default_icon);
                // The home fragment lookup may return null, in which case only the drawer avatar
                // is updated.
                FragmentTab1 fragment = (FragmentTab1) getViewPagerFragment(POSITION_HOME_TAB);
                if (fragment == null) return;
                fragment.updateMyImageInUdapter(intent.getStringExtra("thumbnail"));
            } else if (intent.getAction().equals("friends_loaded")) {
                setBuddiesCountFromLocalDBAndSync();
            }
        }
    };
    /**
     * Dot view inside the chat tab's custom layout, found once in initViewPagerAndTabs and toggled
     * by the public badge methods.
     */
    private View badgeDot;
    /**
     * Holds subscriptions tied to this activity's lifetime; the chat group lookup is added here
     * and all are unsubscribed in onDestroy.
     */
    private CompositeSubscription mSubscription;

    public HomeActivity() {
        courseList = new ArrayList<>();
    }

    /**
     * The order of steps matters: the launch checks run first and may finish the activity,
     * injection comes before any Firebase use, the subscription container exists before
     * handleChatNotification adds to it, and initActionMenu must run before initBg because initBg
     * uses the floating menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mSharedPreference = MySharedPreference.getInstance(this);

        // When nothing has been cached the parse yields null and the launch checks are skipped
        // until callApi stores a configuration.
        String helpJson=MySharedPreference.getInstance(getApplicationContext()).getHelpJson("");
        Gson gson = new Gson();
        ResponseHelp responseHelp= gson.fromJson(helpJson,ResponseHelp.class);
        if(responseHelp!=null) {
            checkAppConditions(responseHelp);
            // Stored only after checkAppConditions has run, so the comparison there uses the id
            // seen on the previous launch.
            mSharedPreference.setDeviceStoredId(responseHelp.getId());
        }
        DalviLor.getApplicationComponent().inject(this);
        mDao = Dao.getInstance(this);
        mSubscription = new CompositeSubscription();
        // A notification launch starts its destination screen while this screen is still being
        // built behind it.
        handleNotification();
        initDrawer();
        initViewPagerAndTabs();
        initActionMenu();
        initBg();
        mUserId = mSharedPreference.getUserId("");
        // Must be found before setUserProfile loads the avatar into it.
        imageUser = (ImageView) findViewById(R.id.img_user);
        setUserProfile();
        checkEmailVerificationStatus();
        // The filter lists exactly the two actions the receiver handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("profile_image_updated");
        intentFilter.addAction("friends_loaded");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                intentFilter);
        EventBus.getDefault().register(this);
        // Shows the local friend count right away and then asks the server for the current list.
        setBuddiesCountFromLocalDBAndSync();
        handleChatNotification();
        showIntroMessageForInstabug();
        checkForContactPermission();
        // Sets how hard the device must be shaken before Instabug is triggered.
        Instabug.setShakingThreshold(600);
    }
    /**
     * Fetches the help configuration again; run when EventCheckInfrastructure arrives, so a
     * configuration change can show a message or close this screen.
     */
    private void checkInfrastructure(){
      callApi();

    }
    /**
     * Decides which launch message to show. An app whose version code is below the required
     * minimum gets an update screen and this activity closes. Otherwise the stored id (-1 when
     * none) is compared with the configuration id: same id and not persistent shows nothing; same
     * id and persistent shows the message on every launch; a higher new id shows it once. Example:
     * stored 3 and configuration 4 take the last branch, then the caller stores 4, so the next
     * launch with a non-persistent message shows nothing. On a first run (stored -1) no message is
     * shown.
     */
    private void checkAppConditions(ResponseHelp responseHelp){
        if(responseHelp.getMinimumRequiredAppVersionAndroid()>BuildConfigUtil.getVersionCode()){
            Intent updateAppIntent=new Intent(this, ShowWarningActivity.class);
            updateAppIntent.putExtra("action_type",responseHelp.getLaunchActionType());
            updateAppIntent.putExtra("title",getString(R.string.you_need_to_update));
            updateAppIntent.putExtra("image_url",responseHelp.getLaunchMessageDetails().getImageUrl());
            updateAppIntent.putExtra("webview_url",responseHelp.getLaunchMessageDetails().getUrl());

            startActivity(updateAppIntent);
            // The return keeps the later branches from opening a second warning screen after this
            // one.
            finish();
            return;

        }
        int deviceStoreId=mSharedPreference.getDEviceStoredID(-1);
        if(deviceStoreId==responseHelp.getId()&&!responseHelp.getLaunchMessageType().equals("persistent")){
            // A blocking message that was already shown still closes the app on each launch.
            if(responseHelp.isLaunchAppBlocking()){
                finish();
            }
        }else if(deviceStoreId==responseHelp.getId()&&responseHelp.getLaunchMessageType().equals("persistent")){
            Intent showMessageIntent=new Intent(this, ShowWarningActivity.class);
            showMessageIntent.putExtra("action_type",responseHelp.getLaunchActionType());
            showMessageIntent.putExtra("title",responseHelp.getLaunchMessageDetails().getText());
            showMessageIntent.putExtra("image_url",responseHelp.getLaunchMessageDetails().getImageUrl());
            showMessageIntent.putExtra("webview_url",responseHelp.getLaunchMessageDetails().getUrl());
            startActivity(showMessageIntent);
            if(responseHelp.isLaunchAppBlocking()){
                finish();
            }
        }else if(deviceStoreId!=-1&&deviceStoreId<responseHelp.getId()){
            Intent showMessageIntent=new Intent(this, ShowWarningActivity.class);
            showMessageIntent.putExtra("action_type",responseHelp.getLaunchActionType());
            showMessageIntent.putExtra("title",responseHelp.getLaunchMessageDetails().getText());
            showMessageIntent.putExtra("image_url",responseHelp.getLaunchMessageDetails().getImageUrl());
            showMessageIntent.putExtra("webview_url",responseHelp.getLaunchMessageDetails().getUrl());
            startActivity(showMessageIntent);
            if(responseHelp.isLaunchAppBlocking()){
                finish();
            }

        }
    }
    /**
     * Fetches a health JSON and, when its "ver" field differs from "1.0.0", shows its
     * "update_message" in an alert. Parse errors are only printed, and request failures are
     * ignored.
     */
    private void checkHealth() {
        ApiRequester.getInstance().checkHealth(this, new ResponseListener() {
            @Override
            public void onSuccess(Object e) {
                try {
                    JSONObject jsonObject = new JSONObject(e.toString());
                    String version = jsonObject.getString("ver");
                    if (!version.equals("1.0.0")) {
                        String msg = jsonObject.getString("update_message");
                        DialogHelper.showAlertMessage(HomeActivity.this, "Update required", msg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, false);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * With the permission already held, contacts load at once; otherwise the request's outcome
     * comes back through onRequestPermissionsResult to onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void checkForContactPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            loadContactsIntoDB();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_read_contacts),
                    REQ_CONTACT_PERMISSION, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * The flag is cleared before the message is queued, so only the first launch after login shows
     * it; the 2000 ms delay gives the screen time to appear first.
     */
    private void showIntroMessageForInstabug() {
        boolean isFirstTimeLogin = mSharedPreference.isFirstTimeAfterLogin(false);
        if (isFirstTimeLogin) {
            mSharedPreference.setFirstTimeAfterLoginFalse();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Instabug.showIntroMessage();
                }
            }, 2000);
        }
    }

    /**
     * Saves the verification flag and, when the server sends a non-empty address, the email. It
     * then posts EventUserProfileUpdated, which this activity also receives in onNameChanged to
     * refresh the drawer. Runs from onCreate and whenever the home tab is selected while the
     * stored flag is still false.
     */
    public void checkEmailVerificationStatus() {
        ApiRequester.getInstance().isMyEmailVerified(this, new ResponseListener() {
            @Override
            public void onSuccess(Object e) {
                ResponseEmailVerification responseEmailVerification = (ResponseEmailVerification) e;
                MySharedPreference pref = MySharedPreference.getInstance(HomeActivity.this);
                pref.setEmailVerified(responseEmailVerification.isEmailVerified());
                if (!TextUtils.isEmpty(responseEmailVerification.getEmail()))
                    pref.updateEmail(responseEmailVerification.getEmail());
                EventBus.getDefault().post(new EventUserProfileUpdated());
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A launch intent with no action is an ordinary start and clears all shown notifications. An
     * action carrying "actualData" is parsed as JSON and NotificationUtils picks the screen to
     * open. An action without that extra does nothing here.
     */
    private void handleNotification() {
        if (getIntent().getAction() == null) {
            NotificationUtils.cancellAllNotification(this);
            return;
        }
        if (getIntent().hasExtra("actualData")) {
            String data = getIntent().getExtras().getString("actualData");
            // Empty payload data shows a toast and opens nothing.
            if (TextUtils.isEmpty(data)) {
                Toast.makeText(this, getIntent().getAction() + "actual data is null", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject dataObject = null;
            try {
                dataObject = new JSONObject(data);
                Intent intent = NotificationUtils.getDestinationIntent(getIntent().getAction(), dataObject,
                        getApplicationContext());
                startActivity(intent);
            } catch (JSONException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs when the launch intent carries a chat group id. Turning persistence off is attempted
     * first, and any failure is only logged so the chat still opens. The lookup's subscription is
     * kept so onDestroy can cancel it.
     */
    private void handleChatNotification() {
        if (getIntent().hasExtra("groupId")) {
            final String groupId = getIntent().getStringExtra("groupId");
            try {
                mFirebaseManager.setPersistence(false);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            mSubscription.add(getGroupDetails(groupId));
        }
    }

    /**
     * Waits for fetchAllGroupMessages to emit, then switches to the group's details. Each
     * non-empty details snapshot becomes a MessageTabListItem and opens ChatActivity with a slide
     * animation. Both the work and the result handling run on the io scheduler. Errors go to
     * Crashlytics.
     */
    private Subscription getGroupDetails(final String groupId) {
        return mFirebaseManager.fetchAllGroupMessages(groupId)
                .flatMap(new Func1<DataSnapshot, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(DataSnapshot dataSnapshot) {
                        return mFirebaseManager.getGroupDetails(groupId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {

                        // A missing snapshot or an empty value means no group was found, and no
                        // chat is opened.
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                            Group group = dataSnapshot.getValue(Group.class);
                            // The snapshot key is used as the group id and set on the model here.
                            group.setId(dataSnapshot.getKey());
                            MessageTabListItem item = getItemFromModel(group);
                            Intent chatIntent = new Intent(HomeActivity.this, ChatActivity.class);
                            chatIntent.putExtra("GROUP_ID", item.getId());
                            chatIntent.putExtra("TITLE", item.getName());
                            chatIntent.putExtra("IS_GROUP", item.isGroupChat());
                            // A recipient id is passed only for one-to-one chats; group chats are
                            // identified by the group id alone.
                            if (!item.isGroupChat()) {
                                chatIntent.putExtra("RECIPIENT_ID", item.getRecipientId());
                            }
                            startActivity(chatIntent);
                            overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });
    }

    /**
     * Builds the chat list item for a group. For a personal chat the other participant is shown:
     * if the current user created it, user 2's name, image and id are used, otherwise user 1's.
     * For example, when mUserId equals the creator, the title becomes user 2's name. Group chats
     * use the group's own name and image and have no recipient.
     */
    private MessageTabListItem getItemFromModel(Group group) {
        MessageTabListItem item = new MessageTabListItem();
        item.setId(group.getId());
        item.setRecentMessage(group.getLastMsg());
        item.setTime(group.getLastMsgTime());
        if (group.isPersonalChat()) {
            if (mUserId.equals(group.getCreatedBy())) {
                item.setName(group.getDetails().getUser2Name());
                item.setThumbnailUrl(group.getDetails().getUser2Image());
                item.setRecipientId(group.getDetails().getUser2Id());
            } else {
                item.setName(group.getDetails().getUser1Name());
                item.setThumbnailUrl(group.getDetails().getUser1Image());
                item.setRecipientId(group.getDetails().getUser1Id());
            }
            item.setGroupChat(false);
        } else {
            item.setName(group.getDetails().getName());
            item.setThumbnailUrl(group.getDetails().getImage());
            item.setGroupChat(true);
        }
        return item;
    }

    /**
     * Needs a stored user whose first academic record has an institution; without a user a toast
     * is shown, and without an institution it returns silently. The progress view shown here is
     * hidden again in onSuccess or onFailure.
     */
    private void getCourses() {
        User user = mSharedPreference.getUser(null);
        if (user == null) {
            Toast.makeText(this, R.string.error_saving_user, Toast.LENGTH_SHORT).show();
            return;
        }
        AcademicInfo info = user.getFirstAcadmic();
        if (info == null || info.getInstitution() == null) {
            return;
        }
        String instId = info.getInstitution().getId();
        ViewUtil.showView(findViewById(R.id.progress_courses));
        ApiRequester.getInstance().getCourseList(this, instId, this);
    }

    /**
     * Dims the screen behind the expanded action menu. The background starts fully transparent,
     * becomes alpha 240 of 255 on expand, and then every touch on it is consumed and collapses the
     * menu. Collapsing restores transparency and removes the touch handler so touches pass through
     * again.
     */
    private void initBg() {
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        frameLayout.getBackground().setAlpha(0);
        floatingActionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                frameLayout.getBackground().setAlpha(240);
                frameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        floatingActionMenu.collapse();
                        return true;
                    }
                });
                // The expand is logged against the tab that is currently shown.
                logCorrectEvent();
            }

            @Override
            public void onMenuCollapsed() {
                frameLayout.getBackground().setAlpha(0);
                frameLayout.setOnTouchListener(null);
            }
        });
    }

    /**
     * Logs one analytics event for the current tab's plus button; the home tab logs nothing
     * because both floating controls are hidden there.
     */
    private void logCorrectEvent() {
        ViewPager viewPager = ((ViewPager) findViewById(R.id.viewPager));
        switch (viewPager.getCurrentItem()) {
            case POSITION_HOME_TAB:
                break;
            case POSITION_SCHEDULE_TAB:
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.SchedulePlusButtonClick);
                break;
            case POSITION_CHAT_TAB:
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.ChatPlusButtonClick);
                break;
            case POSITION_PROJECT_TAB:
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.ProjectPlusButtonClick);
                break;
            case POSITION_NOTES_TAB:
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.NotesPlusButtonClick);
                break;

        }
    }

    /**
     * All action buttons route to onClick; the projects tab uses the separate single add_project
     * button instead of the menu.
     */
    private void initActionMenu() {
        floatingActionMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.add_project);
        floatingActionButton.setOnClickListener(this);
        findViewById(R.id.action_button_class).setOnClickListener(this);
        findViewById(R.id.action_button_assignment).setOnClickListener(this);
        findViewById(R.id.action_button_event).setOnClickListener(this);
        findViewById(R.id.action_button_capture_note).setOnClickListener(this);
        findViewById(R.id.action_button_write_note).setOnClickListener(this);
        findViewById(R.id.action_button_send_message).setOnClickListener(this);
        findViewById(R.id.action_button_create_group).setOnClickListener(this);
    }

    /**
     * Sets up the toolbar, the drawer toggle and the drawer's course list. Each time the drawer
     * opens, courses and the buddy count are reloaded and the action menu is collapsed. The toggle
     * reads floatingActionMenu only when the drawer opens, by which point initActionMenu has
     * already set it.
     */
    private void initDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.home);
        drawer = (DrawerLayoutHorizontalSupport) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getCourses();
                setBuddiesCountFromLocalDBAndSync();
                floatingActionMenu.collapse();
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        setDrawerMenuListener();

        courseRecyclerView = (RecyclerView) findViewById(R.id.course_recycler_view);
        // Gives the custom drawer its navigation view and the horizontal course list.
        drawer.set((NavigationView) findViewById(R.id.nav_view), courseRecyclerView);
        setRecyclerViews();
    }

    /**
     * The response arrives at this activity's onSuccess, which updates the bell from its all-seen
     * flag.
     */
    private void getNotifications() {
        ApiRequester.getInstance().getAllNotifications(this, this);
    }

    /**
     * Horizontal course list; the adapter reports taps to onItemClick because this activity is
     * passed as its listener.
     */
    private void setRecyclerViews() {
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        courseListAdapter = new CourseListAdapter(this, courseList, this);
        courseRecyclerView.setAdapter(courseListAdapter);
    }

    private void setDrawerMenuListener() {
        findViewById(R.id.my_buddies).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.invite).setOnClickListener(this);
        findViewById(R.id.invite_friends).setOnClickListener(this);
        findViewById(R.id.view_profile).setOnClickListener(this);
        findViewById(R.id.img_user).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
    }

    /**
     * Back first collapses the action menu, then closes an open drawer, then returns from any
     * other tab to home, and only then leaves. Example: on the notes tab with the drawer closed,
     * one press goes to home and a second press leaves.
     */
    @Override
    public void onBackPressed() {
        floatingActionMenu.collapseImmediately();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (((ViewPager) findViewById(R.id.viewPager)).getCurrentItem() != 0) {
            setCurrentTab(POSITION_HOME_TAB);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wires the five-page pager to the tab strip. With five pages, an offscreen limit of 4 keeps
     * every page alive, so tab fragments keep their state. onPageSelected sets the title and the
     * floating controls for each tab: none on home, class, assignment and event on schedule,
     * message and group on chat, the single project button on projects, and write and capture on
     * notes.
     */
    private void initViewPagerAndTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case POSITION_HOME_TAB:
                        // The home tab rechecks email verification only while the stored flag says
                        // it is not verified.
                        if (!MySharedPreference.getInstance(HomeActivity.this).isEmailVerified(false))
                            checkEmailVerificationStatus();
                        getSupportActionBar().setTitle(R.string.home);
                        ViewUtil.hideView(floatingActionMenu, floatingActionButton);
                        floatingActionMenu.collapse();
                        break;
                    case POSITION_SCHEDULE_TAB:
                        getSupportActionBar().setTitle(R.string.schedule);
                        ViewUtil.showView(floatingActionMenu);
                        ViewUtil.hideView(floatingActionButton);
                        ViewUtil.hideView(HomeActivity.this, R.id.action_button_write_note, R.id.action_button_capture_note, R.id.action_button_send_message, R.id.action_button_create_group);
                        ViewUtil.showView(HomeActivity.this, R.id.action_button_class, R.id.action_button_assignment, R.id.action_button_event);
                        // Each visit to the schedule tab scrolls it to today's date when its
                        // fragment is available.
                        FragmentTab2 fragment = (FragmentTab2) getViewPagerFragment(POSITION_SCHEDULE_TAB);
                        if (fragment != null)
                            fragment.setPositionAsPerDate(Calendar.getInstance().getTime());
                        floatingActionMenu.collapse();
                        break;
                    case POSITION_CHAT_TAB:
                        getSupportActionBar().setTitle(R.string.chat);
                        ViewUtil.showView(floatingActionMenu);
                        ViewUtil.hideView(floatingActionButton);
                        ViewUtil.showView(HomeActivity.this, R.id.action_button_send_message, R.id.action_button_create_group);
                        ViewUtil.hideView(HomeActivity.this, R.id.action_button_class, R.id.action_button_assignment, R.id.action_button_write_note, R.id.action_button_capture_note, R.id.action_button_event);
                        floatingActionMenu.collapse();
                        break;
                    case POSITION_PROJECT_TAB:
                        getSupportActionBar().setTitle(R.string.projects);
                        ViewUtil.hideView(floatingActionMenu);
                        ViewUtil.showView(floatingActionButton);
                        floatingActionMenu.collapse();
                        break;
                    case POSITION_NOTES_TAB:
                        getSupportActionBar().setTitle(R.string.notes);
                        ViewUtil.showView(floatingActionMenu);
                        ViewUtil.hideView(floatingActionButton);
                        ViewUtil.hideView(HomeActivity.this, R.id.action_button_class, R.id.action_button_assignment, R.id.action_button_event, R.id.action_button_send_message, R.id.action_button_create_group);
                        ViewUtil.showView(HomeActivity.this, R.id.action_button_write_note, R.id.action_button_capture_note);
                        floatingActionMenu.collapse();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs come from the pager adapter; icons are set by index 0 to 4, and the chat tab gets a
        // custom layout so its badge dot can be found.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_calander);
        tabLayout.getTabAt(2).setCustomView(R.layout.chat_tab);
        badgeDot = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.chat_dot);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_project);
        tabLayout.getTabAt(4).setIcon(R.drawable.ic_notes);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the already-selected home tab scrolls its list back to the top.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    FragmentTab1 fragment = (FragmentTab1) getViewPagerFragment(POSITION_HOME_TAB);
                    if (fragment == null) return;
                    fragment.setRecyclerViewPosition(0);
                }
            }
        });

    }

    /**
     * Asks the pager's adapter for the fragment at a position; instantiateItem hands back the
     * fragment the adapter already holds there, creating one if it has none. The cast requires the
     * pager's adapter to be a FragmentStatePagerAdapter, and callers cast the result to that tab's
     * fragment class.
     */
    private Fragment getViewPagerFragment(int position) {
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) pager.getAdapter();
        return (Fragment) pagerAdapter.instantiateItem(pager, position);
    }

    /**
     * Handles both action-menu buttons and drawer entries. Action buttons open their creation
     * screen at once, collapse the menu and log an analytics event; class, event and assignment
     * use REQ_CREATE_EVENT so onActivityResult can open the new item. Drawer entries close the
     * drawer and run their action 250 ms later on a Handler.
     */
    @Override
    public void onClick(final View v) {
        final Intent eventIntent;
        eventIntent = new Intent(this, CreateEventActivity.class);
        Intent intent;
        switch (v.getId()) {
            case R.id.action_button_class:
                startActivityForResult(new Intent(this, CreateCourseScheduleActivity.class), REQ_CREATE_EVENT);
                floatingActionMenu.collapseImmediately();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.SchedulePlusOptionsClassScheduleButtonClick);
                break;
            case R.id.action_button_write_note:
                startActivity(new Intent(this, WriteNoteActivity.class));
                floatingActionMenu.collapse();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.NotesPlusButtonOptionWriteNoteButtonClick);

                break;
            case R.id.action_button_capture_note:
                startActivity(new Intent(this, CreateNoteActivity.class));
                floatingActionMenu.collapse();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.NotesPlusButtonOptionCaptureNoteButtonClick);
                break;
            case R.id.action_button_event:
                // The event screen gets its title and the to-do type label through the extras.
                eventIntent.putExtra("title", getResources().getString(R.string.add_my_event));
                eventIntent.putExtra("type", EventType.TO_DO.getLabel());
                startActivityForResult(eventIntent, REQ_CREATE_EVENT);
                floatingActionMenu.collapse();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.SchedulePlusOptionsEventButtonClick);
                break;
            case R.id.action_button_assignment:
                intent = new Intent(this, CreateAssignmentActivity.class);
                intent.putExtra("title", getResources().getString(R.string.add_my_assignment));
                intent.putExtra("type", EventType.ASSIGNMENT.getLabel());
                startActivityForResult(intent, REQ_CREATE_EVENT);
                floatingActionMenu.collapseImmediately();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.SchedulePlusOptionsAssignmentButtonClick);
                break;
            case R.id.action_button_send_message:
                intent = new Intent(this, FriendsListActivity.class);
                intent.setAction("chat");
                startActivity(intent);
                floatingActionMenu.collapse();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.ChatPlusButtonOptionSendMessageButtonClick);
                break;
            case R.id.add_project:
                startActivity(new Intent(this, CreateProjectActivity.class));
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.ProjectPlusButtonClick);
                break;
            case R.id.action_button_create_group:
                startActivity(new Intent(this, CreateGroupActivity.class));
                floatingActionMenu.collapse();
                FirebaseTracker.logEvent(this, FirebaseCustomEvents.ChatPlusButtonOptionCreateGroupButtonClick);
                break;
            // Opens the friends screen with the "user" action; the chat button's friends list uses
            // "chat" instead.
            case R.id.my_buddies:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, MyFriendsActivity.class);
                        intent.setAction("user");
                        startActivity(intent);
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.settings:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            // The profile entry and the avatar open the same screen with the signed-in user's id.
            case R.id.view_profile:
            case R.id.img_user:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, MyProfileActivity.class);
                        intent.putExtra("id", MySharedPreference.getInstance(HomeActivity.this).getUserId(""));
                        startActivity(intent);
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            // Course search is started for a result with REQ_CREATE_COURSE.
            case R.id.add_course:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(HomeActivity.this, SearchCourseActivity.class),
                                REQ_CREATE_COURSE);
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.feedback:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Instabug.invoke();
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            // This entry has no delay, because inviteFriends first shows a loading view and waits
            // for the server.
            case R.id.invite_friends:
                drawer.closeDrawer(GravityCompat.START);
                inviteFriends();
                break;
            // Builds a plain-text share intent with the invite text and shows the system chooser.
            case R.id.invite:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_text));
                        intent.setType("text/plain");
                        startActivity(Intent.createChooser(intent, getResources().getText(R.string.share)));
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.about:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, AboutActivity.class));
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            // Only the confirmation dialog is shown here; logging out happens when it is accepted.
            case R.id.logout:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logoutWithDialog();
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.whats_going:
                startActivity(new Intent(this, PostStatusActivity.class));
                break;
            case R.id.help:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, HelpActivity.class));
                    }
                }, 250);
                drawer.closeDrawer(GravityCompat.START);
                break;
        }
    }

    /**
     * Asks the server for invitees and opens InviteFriendsActivity when the list is empty or null,
     * InviteFriendsActivity2 otherwise. The loading view is hidden on both success and failure.
     * Also triggered by EventInvite.
     */
    private void inviteFriends() {
        showLoading();
        ApiRequester.getInstance().getInvitees(this, new ResponseListener() {
            @Override
            public void onSuccess(Object e) {
                hideLoading();
                InviteResponse response = (InviteResponse) e;
                if (ValidationUtil.isEmptyOrNull(response.getData())) {
                    startActivity(new Intent(HomeActivity.this, InviteFriendsActivity.class));
                } else {
                    startActivity(new Intent(HomeActivity.this, InviteFriendsActivity2.class));
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * After confirmation, logs out on the server with this device's messaging token. On success
     * the Firebase status is set to 0, this device's id is mapped to null in a token map passed to
     * removeToken, and local data is cleared. A failure hides loading, shows the error and leaves
     * the user signed in.
     */
    private void logoutWithDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.sign_out);
        adb.setMessage(R.string.signout_message);
        adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                final String token = FirebaseInstanceId.getInstance().getToken();

                ApiRequester.getInstance().logout(HomeActivity.this, token,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object e) {
                                mFirebaseManager.updateMyStatus(0L);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put(DeviceIdentifierUtils.getDeviceId(HomeActivity.this), null);
                                mFirebaseManager.removeToken(map);
                                clearData();
                            }

                            @Override
                            public void onFailure(String error) {
                                hideLoading();
                                Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        adb.setNegativeButton(R.string.no, null);

        adb.show();
    }

    /**
     * Clears preferences on the calling thread and the local database on the io scheduler, then on
     * the main thread opens the login screen and finishes this one. Errors are only logged.
     */
    private void clearData() {
        MySharedPreference.getInstance(HomeActivity.this).clear();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                mDao.clearData();
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void o) {
                hideLoading();
                // Written after the preferences were cleared, so this value survives the logout.
                mSharedPreference.setFirstTime(false);
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, throwable.getMessage());
            }
        });

    }

    /**
     * Only RESULT_OK replies are acted on. A created event, assignment or class schedule opens its
     * detail screen with the returned title, type, id and date (0 when no date is sent); a course
     * detail result reloads the course list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQ_CREATE_EVENT) {
            Intent eventIntent = new Intent(this, EventDetailActivity.class);
            eventIntent.putExtra("title", data.getStringExtra("title"));
            eventIntent.putExtra("type", data.getStringExtra("type"));
            eventIntent.putExtra("id", data.getStringExtra("id"));
            eventIntent.putExtra("date", data.getLongExtra("date", 0));
            startActivity(eventIntent);
        } else if (resultCode == RESULT_OK && requestCode == REQ_DELETE_COURSE) {
            getCourses();
        }
    }

    /**
     * Public so other screens and tabs can mark unread chats on the chat tab.
     */
    public void showBadgeDot() {
        ViewUtil.showView(badgeDot);
    }

    public void hideBadgeDot() {
        ViewUtil.hideView(badgeDot);
    }

    /**
     * Changes visibility only when the dot is currently gone.
     */
    public void showBadgeDotIfHidden() {
        if (ViewUtil.isVisiblityGone(badgeDot)) {
            showBadgeDot();
        }
    }

    /**
     * Reads friends from the local database on the io scheduler and shows their count on the
     * buddies entry, then asks the server for the current list. Each call therefore ends in a
     * network request. Runs from onCreate, on every drawer open and on each friends_loaded
     * broadcast.
     */
    private void setBuddiesCountFromLocalDBAndSync() {
        Observable.fromCallable(new Callable<List<TableFriend>>() {
            @Override
            public List<TableFriend> call() throws Exception {
                return mDao.getFriendList();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TableFriend>>() {
                    @Override
                    public void call(List<TableFriend> users) {
                        ViewUtil.setPlurals(HomeActivity.this, users.size(), R.plurals.friends,
                                R.string.friends, R.id.my_buddies);
                        syncBuddiesCount();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                    }
                });
    }

    /**
     * When the server returns a non-empty list, the count is updated and the list is stored
     * through LoadFriendsRunnable on the background executor. An empty or null list leaves the
     * locally read count as it is.
     */
    private void syncBuddiesCount() {
        ApiRequester.getInstance().getFriendList(this, new ResponseListener() {
            @Override
            public void onSuccess(Object e) {
                ResponseFriendList responseFriendList = (ResponseFriendList) e;
                List<User> list = responseFriendList.getData();
                if (!ValidationUtil.isEmptyOrNull(list)) {

                    ViewUtil.setPlurals(HomeActivity.this, list.size(), R.plurals.friends, R.string.friends, R.id.my_buddies);
                    BackgroundExecutor.getInstance().execute(new LoadFriendsRunnable(null, list,
                            HomeActivity.this.getApplicationContext()));

                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The avatar is loaded only when a profile image exists; the name is always taken from the
     * personal details. Runs from onCreate and on each EventUserProfileUpdated.
     */
    public void setUserProfile() {
        User user = mSharedPreference.getUser(null);

        if (user == null) {
            Toast.makeText(this, R.string.error_saving_user, Toast.LENGTH_SHORT).show();
            return;
        }
        if (user.getProfileImage() != null) {
            GlideImageLoadingUtil.loadImage(this, user.getProfileImage().getThumbnail(), imageUser,
                    R.drawable.user_default_icon);
        }
        ((TextView) findViewById(R.id.user_name)).setText(user.getPersonal().getFullName());
    }

    /**
     * Scrolls smoothly to the page, which also fires onPageSelected and updates the title and
     * floating controls.
     */
    public void setCurrentTab(int position) {
        ((ViewPager) findViewById(R.id.viewPager)).setCurrentItem(position, true);
    }

    /**
     * Shared callback for the course-list and notification requests, told apart by response type.
     * Courses are cleared, refilled when data is present, and sorted oldest first by creation
     * value. The list then scrolls toward its end; with three courses, for example, the target
     * position is 3.
     */
    @Override
    public void onSuccess(Object e) {
        if (e instanceof ResponseSubscribedCourseList) {
            ViewUtil.hideView(findViewById(R.id.progress_courses));
            // The list is cleared even when the response holds no data, so stale courses
            // disappear.
            courseList.clear();
            ResponseSubscribedCourseList responseSubscribedCourseList = (ResponseSubscribedCourseList) e;
            if (!ValidationUtil.isEmptyOrNull(responseSubscribedCourseList.getData())) {
                this.courseList.addAll(responseSubscribedCourseList.getCourseList());
                Collections.sort(courseList, new Comparator<Course>() {
                    @Override
                    public int compare(Course lhs, Course rhs) {
                        return lhs.getCreatedOn().compareTo(rhs.getCreatedOn());
                    }
                });
            }
            courseListAdapter.notifyDataSetChanged();
            courseRecyclerView.getLayoutManager().scrollToPosition(courseList.size());
        } else if (e instanceof NotificationsResponse) {
            NotificationsResponse notificationsResponse = (NotificationsResponse) e;
            syncNotificationBadge(notificationsResponse.isAllSeen());
        }
    }

    /**
     * With the default thread mode this runs on the thread that posted the event.
     */
    @Subscribe
    public void onFriendsUpdated(FriendsUpdated friendsUpdated) {
        ViewUtil.setPlurals(this, friendsUpdated.getCount(), R.plurals.friends, R.string.friends,
                R.id.my_buddies);
    }

    /**
     * Course changes reload the drawer list on the main thread, where the progress view is
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseUpdated(EventCourseAdded eventCourseAdded) {
        getCourses();
    }

    @Subscribe
    public void onFriendsInvite(EventInvite eventInvite) {
        inviteFriends();
    }

    /**
     * Posted when a messages button is pressed; switches to the chat tab.
     */
    @Subscribe
    public void onMessagesClicked(EventMessagesButtonClick eventMessagesButtonClick) {
        setCurrentTab(POSITION_CHAT_TAB);
    }

    /**
     * Also posted by checkEmailVerificationStatus, so a verification check refreshes the drawer
     * name and avatar.
     */
    @Subscribe
    public void onNameChanged(EventUserProfileUpdated eventUserProfileUpdated) {
        setUserProfile();

    }

    /**
     * A new push notification refetches notifications, and any successful reply switches to the
     * unread bell without reading the response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(EventNotification eventNotification) {
        ApiRequester.getInstance().getAllNotifications(this, new ResponseListener() {
            @Override
            public void onSuccess(Object e) {
                syncNotificationBadge(false);
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Each EventCheckInfrastructure fetches the help configuration again through
     * checkInfrastructure.
     */
    @Subscribe
    public void onAppForeground(EventCheckInfrastructure eventCheckInfrastructure){
        checkInfrastructure();
    }

    /**
     * Shared failure callback; it hides the course progress view for any failed request, including
     * notifications.
     */
    @Override
    public void onFailure(String error) {
        ViewUtil.hideView(findViewById(R.id.progress_courses));
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }


    /**
     * Undoes the registrations from onCreate and cancels the chat lookup before the activity is
     * torn down.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
        mSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Opens the tapped course after the same 250 ms delay the drawer entries use. The position is
     * checked at run time against the current list size, since the list may be refilled in the
     * meantime, and -1 is ignored. Started with REQ_DELETE_COURSE so a deletion reloads the list.
     */
    @Override
    public void onItemClick(int position) {
        final int pos = position;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pos != -1 && pos < courseList.size()) {
                    Intent intent = new Intent(HomeActivity.this, CourseDetailActivity.class);
                    Course course = courseList.get(pos);
                    intent.putExtra("title", course.getCourseName());
                    intent.putExtra("id", course.get_id());
                    startActivityForResult(intent, REQ_DELETE_COURSE);
                }
            }
        }, 250);


        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * The bell items exist only from here on, so notifications are fetched here, making sure the
     * badge reply has items to update.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        emptyBell = menu.findItem(R.id.action_view_notifications);
        badgeBell = menu.findItem(R.id.action_view_notifications1);
        getNotifications();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * True shows the empty bell and hides the badge bell; false does the opposite. Must not run
     * before onCreateOptionsMenu has set both items.
     */
    private void syncNotificationBadge(boolean isViewed) {
        badgeBell.setVisible(!isViewed);
        emptyBell.setVisible(isViewed);
    }

    /**
     * Search is limited to notes when the action bar title equals the notes title, which
     * onPageSelected sets only on the notes tab. Either bell opens the notification list and marks
     * everything read; success switches to the empty bell and failure is ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            if (getSupportActionBar() != null && getSupportActionBar().getTitle().equals(getString(R.string.notes))) {
                intent.setAction("search_notes_only");
            }
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_view_notifications || item.getItemId() == R.id.action_view_notifications1) {
            startActivity(new Intent(this, ViewNotificationsActivity.class));
            ApiRequester.getInstance().readAllNotifications(this, new ResponseListener() {
                @Override
                public void onSuccess(Object e) {
                    syncNotificationBadge(true);
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EasyPermissions maps the raw result to onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Contacts load only for the contacts request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQ_CONTACT_PERMISSION) {
            loadContactsIntoDB();
        }
    }

    /**
     * On the io scheduler, reads contacts sorted by name and, for each one, queries its email
     * rows. Each address that is non-empty, matches the email pattern and differs from the name
     * (ignoring case) becomes its own ContactModel holding that single address. A contact with two
     * valid addresses therefore gives two entries with the same id and name. The whole list is
     * then inserted, even when empty. Errors are ignored.
     */
    private void loadContactsIntoDB() {
        Observable.just(getContentResolver()).subscribeOn(Schedulers.io()).subscribe(new Action1<ContentResolver>() {
            @Override
            public void call(ContentResolver contentResolver) {
                ArrayList<ContactModel> list = new ArrayList<>();
                Cursor phones = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                        PROJECTION, FILTER, null, ORDER);
                try {
                // moveToFirst is false for an empty result, which skips the loop.
                if (phones != null && phones.moveToFirst()) {
                    do {

                        String id = phones.getString(phones.getColumnIndex("_id"));
                        String name = phones.getString(phones.getColumnIndex(DISPLAY_NAME));

                        // One email query per contact, filtered by that contact's id.
                        Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (emails != null && emails.moveToNext()) {
                            String emailId = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            // An address equal to the display name is skipped, covering contacts
                            // whose name is just their email.
                            if (!TextUtils.isEmpty(emailId) && Patterns.EMAIL_ADDRESS.matcher(emailId).matches()
                                    && !emailId.equalsIgnoreCase(name)) {
                                ContactModel contactModel = new ContactModel();
                                contactModel.id = id;
                                contactModel.name = name;
                                ArrayList<String> list1 = new ArrayList<>();
                                list1.add(emailId);
                                contactModel.emails = list1;
                                list.add(contactModel);
                            }

                        }
                        // Each email cursor is closed inside the loop, so only one is open at a
                        // time.
                        if (emails != null) {
                            emails.close();
                        }

                    } while (phones.moveToNext());
                }
                } finally {
                    // The contacts cursor is closed in the finally block, so it is released even
                    // when reading a row throws.
                    if (phones != null) {
                        phones.close();
                    }
                }
                mDao.insertContacts(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * A permanent denial offers the app settings screen, where the permission can still be
     * granted; otherwise a short toast is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the help configuration through a Retrofit client built for the help base URL. A
     * successful reply is cached as JSON for the next onCreate, checked with checkAppConditions,
     * and its id is stored afterwards, matching the order in onCreate. Unsuccessful HTTP replies
     * are ignored. A failed call shows a no-internet message when offline and the error text
     * otherwise.
     */
    private void callApi(){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BackendHost.of(ApiClient.HELP_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService=retrofit.create(ApiService.class);
        Call<ResponseHelp> call=apiService.getJsonContent();
        call.enqueue(new Callback<ResponseHelp>() {
            @Override
            public void onResponse(Call<ResponseHelp> call, Response<ResponseHelp> response) {
                if(response.isSuccessful()){
                    ResponseHelp responseHelp=response.body();
                    mSharedPreference.setHelpJson(new Gson().toJson(responseHelp));
                    if(responseHelp!=null) {
                        checkAppConditions(responseHelp);
                        mSharedPreference.setDeviceStoredId(responseHelp.getId());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseHelp> call,Throwable t) {
                if(!NetworkUtil.isOnline(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
