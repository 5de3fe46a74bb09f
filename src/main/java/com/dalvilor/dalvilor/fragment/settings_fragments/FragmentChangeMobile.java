/*
 * Edits the account's mobile number and country code, and moves to an OTP confirmation screen when
 * the server accepts the change. init fills both fields from the stored user and keeps the
 * original values. The country field opens a CountryPicker instead of being typed into. The change
 * button rejects an empty number and an unchanged pair, then sends the number and the code,
 * without its plus sign, to ApiRequester. onSuccess builds the arguments for FragmentVeriftyOTP
 * from the current field contents and adds it through SettingsActivity.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.Mobile;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;

public class FragmentChangeMobile extends BaseFragment implements ResponseListener{

    private EditText mEditTextCountryCode;
    private EditText mEditTextMobile;
    /**
     * Original values from the stored user, kept as strings so the change button can tell whether
     * anything was edited; the code is kept without a plus sign.
     */
    private String oldMobileNumber = "";
    private String oldCountryCode = "";


    private TextInputLayout inputLayoutMobile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.change_mobile, container, false);

        init(view);
        return view;
    }

    private void init(View mView) {

        inputLayoutMobile = (TextInputLayout) mView.findViewById(R.id.i_mobile);

        User user = MySharedPreference.getInstance(getActivity()).getUser("");
        Mobile mobile = user.getPersonal().getMobileObject();
        oldMobileNumber = mobile.getMobileNumber();
        // Joining with an empty string turns the country code into text whatever its type, so it
        // can be compared with the field contents.
        oldCountryCode = "" + mobile.getCountryCode();


        mEditTextMobile = (EditText) mView.findViewById(R.id.mobile);
        mEditTextCountryCode = (EditText) mView.findViewById(R.id.country_code);

        // The field shows the code with a leading plus, which every later read removes with
        // replace.
        mEditTextCountryCode.setText("+"+mobile.getCountryCode());
        mEditTextMobile.setText(mobile.getMobileNumber());

        mEditTextCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CountryPicker picker = CountryPicker.newInstance("Select Country");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        // The dial code is written as given; whether or not it has a plus, the
                        // later replace calls remove it before comparing and sending.
                        mEditTextCountryCode.setText(dialCode);
                        picker.dismiss();
                        mEditTextMobile.requestFocus();
                    }
                });

                picker.show(getFragmentManager(), "COUNTRY_PICKER");
            }
        });



        mView.findViewById(R.id.btn_change_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ViewUtil.isEmpty(mEditTextMobile)){
                    inputLayoutMobile.setError(getString(R.string.error_field_required));
                    inputLayoutMobile.requestFocus();
                    return;
                }
                // Clears an earlier required error once the field has text.
                inputLayoutMobile.setError(null);

                // Both the number and the country code are compared, so changing either one is
                // accepted.
                if (oldMobileNumber.equals(mEditTextMobile.getText().toString())
                        && oldCountryCode.equals(mEditTextCountryCode.getText().toString().replace("+", ""))) {
                    // For example, stored code 44 and number 7000000000, with the fields showing
                    // +44 and 7000000000, compare equal once the plus is removed, so this toast is
                    // shown and no request is sent.
                    Toast.makeText(getContext(), R.string.please_change_mobile_number, Toast.LENGTH_SHORT).show();
                    return;
                }


                showLoading();
                ApiRequester.getInstance().changeMobile(getActivity(),mEditTextMobile.getText().toString(),mEditTextCountryCode.getText().toString().replace("+", ""),FragmentChangeMobile.this);
            }
        });

    }

    @Override
    public void onSuccess(Object data) {

        hideLoading();
        Fragment fragment = new FragmentVeriftyOTP();
        Bundle b = new Bundle();
        // The stored user supplies only the email and id passed on; the number values come from
        // the fields as submitted.
        User user = MySharedPreference.getInstance(getActivity()).getUser("");

        b.putString("email", user.getPersonal().getEmail());
        // The code and local number are joined with no separator, so +44 and 7000000000 give
        // 447000000000; both parts are also passed separately below.
        b.putString("number",mEditTextCountryCode.getText().toString().replace("+","")+mEditTextMobile.getText().toString());
        b.putString("country_code", mEditTextCountryCode.getText().toString().replace("+", ""));
        b.putString("mobile", mEditTextMobile.getText().toString());
        b.putString("id", user.getId());

        fragment.setArguments(b);

        ((SettingsActivity) getActivity()).addFragment(fragment, getString(R.string.confirm_otp));
    }

    @Override
    public void onFailure(String message) {
        // The fields keep their edited values after a failure, so the user can retry right away.
        hideLoading();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
