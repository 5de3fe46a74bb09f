/*
 * Lists the device's contacts that have a valid email address, one row per address, and lets the
 * user check rows, search them and send the checked ones as an invite request. Contacts come from
 * a local DB cache first, and are then re-read from the device on a background thread, stored
 * through Dao and reloaded from it. mContacts holds only the rows currently shown and is the same
 * list the adapter draws. selectedContacts keeps each contact id's checked state across searches
 * and reloads, so the two must be updated together. Every list change goes through addAllToList,
 * which drops excluded addresses and shows or hides the invite button and menu items.
 */
package com.dalvilor.dalvilor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.InviteContactsAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.listener.OnItemCheckedListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.ContactModel;
import com.dalvilor.dalvilor.pojo.request.InviteRequest;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lets the user invite friends and contacts to sign up
 */
public class InviteFriendsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, OnItemCheckedListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place; assigning a new
     * list would leave the adapter drawing the old rows.
     */
    private ArrayList<ContactModel> mContacts = new ArrayList<>();
    private InviteContactsAdapter recyclerAdapter;
    private Dao mDao;
    private final String DISPLAY_NAME = "display_name";
    /**
     * FILTER leaves out contacts whose display name contains '@', and ORDER sorts by that name
     * ignoring case; both are SQL fragments passed to the contacts query.
     */
    private final String FILTER = DISPLAY_NAME + " NOT LIKE '%@%'";
    private final String ORDER = String.format("%1$s COLLATE NOCASE", DISPLAY_NAME);
    private MenuItem item;
    private MenuItem searchItem;
    /**
     * Checked state keyed by contact id. Rows built from different addresses of one contact share
     * an id, so they share a single entry here.
     */
    private HashMap<String, Boolean> selectedContacts = new HashMap<>();
    ContentResolver contentResolver;
    /**
     * Addresses to leave out of the list. It stays empty when the "emails" extra is absent, and
     * then neither addAllToList nor getSelectedContacts filters anything.
     */
    private ArrayList<String> emails = new ArrayList<>();
    /**
     * When true, each invite click logs an app event carrying the number of contacts being sent.
     */
    private boolean logEvent;

    /**
     * Columns read from each contact row: its id, display name and phone-number flag.
     */
    @SuppressLint("InlinedApi")
    private final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
    };
    private static final int REQ_CONTACT_PERMISSION = 1;
    private ProgressBar progressBar;
    private View btnInviteAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_contacts);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        if (getIntent().hasExtra("emails"))
            this.emails = getIntent().getStringArrayListExtra("emails");
        this.logEvent = getIntent().getBooleanExtra("log_invite", false);

        mDao = Dao.getInstance(this);
        contentResolver = getContentResolver();

        btnInviteAll = findViewById(R.id.btn_invite_all);
        btnInviteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(InviteFriendsActivity.this);
                InviteRequest inviteRequest = new InviteRequest();
                // Rows in mContacts are sent, plus checked contacts that the current search hides.
                ArrayList<ContactModel> selected = getSelectedContacts();
                inviteRequest.setContacts(selected);
                if (logEvent)
                    logEvent(InviteFriendsActivity.this, selected.size());
                // On success a toast is shown and InviteFriendsActivity2 is started; on failure
                // the listener's error message is shown as a toast.
                ApiRequester.getInstance().inviteFriends(InviteFriendsActivity.this, inviteRequest, new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Toast.makeText(InviteFriendsActivity.this, R.string.invited_successfully, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(InviteFriendsActivity.this, InviteFriendsActivity2.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Toast.makeText(InviteFriendsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        setToolbar();
        setupRecyclerView();
    }

    /**
     * Collects contacts checked in the list currently shown, in mContacts order, followed by
     * checked contacts hidden by the search.
     */
    private ArrayList<ContactModel> getSelectedContacts() {
        ArrayList<ContactModel> selectedMembers = new ArrayList<>();
        // Holds the ids of the rows on screen. A hidden row is added only when no row of the same
        // contact is shown, so a contact with two addresses, one of them matching the search,
        // contributes only its shown row.
        HashMap<String, Boolean> shownIds = new HashMap<>();
        for (ContactModel contactModel : mContacts) {
            shownIds.put(contactModel.id, true);
            if (contactModel.isSelected)
                selectedMembers.add(contactModel);
        }
        // Reads the whole contact table through Dao on the calling thread, which here is the main
        // thread inside the click listener. A hidden row counts only when its id maps to true, and
        // it is skipped when its first address is excluded, the same rule addAllToList applies to
        // shown rows.
        for (ContactModel contactModel : getAllContactsFromDB()) {
            if (!shownIds.containsKey(contactModel.id) && Boolean.TRUE.equals(selectedContacts.get(contactModel.id))
                    && (emails.isEmpty() || !emails.contains(contactModel.emails.get(0)))) {
                contactModel.isSelected = true;
                selectedMembers.add(contactModel);
            }
        }
        return selectedMembers;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerAdapter = new InviteContactsAdapter(this, mContacts, this);
        recyclerView.setAdapter(recyclerAdapter);
        // With the permission already granted, cached rows appear at once and a fresh device read
        // follows. Without it, nothing loads until onPermissionsGranted starts the device read.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            setContactsFromDB();
            syncContactsInBackground();
        } else
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_read_contacts), REQ_CONTACT_PERMISSION,
                    Manifest.permission.READ_CONTACTS);
    }

    /**
     * Loads the cached rows; setContactsFromDB runs it on an io thread.
     */
    private Callable<List<ContactModel>> mCallable = new Callable<List<ContactModel>>() {
        @Override
        public List<ContactModel> call() {
            return getAllContactsFromDB();
        }
    };


    private void setContactsFromDB() {
        ViewUtil.showView(progressBar);
        // Runs alongside the device read started right after it. Both replace mContacts on the
        // main thread, so whichever result arrives last decides the list shown.
        Observable.fromCallable(mCallable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactModel>>() {
                    @Override
                    public void call(List<ContactModel> contactModels) {
                        mContacts.clear();
                        addAllToList(contactModels);
                        recyclerAdapter.notifyDataSetChanged();
                        // Records each loaded row's checked state so that searches and the later
                        // sync can restore it; an entry already in the map is overwritten.
                        for (ContactModel contactModel : mContacts) {
                            selectedContacts.put(contactModel.id, contactModel.isSelected);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only logs the error; hiding the progress bar is left to the device
                        // read's callbacks.
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }


    /**
     * Fetches all contacts from the user's device on a background thread, inserts them to DB
     * and then updates the list
     */
    private void syncContactsInBackground() {
        // Shown here and hidden in both the success and the error callback below.
        ViewUtil.showView(progressBar);
        Observable.fromCallable(mCallable1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactModel>>() {
                    @Override
                    public void call(List<ContactModel> contactModels) {
                        updateAfterSync(contactModels);
                        ViewUtil.hideView(progressBar);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(DalviLor.TAG, throwable.getMessage());
                        ViewUtil.hideView(progressBar);
                    }
                });
    }

    private Callable<List<ContactModel>> mCallable1 = new Callable<List<ContactModel>>() {
        @Override
        public List<ContactModel> call() {
            ArrayList<ContactModel> contactModels = new ArrayList<>();
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, FILTER, null, ORDER);
            // The finally block closes the outer cursor even when reading a row throws.
            try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    //Query for emails

                    Cursor curEmails = contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (curEmails != null && curEmails.moveToNext()) {
                        String emailAddress = curEmails.getString(
                                curEmails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        if (!TextUtils.isEmpty(emailAddress)) {

                            if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && !emailAddress.equalsIgnoreCase(name)) {
                                ContactModel contactModel = new ContactModel();
                                contactModel.id = id;
                                contactModel.name = name;
                                contactModel.emails = new ArrayList<>();
                                contactModel.emails.add(emailAddress);
                                contactModels.add(contactModel);
                            }
                        }
                    }
                    if (curEmails != null) {
                        curEmails.close();
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // Returns the table read back after the insert rather than contactModels, so rows
            // cached earlier are included and each row carries whatever isSelected value Dao gives
            // it.
            mDao.insertContacts(contactModels);
            return getAllContactsFromDB();
        }
    };


    /**
     * Builds the same per-address models as mCallable1, but reads the device directly without the
     * cache, leaves id unset and gives every model a mobile list. Any exception makes it return
     * null, and a device with no matching contacts gives an empty list.
     */
    public List<ContactModel> getContacts() {
        try {
            ArrayList<ContactModel> contactModels = new ArrayList<>();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, FILTER, null, ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Integer hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // Marks where this contact's models begin, so the phone number below goes only
                    // to them. For example, with 4 models already built and two addresses found
                    // for this contact, models 4 and 5 get the number.
                    int firstModel = contactModels.size();
                    //Query for emails

                    Cursor curEmails = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (curEmails != null && curEmails.moveToNext()) {
                        String emailAddress = curEmails.getString(
                                curEmails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));


                        if (!TextUtils.isEmpty(emailAddress)) {

                            if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && !emailAddress.equalsIgnoreCase(name)) {
                                ContactModel mContact = new ContactModel();
                                mContact.name = name;
                                mContact.emails = new ArrayList<>();
                                mContact.emails.add(emailAddress);
                                mContact.mobile = new ArrayList<>();
                                contactModels.add(mContact);
                            }

                        }
                    }
                    if (curEmails != null) {
                        curEmails.close();
                    }

                    if (hasPhoneNumber > 0) {
                        Cursor curPhones = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        // Only the contact's first phone row is read.
                        if (curPhones != null && curPhones.moveToFirst()) {
                            String phoneNumber = curPhones.getString(curPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            for (int i = firstModel; i < contactModels.size(); i++)
                                contactModels.get(i).mobile.add(phoneNumber);
                            curPhones.close();
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
            return contactModels;

        } catch (Exception e) {

        }
        return null;
    }


    public List<ContactModel> getAllContactsFromDB() {
        return mDao.getContacts();
    }

    /**
     * The cursor is read when the Observable is subscribed, not when it is built, so at that
     * moment it must still be open and positioned on the wanted contact. It emits one list of
     * per-address models for that single contact and then completes, unless the subscriber has
     * already unsubscribed.
     */
    private Observable<ArrayList<ContactModel>> getContactObserver(final Cursor contactCursor) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<ContactModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ContactModel>> subscriber) {
                ArrayList<ContactModel> contactModels = new ArrayList<>();

                String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //Query for emails

                Cursor curEmails = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{id}, null);
                while (curEmails != null && curEmails.moveToNext()) {
                    String emailAddress = curEmails.getString(
                            curEmails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));


                    if (!TextUtils.isEmpty(emailAddress)) {

                        if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && !emailAddress.equalsIgnoreCase(name)) {
                            ContactModel mContact = new ContactModel();
                            mContact.name = name;
                            mContact.emails = new ArrayList<>();
                            mContact.emails.add(emailAddress);
                            contactModels.add(mContact);
                        }
                    }
                }
                if (curEmails != null) {
                    curEmails.close();
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(contactModels);
                    subscriber.onCompleted();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the device read starts here, not the cache load; because that read ends by
        // returning the whole table, the list still fills.
        if (requestCode == REQ_CONTACT_PERMISSION)
            syncContactsInBackground();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ViewUtil.hideView(progressBar);
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invite_menu, menu);
        // The search item stays hidden while no contacts are loaded. addAllToList shows it once
        // rows arrive, and its null checks cover calls made before this menu exists.
        MenuItem item = menu.findItem(R.id.action_search);
        searchItem = item;
        SearchView searchView = (SearchView) item.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            if (ValidationUtil.isEmptyOrNull(mContacts)) item.setVisible(false);
        }
        this.item = menu.findItem(R.id.action_select);
        // isAllSelected returns true for an empty list, so the title becomes "deselect all", but
        // the item is hidden just below in that case.
        if (isAllSelected())
            this.item.setTitle(R.string.deselect_all);
        else
            this.item.setTitle(R.string.select_all);

        if (mContacts.isEmpty())
            this.item.setVisible(false);
        else
            this.item.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // Acts only on the shown rows, so during a search it checks or unchecks just the
            // matching rows and their map entries.
            if (isAllSelected()) {
                deselectAllItems();
                item.setTitle(R.string.select_all);
            } else {
                selectAllItems();
                item.setTitle(R.string.deselect_all);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isAllSelected() {
        for (ContactModel contactModel : mContacts)
            if (!contactModel.isSelected)
                return false;

        return true;
    }

    private void deselectAllItems() {
        for (ContactModel mContact : mContacts) {
            mContact.isSelected = false;
            selectedContacts.put(mContact.id, false);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    private void selectAllItems() {
        for (ContactModel mContact : mContacts) {
            mContact.isSelected = true;
            selectedContacts.put(mContact.id, true);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        callSearchApi(s);
        return true;
    }

    /**
     * Runs on every text change and submit and queries Dao on the main thread. An empty query
     * reloads all rows; otherwise it uses filterContact. Each row's checked state comes from
     * selectedContacts and defaults to false for unknown ids, so choices made before the search
     * survive it. Because rows of one contact share an id, checking one address and then searching
     * again shows all of that contact's addresses checked.
     */
    private void callSearchApi(String query) {
        mContacts.clear();
        List<ContactModel> models = TextUtils.isEmpty(query) ? mDao.getContacts() : mDao.filterContact(query);
        addAllToList(models);
        for (ContactModel mContact : mContacts) {
            mContact.isSelected = selectedContacts.get(mContact.id)==null?false:selectedContacts.get(mContact.id);
        }
        recyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Receives the full table after the device read.
     */
    private void updateAfterSync(List<ContactModel> contactModels) {
        mContacts.clear();
        addAllToList(contactModels);
        // With an empty map, models keep the isSelected value they were loaded with, and seed it
        // so a later search keeps them.
        if (!selectedContacts.isEmpty()) {
            // Ids missing from the map, such as contacts first seen in this sync, start unchecked
            // whatever value Dao returned for them.
            for (ContactModel mContact : mContacts) {
                mContact.isSelected = selectedContacts.get(mContact.id)==null?false:selectedContacts.get(mContact.id);
            }
        } else {
            for (ContactModel mContact : mContacts) {
                selectedContacts.put(mContact.id, mContact.isSelected);
            }
        }
        recyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Removes excluded rows from the caller's list itself, comparing only each model's first
     * address. It then appends to mContacts without clearing it, so callers clear the list first.
     */
    private void addAllToList(List<ContactModel> models) {
        if (!emails.isEmpty()) {
            Iterator<ContactModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                ContactModel mdl = iterator.next();
                if (emails.contains(mdl.emails.get(0)))
                    iterator.remove();
            }

        }
        mContacts.addAll(models);

        // The invite button and the select item follow whether any row is shown; item stays null
        // until onCreateOptionsMenu has run.
        if (mContacts.isEmpty()){
            ViewUtil.hideView(findViewById(R.id.btn_invite_all));
            if (item != null)
                item.setVisible(false);
        }else {
            ViewUtil.showView(findViewById(R.id.btn_invite_all));
            if (item != null)
                item.setVisible(true);
            if (searchItem != null)
                searchItem.setVisible(true);
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke reruns the full search.
        callSearchApi(s);
        return true;
    }

    @Override
    public void onChecked(int adapterPosition, boolean checked) {
        // adapterPosition indexes mContacts directly, which works because the adapter draws that
        // same list. Only the tapped row changes; other rows sharing its id read the updated map
        // entry on the next search.
        ContactModel model = mContacts.get(adapterPosition);
        model.isSelected = checked;
        selectedContacts.put(model.id, model.isSelected);
        if (isAllSelected())
            this.item.setTitle(R.string.deselect_all);
        else
            this.item.setTitle(R.string.select_all);

        // Recomputes whether any shown row is checked and enables the invite button only in that
        // case; checks hidden by a search do not count.
        Observable.fromCallable(mCallableToCheck)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        btnInviteAll.setEnabled(aBoolean);
                    }
                });

    }


    /**
     * True as soon as one contact in mContacts is checked; it reads the list on the main thread.
     */
    private Callable<Boolean> mCallableToCheck = new Callable<Boolean>() {
        @Override
        public Boolean call(){
            boolean isTrue = false;
            for (ContactModel contact : mContacts){
                if (contact.isSelected) {
                    isTrue = true;
                    break;
                }
            }
            return isTrue;
        }
    };

    /**
     * Logs a Facebook app event with count as the value to sum, here the number of contacts in the
     * request.
     */
    public void logEvent(Context context, double count) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        String parameter = "Onboarding Invite Friends Complete";
        logger.logEvent(parameter, count);
    }

}
