/*
 * Collects the emailed reset code and a new password entered twice, checks them locally, and sends
 * one reset request for the email given in the arguments. onCreateView wires the views through
 * init and puts the email into the header. init attaches the submit handler and two text watchers
 * that set or clear inline errors while the user types. The fragment is the listener for the reset
 * request, so onSuccess and onFailure end the loading state that submit started.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

/**
 * Sets a new password using the emailed reset code. The host is LoginActivity or, when reached
 * from Change password, SettingsActivity; on success it goes back to the host's first screen.
 */
public class FragmentResetPassword extends BaseFragment implements View.OnClickListener, ResponseListener {

    private TextInputLayout inputLayoutNewPassword;
    /**
     * Despite its name, this field holds the reset code: its empty-field error asks for the reset
     * code, and its text is sent as the code argument of resetPassword.
     */
    private EditText edtCurrentPassword;
    private EditText edtNewPassword;
    private EditText edtPasswordReEnter;
    private TextInputLayout inputLayoutReEnterPassword;
    private TextInputLayout inputLayoutCurrentPassword;
    /**
     * Read from the arguments in onCreateView, then used both in the header text and as the
     * account email in the reset request.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reset_password, container, false);
        init(view);
        // Hides the layout's skip view; only back gets a click handler here.
        ViewUtil.hideView(view.findViewById(R.id.skip));
        view.findViewById(R.id.back).setOnClickListener(this);
        // The fragment must be given arguments with an email string; it fills the placeholder in
        // the header format string and is later sent with the reset request.
        email = getArguments().getString("email");
        String texText = String.format(getString(R.string.we_have_sent_code_at_email), email);

        ((TextView) view.findViewById(R.id.txt_header)).setText(texText);
        return view;
    }

    private void init(View view) {
        edtCurrentPassword = view.findViewById(R.id.current_password);
        edtNewPassword = view.findViewById(R.id.new_password);
        edtPasswordReEnter = view.findViewById(R.id.password_re_enter);
        inputLayoutNewPassword = view.findViewById(R.id.input_layout_password_new);
        inputLayoutReEnterPassword = view.findViewById(R.id.input_layout_password_re_enter);
        inputLayoutCurrentPassword = view.findViewById(R.id.input_layout_current_password);
        view.findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPassword = edtCurrentPassword.getText().toString();
                String newPassword = edtNewPassword.getText().toString();
                // The checks run in this order and stop at the first failure: code, new password,
                // re-entry, match, then ValidationUtil's password rule. Only a missing code or a
                // mismatch sets an inline error; an empty password field only takes focus, and a
                // password that fails the rule shows a toast.
                if (ViewUtil.isEmpty(edtCurrentPassword)) {
                    inputLayoutCurrentPassword.setError(getString(R.string.please_enter_reset_code));
                    inputLayoutCurrentPassword.requestFocus();
                } else if (ViewUtil.isEmpty(edtNewPassword)) {
                    edtNewPassword.requestFocus();
                } else if (ViewUtil.isEmpty(edtPasswordReEnter)) {
                    edtPasswordReEnter.requestFocus();
                } else if (!edtNewPassword.getText().toString().equals(edtPasswordReEnter.getText().toString())) {
                    inputLayoutReEnterPassword.setError(getString(R.string.password_not_match));
                    inputLayoutReEnterPassword.requestFocus();
                } else if (!ValidationUtil.isValidPassword(edtNewPassword.getText().toString())) {
                    Toast.makeText(getContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
                    edtNewPassword.requestFocus();
                } else {
                    // Loading stays on screen until onSuccess or onFailure hides it.
                    showLoading();
                    ApiRequester.getInstance().resetPassword(getActivity(), email, currentPassword,
                            newPassword, FragmentResetPassword.this);
                }
            }
        });
        edtPasswordReEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares only when both fields have the same length, so no error appears while
                // the user is still typing. For example, new "abc123" with re-entry "abc12" is
                // skipped, while "abc124" sets the mismatch error. An existing error stays until
                // an entry of equal length matches.
                if (edtNewPassword.length() == edtPasswordReEnter.length()) {
                    if (!edtNewPassword.getText().toString().equals(edtPasswordReEnter.getText().toString())) {
                        inputLayoutReEnterPassword.setError(getString(R.string.password_not_match));
                        inputLayoutReEnterPassword.requestFocus();
                    } else {
                        // Turning the error off as well as setting it to null also removes the
                        // space the layout keeps for error text.
                        inputLayoutReEnterPassword.setErrorEnabled(false);
                        inputLayoutReEnterPassword.setError(null);
                    }
                }
            }
        });
        edtCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the missing-code error as soon as anything is typed; emptying the field
                // again does not bring the error back until the next submit.
                if (edtCurrentPassword.length() > 0) {
                    inputLayoutCurrentPassword.setErrorEnabled(false);
                    inputLayoutCurrentPassword.setError(null);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object response) {
        hideLoading();
        Toast.makeText(getActivity(), R.string.password_reset_successfully, Toast.LENGTH_SHORT).show();
        // Any host other than SettingsActivity is cast to LoginActivity, so this fragment must be
        // added to one of these two activities.
        if (getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).clearToTop();
        } else {
            ((LoginActivity) getActivity()).clearToTop();
        }
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Back is handed to the host activity's own back handling.
            getActivity().onBackPressed();
        }
    }
}
