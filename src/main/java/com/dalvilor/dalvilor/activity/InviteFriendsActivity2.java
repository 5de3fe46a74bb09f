/*
 * Screen that loads the user's invitees from the server, shows them in a list with summary counts
 * in a header, and acts on row taps according to each contact's status. mContacts is the one list
 * shared with the adapter, so the code changes it in place and then calls a notify method to
 * redraw. Row taps arrive through onItemClick and lead to a reminder, a profile screen or a friend
 * request. The done button clears the task and goes home, and the menu item opens the contact
 * picker with the emails of contacts who were invited but have not joined.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.InvitedContactsAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.Tables;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.ContactModel;
import com.dalvilor.dalvilor.pojo.request.InviteRequest;
import com.dalvilor.dalvilor.pojo.response.InviteModel;
import com.dalvilor.dalvilor.pojo.response.InviteResponse;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class InviteFriendsActivity2 extends AppCompatActivity implements OnItemClickListener{

    /**
     * The adapter holds this same instance, so rows change only after a notify call; callbacks
     * find rows by their index in this list.
     */
    private ArrayList<InviteModel> mContacts = new ArrayList<>();
    private InvitedContactsAdapter recyclerAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends2);
        this.progressBar = findViewById(R.id.progress_bar);

        setToolbar();
        // Must run before the request below, because its success callback calls
        // notifyDataSetChanged on recyclerAdapter.
        setupRecyclerView();
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendsActivity2.this, HomeActivity.class);
                // Clearing the task makes Home the root screen, so pressing back from it does not
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // On success the list is filled, the header is counted, and the button and header appear;
        // on failure only the done button appears, with a toast, and the header stays hidden.
        ApiRequester.getInstance().getInvitees(this, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                InviteResponse response = (InviteResponse) object;
                // When data is null the list stays empty and the header counts are zero.
                if(response.getData() != null)
                    mContacts.addAll(response.getData());
                recyclerAdapter.notifyDataSetChanged();
                initHeader();

                ViewUtil.hideView(progressBar);
                ViewUtil.showView(findViewById(R.id.btn_done), findViewById(R.id.header));
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(InviteFriendsActivity2.this, message, Toast.LENGTH_SHORT).show();
                ViewUtil.showView(findViewById(R.id.btn_done));
                ViewUtil.hideView(progressBar);
            }
        });
    }

    private void initHeader(){
        View headerView = findViewById(R.id.header);
        ((TextView) headerView.findViewById(R.id.friends_count)).setText(getFriendCount());
        int countInvitedByUser = 0;
        int countJoinedTimpli = 0;

        // Only contacts for whom the user was the first inviter are counted, and joined ones are a
        // subset of those: three such contacts, one "already_invited" and two with either member
        // status, give 3 invited and 2 joined. A contact someone else invited first counts in
        // neither.
        for(InviteModel contact: mContacts){
            if(contact.isFirstInviter()){
                countInvitedByUser++;
                if(contact.getStatus().equals("timpli_friend")
                        || contact.getStatus().equals("timpli_member"))
                    countJoinedTimpli++;
            }
        }

        ViewUtil.setPlurals(this, countInvitedByUser, R.plurals.you_were_the_first_to_invite_users_thank_you,
                R.string.user_with_this_start, (TextView) headerView.findViewById(R.id.invited_by_you));
        ViewUtil.setPlurals(this, countJoinedTimpli, R.plurals.users_joined_timpli_thanks_to_you,
                R.string.user_with_this_start_joined, (TextView) headerView.findViewById(R.id.joined_timpli));

        getFriendCount();
    }

    private String getFriendCount(){
        // Concatenating with "" turns the row count into text, because setText with an int would
        // read it as a resource id.
        return Dao.getInstance(this).countTableRecords(Tables.FRIEND.getLabel()) + "";
    }

    private void setToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow acts exactly like the system back button.
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the listener sends row taps to onItemClick with the row's position.
        recyclerAdapter = new InvitedContactsAdapter(mContacts, this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invited_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select) {
            // Only contacts whose status is "already_invited" go to the picker, under the extra
            // key "emails".
            ArrayList<String> emails = getAlreadyInvitedMembers();
            Intent intent = new Intent(this, InviteFriendsActivity.class);
            intent.putExtra("emails", emails);
            startActivity(intent);
            // The picker opens a fresh status screen after inviting, so this one would go stale.
            finish();
        }
        // The super result is returned even when the select item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private ArrayList<String> getAlreadyInvitedMembers(){
        ArrayList<String> emails = new ArrayList<>();
        for(InviteModel contact: mContacts){
            if(contact.getStatus().equals("already_invited")){
                emails.add(contact.getEmail());
            }
        }
        return emails;
    }

    @Override
    public void onItemClick(int position) {
        // Any status other than these two, including the member status that is not yet a friend,
        // leads to a friend request.
        switch (mContacts.get(position).getStatus()){
            case "already_invited":
                sendReminder(position);
                break;
            case "timpli_friend":
                launchUserProfile(mContacts.get(position).getUserId());
                break;
            default:
                sendFriendRequest(position);
                break;
        }
    }

    private void sendFriendRequest(final int position){
        String friendId = mContacts.get(position).getUserId();
        ApiRequester.getInstance().sendFriendRequest(this, friendId, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The position captured at tap time is reused when the reply arrives, so this
                // relies on the list order staying the same in between.
                mContacts.get(position).setFriendRequestSent(true);
                recyclerAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(InviteFriendsActivity2.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendReminder(final int position){
        // A reminder goes through the same invite endpoint, using a request that holds just this
        // one contact.
        InviteRequest request = new InviteRequest();
        request.setContacts(getContacts(mContacts.get(position)));
        ApiRequester.getInstance().inviteFriends(this, request, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Marks the row as reminded and redraws only that row.
                mContacts.get(position).setReminded(true);
                recyclerAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(InviteFriendsActivity2.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps one invitee in the request's contact format, with its name and a one-element email
     * list, inside a one-element list.
     */
    private ArrayList<ContactModel> getContacts(InviteModel contact){
        ContactModel contactModel = new ContactModel();
        contactModel.name = contact.getName();
        ArrayList<String> emails = new ArrayList<>();
        emails.add(contact.getEmail());
        contactModel.emails = emails;
        ArrayList<ContactModel> contacts = new ArrayList<>();
        contacts.add(contactModel);
        return contacts;
    }


    private void launchUserProfile(String userId){
        Intent intent = new Intent(this, MyProfileActivity.class);
        // The profile screen receives the user id under the extra key "id".
        intent.putExtra("id", userId);
        startActivity(intent);
    }
}
