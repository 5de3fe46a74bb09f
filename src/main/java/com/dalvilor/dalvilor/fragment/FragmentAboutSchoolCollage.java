/*
 * Onboarding screen where the user picks a class from a list and types a section, then the
 * collected profile is posted for registration. The profile being built lives in the
 * UserProfileContainer singleton, filled by earlier screens. prepareRequest flattens its personal
 * and academic fields plus this screen's inputs into a form map. Done checks that a class is
 * chosen, writes class and section into the profile and posts; Skip posts at once. On success the
 * profile is cleared, login state and the returned user are saved, and a LoginActivity host moves
 * to the invite-friends screen.
 */
package com.dalvilor.dalvilor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.EventRepeatSelctionDialog;
import com.dalvilor.dalvilor.custom_ui.typeface.CustomFontTextView;
import com.dalvilor.dalvilor.data_container.UserProfileContainer;
import com.dalvilor.dalvilor.listener.DialogItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FragmentAboutSchoolCollage extends BaseFragment implements View.OnClickListener, ResponseListener {
    /**
     * Index last chosen in the grade dialog, passed back in so the dialog opens with that entry
     * marked; 0 until the user picks.
     */
    private int selectedPosition = 0;
    private TextView txtClass;
    private EditText edtSection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_school_collage, container, false);
        view.findViewById(R.id.skip).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        ((CustomFontTextView) view.findViewById(R.id.txt_header)).setText(R.string.what_class);

        txtClass = (TextView) view.findViewById(R.id.txt_class);
        edtSection = (EditText) view.findViewById(R.id.txt_section);
        txtClass.setOnClickListener(this);
        // Touching the scroll area hides the keyboard; returning false lets the touch go on to the
        // scroll view so scrolling still works.
        view.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(getContext());
                return false;
            }
        });
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;

            // Skip sends the same request without checking the class; klass and section are still
            // read from the views and may be empty strings.
            case R.id.skip:
                callPostRegistrationApi();
                break;

            case R.id.btn_done:
                // Only the class is required; an empty section is accepted and sent as "".
                if (TextUtils.isEmpty(txtClass.getText())) {
                    Toast.makeText(getActivity(), R.string.please_select_grade, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Writes into the shared profile's first academic entry; the request itself reads
                // the same values straight from the views in prepareRequest.
                UserProfileContainer.getInstance().getUser().getFirstAcadmic().setClass_(txtClass.getText().toString());
                UserProfileContainer.getInstance().getUser().getFirstAcadmic().setSection(edtSection.getText().toString());
                callPostRegistrationApi();
                break;

            case R.id.txt_class:
                showRepeatSelectionDialog();
                break;
        }
    }

    private void callPostRegistrationApi() {
        showLoading();
        ApiRequester.getInstance().postRegirtration(getActivity(), prepareRequest(), this);
    }

    private void showRepeatSelectionDialog() {
        EventRepeatSelctionDialog repeatDialog = new EventRepeatSelctionDialog(getActivity(),
                getResources().getStringArray(R.array.grade_list), -1, selectedPosition, new DialogItemClickListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Keeping the position means reopening the dialog shows this choice as selected.
                selectedPosition = position;
                txtClass.setText(item);
            }
        });
        repeatDialog.show();
    }

    private Map<String, String> prepareRequest() {
        User user = UserProfileContainer.getInstance().getUser();
        AcademicInfo academicInfo = user.getFirstAcadmic();
        // Date of birth, gender and institution id are added only when non-null, while profileType
        // and institutionType are put as they are, which a HashMap allows even when null.
        Map<String, String> map = new HashMap<>();
        map.put("profileType", user.getProfileType());
        // Personal info
        if (user.getPersonal().getDateOfBirth() != null)
            map.put("dateOfBirth", user.getPersonal().getDateOfBirth());
        if (user.getPersonal().getGender() != null)
            map.put("gender", user.getPersonal().getGender());
        // First academic
        map.put("institutionType", academicInfo.getInstitutionType());
        // getInstitution() itself must be non-null here; only its id is checked.
        if(academicInfo.getInstitution().getId()!=null)
             map.put("institutionId", academicInfo.getInstitution().getId());
        map.put("klass", txtClass.getText().toString());
        map.put("section", edtSection.getText().toString());
        return map;
    }

    @Override
    public void onSuccess(Object response) {
        hideLoading();
        // Emptied once the profile is saved, so a retry after a failure still has it.
        UserProfileContainer.getInstance().clear();
        MySharedPreference pref = MySharedPreference.getInstance(getActivity());
        pref.setLogin(true);
        Gson gson = new Gson();
        // The cast assumes postRegirtration delivers a ResponseUser; any other type throws
        // ClassCastException.
        ResponseUser responseUser = (ResponseUser) response;
        // The returned user data is stored as JSON, and the onboarding flag for the profile step
        // is saved from the same object.
        pref.setUser(gson.toJson(responseUser.getData()));
        pref.setProfileCompleted(responseUser.getData().getInfo().getOnboarding().isProfile());
        // When the fragment is detached or hosted by another activity, the data is still saved but
        // no screen change happens.
        if (getActivity() != null && getActivity() instanceof LoginActivity)
            ((LoginActivity) getActivity()).replaceFragment(new FragmentInviteFriends());
    }

    @Override
    public void onFailure(String errorMessage) {
        hideLoading();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }
}
