/*
 * On each resume it fetches the invitee list from the API, refreshes invitedEmails and shows the
 * invited count. The invite button passes that list to InviteFriendsActivity, so coming back from
 * that activity triggers a fresh fetch through onResume. The done button marks the user as logged
 * in and restarts the task at HomeActivity.
 */
package com.dalvilor.dalvilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.InviteFriendsActivity;
import com.dalvilor.dalvilor.constant.IntentConstant;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.InviteModel;
import com.dalvilor.dalvilor.pojo.response.InviteResponse;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Last onboarding step: invite contacts (the picker logs the onboarding invite event) and go on to
 * Home, signed in. Shows how many friends are invited so far.
 */
public class FragmentInviteFriends extends BaseFragment implements View.OnClickListener {

    private TextView txtInvited;
    /**
     * Declared as ArrayList rather than List so putExtra can send it as a Serializable extra.
     */
    private ArrayList<String> invitedEmails = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_invite_friends, container, false);
        txtInvited = (TextView) view.findViewById(R.id.txt_invited);
        view.findViewById(R.id.btn_invite).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume, not once in onCreateView, so the count updates after returning from
        // InviteFriendsActivity.
        ApiRequester.getInstance().getInvitees(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                List<InviteModel> invitees = ((InviteResponse) object).getData();
                // An empty or missing list leaves the earlier emails and label unchanged. A
                // detached fragment also stops here, because getResources() would throw once the
                // fragment has left its activity.
                if (invitees == null || invitees.isEmpty() || getActivity() == null)
                    return;
                // Cleared before refilling so repeated resumes don't build up duplicate emails.
                invitedEmails.clear();
                for (InviteModel invitee : invitees)
                    invitedEmails.add(invitee.getEmail());
                // The list size both picks the plural form and fills the number; for example, 1
                // gives the singular string and 3 gives the plural string with 3.
                txtInvited.setText(getResources().getQuantityString(R.plurals.onboarding_invited, invitees.size(), invitees.size()));
                ViewUtil.showView(txtInvited);
            }

            @Override
            public void onFailure(String message) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_invite) {
            Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
            intent.putExtra(IntentConstant.LOG_INVITE_INVENT, true);
            // Sends the emails already invited along to the picker.
            intent.putExtra(IntentConstant.EMAILS, invitedEmails);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_done) {
            // This is where onboarding ends and the login flag is finally set; FragmentOTP stores
            // the session without it.
            MySharedPreference.getInstance(getActivity()).setLogin(true);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the onboarding activities, so pressing
            // back from Home leaves the app instead of returning here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
