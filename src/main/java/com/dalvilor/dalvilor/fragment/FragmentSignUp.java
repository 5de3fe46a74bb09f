/*
 * Runs the sign-up screen: it collects email, first and last name, a country dial code, a mobile
 * number and a password, checks them in a fixed order, and sends them as a string map through
 * ApiRequester. Before the form is wired, onCreateView reads the cached help JSON from shared
 * preferences, which may open a blocking warning and finish the host activity. doSignUp saves the
 * typed number in the phone field, and onSuccess later joins it with the dial code for the OTP
 * screen's arguments. One text watcher per field clears that field's error on every edit, so a
 * failed check's message lasts only until the next change.
 */
package com.dalvilor.dalvilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.ShowWarningActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.fragment.webview_fragments.LoadTermsOfServicesFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.help.ResponseHelp;
import com.dalvilor.dalvilor.pojo.response.user.ResponseRegister;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.google.gson.Gson;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the signUp result through the ResponseListener callbacks onSuccess and onFailure, and
 * handles the button, back, terms and info views through onClick.
 */
public class FragmentSignUp extends BaseFragment implements View.OnClickListener, ResponseListener {

    private final String TAG = "FragmentSignUp";
    /**
     * All set in init, which onCreateView calls before returning; the listeners and validators
     * read these fields, so they must not run before init.
     */
    private EditText mEditTextEmail, mEditTextLastName, mEditTextFirstName, mEditTextPassword, mEditTextCountryCode, mEditTextMobile;
    private boolean isChecked;
    private TextInputLayout input_layout_first_name, input_layout_last_name, input_layout_email, input_layout_mobile, input_layout_password;
    /**
     * Written in doSignUp just before the request is sent, and read in onSuccess to build the full
     * number.
     */
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_sign_up, container, false);

        ViewUtil.hideView(root.findViewById(R.id.skip));
        // HelpFragment stores this JSON after a successful help fetch; when nothing has been
        // cached, the parse below gives null and the condition check is skipped.
        final String responseEntityString = MySharedPreference.getInstance(getActivity()).getHelpJson("");
        Gson gson = new Gson();
        final ResponseHelp responseHelp = gson.fromJson(responseEntityString, ResponseHelp.class);
        if (responseHelp != null) {
            // May start ShowWarningActivity and finish the activity; the view is still built and
            // returned afterwards.
            checkAppConditions(responseHelp);
        }
        // These three views and the sign-up and terms views registered in init all go through
        // onClick below.
        root.findViewById(R.id.back).setOnClickListener(this);
        root.findViewById(R.id.info_password).setOnClickListener(this);
        root.findViewById(R.id.info_mobile).setOnClickListener(this);

        init(root);
        return root;
    }

    private void init(View root) {
        ((Switch) root.findViewById(R.id.switch_password)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Swapping the transformation method can move the cursor, so both branches put it
                // back at the end of the text.
                if (b) {
                    mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEditTextPassword.setSelection(mEditTextPassword.length());
                } else {
                    mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditTextPassword.setSelection(mEditTextPassword.length());
                }
            }
        });

        input_layout_email = (TextInputLayout) root.findViewById(R.id.i_email);
        input_layout_first_name = (TextInputLayout) root.findViewById(R.id.i_first_name);
        input_layout_last_name = (TextInputLayout) root.findViewById(R.id.i_last_name);
        input_layout_mobile = (TextInputLayout) root.findViewById(R.id.i_mobile);
        input_layout_password = (TextInputLayout) root.findViewById(R.id.i_password);
        mEditTextLastName = (EditText) root.findViewById(R.id.last_name);
        mEditTextFirstName = (EditText) root.findViewById(R.id.first_name);
        mEditTextFirstName.addTextChangedListener(new MyTextWatcher(mEditTextFirstName));
        mEditTextLastName.addTextChangedListener(new MyTextWatcher(mEditTextLastName));

        mEditTextPassword = (EditText) root.findViewById(R.id.password);
        mEditTextPassword.addTextChangedListener(new MyTextWatcher(mEditTextPassword));
        mEditTextEmail = (EditText) root.findViewById(R.id.email);
        mEditTextEmail.addTextChangedListener(new MyTextWatcher(mEditTextEmail));
        // Email is the first field to receive focus, matching the first check in doSignUp.
        mEditTextEmail.requestFocus();
        mEditTextMobile = (EditText) root.findViewById(R.id.mobile);
        mEditTextMobile.addTextChangedListener(new MyTextWatcher(mEditTextMobile));

        // This field is filled only through the country picker below, which writes a dial code
        // such as "+44".
        mEditTextCountryCode = root.findViewById(R.id.country_code);

        root.findViewById(R.id.btn_sigup).setOnClickListener(this);

        mEditTextCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on each click, and it closes itself once a country is
                // chosen.
                final com.mukesh.countrypicker.CountryPicker picker =
                        CountryPicker.newInstance("Select Country");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode,
                                                int flagDrawableResID) {
                        mEditTextCountryCode.setText(dialCode);
                        picker.dismiss();
                        // Moves on to the mobile field, because the number is only checked against
                        // the dial code just set.
                        mEditTextMobile.requestFocus();
                    }
                });
                picker.show(getFragmentManager(), "COUNTRY_PICKER");
            }
        });

        // The Next key on the last name opens the country picker, since the dial code field takes
        // its value from the picker rather than from typing.
        mEditTextLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextCountryCode.performClick();

                    return true;
                }
                return false;
            }
        });

        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener is attached only to the password field, so every editor action from
                // it submits the form; a hardware key submits on key-down only.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // actionId 0 is EditorInfo.IME_NULL, the value reported for a hardware Enter key.
                if ((v.getId() == R.id.password) || (actionId == 0)) {
                    doSignUp();
                    return true;
                }
                return false;
            }
        });

        root.findViewById(R.id.tos).setOnClickListener(this);
    }

    /**
     * The checks run in a fixed order, and the first one that fails returns with its field focused
     * and marked; nothing is sent until every field passes. An empty dial code reopens the picker
     * first, because the mobile check needs that code.
     */
    private void doSignUp() {

        if (ViewUtil.isEmpty(mEditTextCountryCode)) {
            mEditTextCountryCode.performClick();
            return;
        }

        if (!isValidEmail()) {
            return;
        }

        if (!isValidName(input_layout_first_name, mEditTextFirstName)) {
            return;
        }

        if (!isValidName(input_layout_last_name, mEditTextLastName)) {
            return;
        }

        if (!isValidMobile()) {
            return;
        }

        if (!isValidPassword()) {
            return;
        }

        // Names are trimmed before sending, while email, password and phone are sent exactly as
        // typed.
        String emailID = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        String lastName = mEditTextLastName.getText().toString().trim();
        String firstName = mEditTextFirstName.getText().toString().trim();
        // Stored in the field rather than a local so onSuccess can rebuild the full number after
        // the asynchronous reply.
        phone = mEditTextMobile.getText().toString();
        KeyboardUtil.hideKeyboard(getActivity());
        // The loading state is cleared by whichever callback, onSuccess or onFailure, receives the
        // reply.
        showLoading();
        Map<String, String> request = prepareRequest(firstName, lastName, password, emailID, phone);
        ApiRequester.getInstance().signUp(getActivity(), request, this);
    }

    /**
     * Builds the form body; countryCode is the dial code with the plus removed, so "+44" is sent
     * as "44", and osName is fixed to "Android".
     */
    private Map<String, String> prepareRequest(String firstName, String lastName, String password, String emailID, String phone) {
        Map<String, String> request = new HashMap<>();
        request.put("firstName", firstName);
        request.put("lastName", lastName);
        request.put("password", password);
        request.put("email", emailID);
        request.put("countryCode", GetCountryZipCode());
        request.put("mobileNumber", phone);
        request.put("osName", "Android");
        return request;
    }

    @Override
    public void onSuccess(Object response) {
        ResponseRegister responseRegister = (ResponseRegister) response;
        String email = mEditTextEmail.getText().toString().trim();
        hideLoading();
        // The OTP screen is pushed onto the LoginActivity host with the trimmed email, the
        // dial-code digits joined to the number ("44" plus "7700900123" gives "447700900123"), and
        // the server id.
        Fragment fragment = new FragmentOTP();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("number", getMobileNumberWithCountryCode());
        bundle.putString("id", responseRegister.get_id());
        fragment.setArguments(bundle);
        ((LoginActivity) getActivity()).addFragment(fragment);
    }

    private String getMobileNumberWithCountryCode() {
        return GetCountryZipCode() + phone;
    }

    @Override
    public void onFailure(String message) {
        // Clears the spinner and shows the server or network message as a short toast; the form
        // keeps its values so it can be sent again.
        hideLoading();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A name passes only if its trimmed length is at least 3 and the whole text is letters and
     * spaces; "Al" fails on length, "Ann Lee" passes, and "Anne-Marie" fails on the hyphen. The
     * error is shown on the EditText, while success also turns off the layout's error.
     */
    private boolean isValidName(TextInputLayout inputLayout, EditText editText) {
        if (editText.getText().toString().trim().length() <= 2 || !editText.getText().toString().matches("[a-zA-Z ]+")) {
            editText.setError(getString(R.string.error_name));
            requestFocus(editText);
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
            editText.setError(null);
        }
        return true;
    }

    /**
     * Runs on every edit to a name field, so a name error disappears as soon as the user types.
     */
    private void removeNameErrorOnTextChanged(TextInputLayout inputLayout, EditText editText) {
        inputLayout.setErrorEnabled(false);
        editText.setError(null);
    }

    private boolean isValidEmail() {
        // ValidationUtil decides the email format; a failure marks the field and moves focus to
        // it.
        if (!ValidationUtil.isValidEmail(mEditTextEmail.getText().toString())) {
            mEditTextEmail.setError(getString(R.string.error_email));
            requestFocus(mEditTextEmail);
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
            mEditTextEmail.setError(null);
        }
        return true;
    }

    private void removeEmailErroOnTextChanged() {
        input_layout_email.setErrorEnabled(false);
        mEditTextEmail.setError(null);
    }

    /**
     * Validity depends on the dial code digits as well as the number; doSignUp has already made
     * sure the code is not empty.
     */
    private boolean isValidMobile() {
        String countryCode = GetCountryZipCode();
        if (!ValidationUtil.isValidPhoneNumber(countryCode, mEditTextMobile.getText().toString())) {
            mEditTextMobile.setError(getString(R.string.error_mobile));
            requestFocus(mEditTextMobile);
            return false;
        } else {
            input_layout_mobile.setError(null);
            input_layout_mobile.setErrorEnabled(false);
        }
        return true;
    }

    private void removeMobileErrorOnTextChanged() {
        input_layout_mobile.setError(null);
        input_layout_mobile.setErrorEnabled(false);
    }

    private boolean isValidPassword() {
        String password = mEditTextPassword.getText().toString();
        if (!ValidationUtil.isValidPassword(password)) {
            // A failed password shows both a toast with the length rule and an error on the field.
            Toast.makeText(getContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
            mEditTextPassword.setError(getString(R.string.error_password));
            requestFocus(mEditTextPassword);
            return false;
        } else {
            mEditTextPassword.setError(null);
            input_layout_password.setErrorEnabled(false);
        }
        return true;
    }

    private void removePasswordErrorOnTextChanged() {
        mEditTextPassword.setError(null);
        input_layout_password.setErrorEnabled(false);
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sigup:
                doSignUp();
                break;
            case R.id.back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.tos:
                // The instanceof test already fails for a null activity, so the terms screen opens
                // only when hosted by LoginActivity.
                if (getActivity() instanceof LoginActivity && getActivity() != null) {
                    LoginActivity activity = (LoginActivity) getActivity();
                    LoadTermsOfServicesFragment loadTermsOfServicesFragment = new LoadTermsOfServicesFragment();
                    activity.addFragment(loadTermsOfServicesFragment);
                }
                break;
            case R.id.info_password:
                DialogHelper.showAlertWithTilteAndBody(getContext(), R.string.app_name, R.string.password_disclaimer_body);
                break;
            case R.id.info_mobile:
                DialogHelper.showAlertWithTilteAndBody(getContext(), R.string.app_name, R.string.mobile_disclaimer_body);
                break;
        }
    }

    /**
     * Removes every "+" and then trims, so "+44 " becomes "44"; the result is used in the request,
     * the mobile check and the OTP number.
     */
    public String GetCountryZipCode() {
        return mEditTextCountryCode.getText().toString().replace("+", "").trim();
    }


    /**
     * Each watched field gets its own instance and dispatches on its view id; only
     * afterTextChanged acts. Any change, including text set by code, clears that field's error.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.email:
                    removeEmailErroOnTextChanged();
                    break;
                case R.id.first_name:
                    removeNameErrorOnTextChanged(input_layout_first_name, mEditTextFirstName);
                    break;
                case R.id.last_name:
                    removeNameErrorOnTextChanged(input_layout_last_name, mEditTextLastName);
                    break;
                case R.id.mobile:
                    removeMobileErrorOnTextChanged();
                    break;
                case R.id.password:
                    removePasswordErrorOnTextChanged();
                    break;
            }
        }
    }

    /**
     * A stored id of -1 means no id is saved, and then nothing happens. Otherwise the help
     * conditions apply when the stored id is not above the help id: with stored 5 and help id 7
     * the check runs, with stored 9 it is skipped.
     */
    private void checkAppConditions(ResponseHelp responseHelp) {

        int currentSignUpID = MySharedPreference.getInstance(getActivity()).getDEviceStoredID(-1);

        if (currentSignUpID != -1 && currentSignUpID <= responseHelp.getId()) {
            if (responseHelp.isSignUpBlocking()) {
                // The warning screen receives the sign-up action type and the message text, image
                // URL and page URL from the help response.
                Intent blockingAlert = new Intent(getActivity(), ShowWarningActivity.class);
                blockingAlert.putExtra("action_type", responseHelp.getSignUpActionType());
                blockingAlert.putExtra("title", responseHelp.getSignUpMessageDetails().getText());
                blockingAlert.putExtra("image_url", responseHelp.getSignUpMessageDetails().getImageUrl());
                blockingAlert.putExtra("webview_url", responseHelp.getSignUpMessageDetails().getUrl());
                startActivity(blockingAlert);
            }
            // Finishes the host after the warning is started, so returning from the warning does
            // not lead back to the sign-up form.
            if (responseHelp.isSignUpBlocking()) {
                getActivity().finish();
            }
        }
    }
}
