/*
 * Lets the user change their first and last name, but only after the server says a change is
 * allowed. On view creation it calls checkNameAllowance. A "success" status enables the button and
 * shows a warning; any other status shows when the name was last changed and when it may next
 * change. Submitting sends the trimmed names through callEditProfile. On success the returned user
 * is cached, and an Rx chain then writes the new name to Firebase, both on the user and inside
 * each personal chat, before posting refresh events and going back.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FragmentChangeUsername extends BaseFragment implements ResponseListener {

    private EditText firstName;
    private EditText lastName;
    private TextInputLayout inputLayoutFirstName;
    private TextInputLayout inputLayoutLastName;
    /**
     * Set in onCreateView and used only by the Firebase chain in onSuccess.
     */
    private FirebaseManager mFirebaseManager;
    /**
     * Defaults to "" if no id is stored. In onSuccess it decides which side of a personal chat is
     * this user.
     */
    private String mUserId;
    /**
     * Rebuilt from scratch on every successful edit.
     */
    private ArrayList<Group> mPersonalGroupList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.change_username, container, false);
        final TextView changeButton = (TextView) rootView.findViewById(R.id.btn_change_username);
        // Both fields are set before any request starts, because onSuccess depends on them.
        mFirebaseManager = DalviLor.getApplicationComponent().firebaseManager();
        mUserId = MySharedPreference.getInstance(getActivity()).getUserId("");
        init(rootView);
        // Shown before the allowance request and hidden in both of its callbacks.
        showLoading();
        ApiRequester.getInstance().checkNameAllowance(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                // The form is revealed in either success branch; on failure it stays as it was.
                ViewUtil.showView(rootView.findViewById(R.id.parent_layout));
                String status = getValueFromJson(o.toString(), "status");
                // Anything but an exact "success" counts as not allowed, including a missing key
                // or a body that fails to parse, since getValueFromJson then returns "".
                if (TextUtils.isEmpty(status) || !status.equals("success")) {
                    // Reads data.nextModificationAllowedOn from the same response.
                    String dateInString = getLastModifiedDate(o.toString(), "nextModificationAllowedOn");
                    ViewUtil.showView(rootView.findViewById(R.id.last_updated));
                    TextView updateDate = (TextView) rootView.findViewById(R.id.last_updated);
                    // The ISO date is reformatted to "MMMM dd, yyyy" and parsed back to millis, so
                    // its time of day is dropped.
                    String nextUpdateDateInString = DateUtil.getDateFromISO(dateInString, "MMMM dd, yyyy");
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(DateUtil.parseDateToMillis(nextUpdateDateInString, "MMMM dd, yyyy"));
                    // The last change is taken as 90 days before the next allowed date. For
                    // example, April 10 in a non-leap year gives January 10.
                    cal.add(Calendar.DAY_OF_YEAR, (0 - 90));

                    String lastUpdatedDate = DateUtil.parseDateForClient(cal.getTimeInMillis());
                    // The changed_name_on format takes the last change date, then the next allowed
                    // date, and is rendered as HTML.
                    updateDate.setText(Html.fromHtml( String.format(getString(R.string.changed_name_on), lastUpdatedDate, nextUpdateDateInString)));
                } else {
                    // The button is enabled only on this branch, although init attaches its click
                    // handler either way.
                    ViewUtil.enableView(changeButton);
                    ViewUtil.showView(rootView.findViewById(R.id.txt_warning));
                }
            }

            @Override
            public void onFailure(String s) {
                hideLoading();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    private void init(View view) {
        User user = MySharedPreference.getInstance(getActivity()).getUser(null);
        // With no cached user, the fields stay null and the button gets no handler.
        if (user == null) {
            return;
        }

        firstName = (EditText) view.findViewById(R.id.first_name);
        lastName = (EditText) view.findViewById(R.id.last_name);
        firstName.setText(user.getPersonal().getFirstName());
        lastName.setText(user.getPersonal().getLastName());
        inputLayoutFirstName = (TextInputLayout) view.findViewById(R.id.i_first_name);
        inputLayoutLastName = (TextInputLayout) view.findViewById(R.id.i_last_name);
        view.findViewById(R.id.btn_change_username).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isEmpty(firstName)) {
                    inputLayoutFirstName.setError(getString(R.string.error_field_required));
                    inputLayoutFirstName.requestFocus();
                } else if (ViewUtil.isEmpty(lastName)) {
                    inputLayoutLastName.setError(getString(R.string.error_field_required));
                    inputLayoutLastName.requestFocus();
                } else {
                    showLoading();
                    ApiRequester.getInstance().callEditProfile(getActivity(), prepareRequest(), FragmentChangeUsername.this);
                }
            }
        });
    }

    /**
     * Values are trimmed, so " Ann " is sent as "Ann".
     */
    private Map<String, String> prepareRequest() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("firstName", firstName.getText().toString().trim());
        requestParams.put("lastName", lastName.getText().toString().trim());
        return requestParams;
    }

    @Override
    public void onSuccess(Object o) {

        // The response is cast to ResponseUser. Its data replaces the cached user before Firebase
        // is touched, so the cache is updated even if the chain below fails.
        MySharedPreference.getInstance(getActivity()).setUser(new Gson().toJson(((ResponseUser) o).getData()));

        // The full name comes from the server's reply, not from the two fields.
        final String userFullName = ((ResponseUser) o).getData().getPersonal().getFullName();

        // Three Firebase steps run strictly in sequence: update the user's own name, fetch the
        // active groups, then rewrite the personal ones.
        mFirebaseManager.updateMyName(userFullName)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DatabaseReference, Observable<ArrayList<DataSnapshot>>>() {
                    @Override
                    public Observable<ArrayList<DataSnapshot>> call(DatabaseReference databaseReference) {
                        return mFirebaseManager
                                .getMyActiveGroupListDetails()
                                .subscribeOn(Schedulers.io());
                    }
                })
                .flatMap(new Func1<ArrayList<DataSnapshot>, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(ArrayList<DataSnapshot> groupList) {
                        mPersonalGroupList = new ArrayList<>();
                        for (DataSnapshot dataSnapshot : groupList) {
                            Group group = dataSnapshot.getValue(Group.class);
                            // Only personal chats are rewritten; null values and group chats are
                            // skipped.
                            if (group != null && group.isPersonalChat()) {
                                // The group's id is set from the snapshot key before it goes to
                                // updatePersonalGroups.
                                group.setId(dataSnapshot.getKey());
                                // If this user created the chat, their name is stored as
                                // user1Name; otherwise it is stored as user2Name.
                                if (mUserId.equals(group.getCreatedBy())) {
                                    group.getDetails().setUser1Name(userFullName);
                                } else {
                                    group.getDetails().setUser2Name(userFullName);
                                }
                                mPersonalGroupList.add(group);
                            }
                        }
                        return mFirebaseManager.updatePersonalGroups(mPersonalGroupList)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        hideLoading();
                        // These events tell other screens to reload the profile and the feeds.
                        EventBus.getDefault().post(new EventUserProfileUpdated());
                        EventBus.getDefault().post(new EventRefreshFeeds());
                        Toast.makeText(getActivity(), R.string.changed_successfully, Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            // Goes back instead of finishing, so the settings activity stays open.
                            getActivity().onBackPressed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure only hides the loader and shows no message, while preferences
                        // already hold the new user.
                        hideLoading();
                    }
                });

    }

    @Override
    public void onFailure(String s) {
        hideLoading();
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns "" if the text is not JSON or the key is missing (both raise JSONException);
     * otherwise it returns the value's toString.
     */
    public static String getValueFromJson(String jsonString, String key) {

        String name = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            name = jsonObject.get(key).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Same as getValueFromJson, but looks the key up inside the nested "data" object.
     */
    public static String getLastModifiedDate(String jsonString, String key) {
        String name = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            name = jsonObject.getJSONObject("data").get(key).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return name;
    }
}
