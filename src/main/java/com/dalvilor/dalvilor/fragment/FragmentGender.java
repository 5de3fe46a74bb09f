/*
 * Onboarding screen that collects date of birth and gender into the shared UserProfileContainer
 * profile. The date field opens a picker limited to the last sixty years; the chosen date is shown
 * in one format and stored in the profile in a server format. The radio group writes the gender on
 * every change. Next requires both values before adding the school search screen, while Skip adds
 * it without checks.
 */
package com.dalvilor.dalvilor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.custom_ui.typeface.CustomFontTextView;
import com.dalvilor.dalvilor.data_container.UserProfileContainer;
import com.dalvilor.dalvilor.listener.MyDateListener;
import com.dalvilor.dalvilor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class FragmentGender extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView txtDob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gender, container, false);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        txtDob = (TextView) view.findViewById(R.id.txt_dob);
        txtDob.setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
        view.findViewById(R.id.info_dob).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        ((CustomFontTextView) view.findViewById(R.id.txt_header)).setText(R.string.dob_screen_title);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) { // Lets go
            // Date of birth is checked through the view's text, but gender through the profile's
            // own flag, since the radio group writes only to the profile.
            if (TextUtils.isEmpty(txtDob.getText()))
                Toast.makeText(getActivity(), R.string.dob_empty_error, Toast.LENGTH_SHORT).show();
            else if (UserProfileContainer.getInstance().getUser().getPersonal().isGenderNotSelected())
                Toast.makeText(getActivity(), R.string.please_select_gender, Toast.LENGTH_SHORT).show();
            else
                ((LoginActivity) getActivity()).addFragment(new FragmentSearchSchoolCollage());
        } else if (view.getId() == R.id.txt_dob) {
            // The picker range runs from the moment exactly 60 years before now up to now, so a
            // future date or one older than sixty years cannot be chosen.
            long dateFrom, dateTo;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -60);
            dateFrom = calendar.getTimeInMillis();
            dateTo = Calendar.getInstance().getTimeInMillis();
            Calendar instance = Calendar.getInstance();
            DateUtil.getDateUsingDialog(new MyDateListener() {
                @Override
                public void onDateSelected(Date mCal) {
                    // The view gets the display format while the profile gets the server format;
                    // Next checks only that the view text is non-empty.
                    txtDob.setText(DateUtil.parseDateForClient(mCal.getTime()));
                    UserProfileContainer.getInstance().getUser().getPersonal().setDateOfBirth(DateUtil.parseDateForServer(mCal));
                }
            }, getActivity(), dateFrom, dateTo, instance);
        } else if (view.getId() == R.id.skip) // Do it latter
            ((LoginActivity) getActivity()).addFragment(new FragmentSearchSchoolCollage());
        else if (view.getId() == R.id.back)
            getActivity().onBackPressed();
        else if (view.getId() == R.id.info_dob)
            DialogHelper.showAlertWithTilteAndBody(getContext(), R.string.dob_disclaimer_title, R.string.dob_disclaimer_body);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any checked id other than male sets "female", including the -1 that RadioGroup reports
        // when its selection is cleared.
        if (id == R.id.male)
            UserProfileContainer.getInstance().getUser().getPersonal().setGender("male");
        else
            UserProfileContainer.getInstance().getUser().getPersonal().setGender("female");
    }
}
