/*
 * Reads and writes the user held in the UserProfileContainer singleton, reaching the first
 * academic entry's Institution object through getInstitution. The institution comes back from
 * SearchInstitutionActivity in onActivityResult and is written straight into that object, which
 * both onCreateView and the Next check read. next() stores the two radio choices on the same user
 * and then adds FragmentAboutSchoolCollage.
 */
package com.dalvilor.dalvilor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.SearchInstitutionActivity;
import com.dalvilor.dalvilor.custom_ui.typeface.CustomFontTextView;
import com.dalvilor.dalvilor.data_container.UserProfileContainer;
import com.dalvilor.dalvilor.enums.InstitutionType;
import com.dalvilor.dalvilor.enums.ProfileType;
import com.dalvilor.dalvilor.pojo.response.institution.Institution;
import com.dalvilor.dalvilor.pojo.response.user.User;

/**
 * Onboarding step for profile type, institution type and the institution itself, picked through
 * SearchInstitutionActivity. Values go into UserProfileContainer for FragmentAboutSchoolCollage.
 */
public class FragmentSearchSchoolCollage extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to tell the institution picker's result apart from
     * any others.
     */
    private static final int REQ_INSTITUTION = 1;
    private RadioGroup radioProfileType;
    private RadioGroup radioInstitutionType;
    private TextView txtInstitution;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_school_collage, container, false);
        ((CustomFontTextView) view.findViewById(R.id.txt_header)).setText(R.string.onboarding_school_title);
        radioProfileType = (RadioGroup) view.findViewById(R.id.radio_profile_type);
        radioInstitutionType = (RadioGroup) view.findViewById(R.id.radio_institution_type);
        txtInstitution = (TextView) view.findViewById(R.id.txt_institution);
        // Shows whatever name the container already holds, so coming back to this step keeps an
        // earlier choice. The user, its first academic entry and that entry's Institution must all
        // exist before this view is created.
        txtInstitution.setText(getInstitution().getInstituteName());
        for (int id : new int[]{R.id.back, R.id.skip, R.id.btn_next, R.id.txt_institution})
            view.findViewById(id).setOnClickListener(this);
        return view;
    }

    /**
     * Every read and write of the selected institution goes through this getter, so the picker
     * result and the Next check always work on the container's current object.
     */
    private Institution getInstitution() {
        return UserProfileContainer.getInstance().getUser().getFirstAcadmic().getInstitution();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.txt_institution:
                startActivityForResult(new Intent(getActivity(), SearchInstitutionActivity.class), REQ_INSTITUTION);
                break;
            case R.id.btn_next:
                // Next needs an institution id, which is set only by a picker result; Skip calls
                // next() without this check.
                if (getInstitution().getId() == null) {
                    Toast.makeText(getActivity(), R.string.onboarding_select_institution, Toast.LENGTH_SHORT).show();
                    return;
                }
                next();
                break;
            case R.id.skip:
                next();
                break;
        }
    }

    /**
     * Profile and institution types are always kept (the registration request needs both); the
     * institution only when one was picked.
     */
    private void next() {
        User user = UserProfileContainer.getInstance().getUser();
        // Any checked id other than teacher, including -1 when none is checked, counts as a
        // student.
        user.setProfileType(radioProfileType.getCheckedRadioButtonId() == R.id.teacher
                ? ProfileType.TEACHER.getLabel() : ProfileType.STUDENT.getLabel());
        // In the same way, anything other than the collage button counts as a school.
        user.getFirstAcadmic().setInstitutionType(radioInstitutionType.getCheckedRadioButtonId() == R.id.collage
                ? InstitutionType.COLLAGE.getLabel() : InstitutionType.SCHOOL.getLabel());
        ((LoginActivity) getActivity()).addFragment(new FragmentAboutSchoolCollage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a different request code, leaves the earlier choice as it was.
        if (requestCode == REQ_INSTITUTION && resultCode == Activity.RESULT_OK) {
            // The id and name extras go into the container's Institution, which is what lets a
            // later Next pass its check.
            getInstitution().setId(data.getStringExtra("id"));
            getInstitution().setInstituteName(data.getStringExtra("name"));
            txtInstitution.setText(getInstitution().getInstituteName());
        }
    }
}
