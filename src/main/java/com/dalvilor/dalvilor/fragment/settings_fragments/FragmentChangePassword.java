/*
 * Collects the current password and a new password typed twice, checks them in a fixed order, and
 * sends the change through the ApiRequester singleton with this fragment as the ResponseListener.
 * Text watchers set or clear the inline errors as the user types. onSuccess closes the hosting
 * activity and onFailure shows the server's message. A forgot-password link asks the hosting
 * SettingsActivity to show FragmentForgotPassword.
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
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.fragment.FragmentForgotPassword;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class FragmentChangePassword extends BaseFragment implements View.OnClickListener, ResponseListener {

    private EditText edtCurrentPassword;
    private EditText edtNewPassword;
    private EditText edtPasswordReEnter;
    private TextInputLayout inputLayoutNewPassword;
    private TextInputLayout inputLayoutReEnterPassword;
    private TextInputLayout inputLayoutCurrentPassword;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view returned from here.
        View rootView = inflater.inflate(R.layout.change_password, container, false);
        // init must run before returning, because it binds the fields that every listener below
        // reads.
        init(rootView);
        return rootView;

    }

    private void init(final View view) {
        // This link is handled by the fragment's own onClick below, while the submit button gets
        // its own anonymous listener.
        view.findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        edtCurrentPassword = (EditText) view.findViewById(R.id.current_password);
        edtNewPassword = (EditText) view.findViewById(R.id.new_password);
        edtPasswordReEnter = (EditText) view.findViewById(R.id.password_re_enter);
        inputLayoutNewPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password_new);
        inputLayoutReEnterPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password_re_enter);
        inputLayoutCurrentPassword = (TextInputLayout) view.findViewById(R.id.input_layout_current_password);
        view.findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = edtCurrentPassword.getText().toString();
                String newPassword = edtNewPassword.getText().toString();
                // Checks stop at the first failure. Only the empty current password and the
                // mismatch set an inline error; an empty new or re-entered field only moves focus.
                if (ViewUtil.isEmpty(edtCurrentPassword)) {
                    inputLayoutCurrentPassword.setError(getString(R.string.please_enter_current_password));
                    inputLayoutCurrentPassword.requestFocus();
                } else if (ViewUtil.isEmpty(edtNewPassword)) {
                    edtNewPassword.requestFocus();
                } else if (ViewUtil.isEmpty(edtPasswordReEnter)) {
                    edtPasswordReEnter.requestFocus();
                } else if (!edtNewPassword.getText().toString().equals(edtPasswordReEnter.getText().toString())) {
                    inputLayoutReEnterPassword.setError(getString(R.string.password_not_match));
                    inputLayoutReEnterPassword.requestFocus();
                } else if (!ValidationUtil.isValidPassword(edtNewPassword.getText().toString())) {
                    Toast.makeText(getContext(), R.string.password_length_error,
                            Toast.LENGTH_SHORT).show();
                    edtNewPassword.requestFocus();
                } else {
                    // The loader stays up until onSuccess or onFailure calls hideLoading.
                    showLoading();
                    ApiRequester.getInstance().changePassword(getActivity(), oldPassword, newPassword, FragmentChangePassword.this);
                }
            }
        });

        edtPasswordReEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The comparison waits until both lengths match, so typing "secre" against
                // "secret" shows nothing yet. Only edits to the re-enter field run this check;
                // editing the new password later does not re-run it.
                if (edtNewPassword.length() == edtPasswordReEnter.length()) {
                    if (!edtNewPassword.getText().toString().equals(edtPasswordReEnter.getText().toString())) {
                        inputLayoutReEnterPassword.setError(getString(R.string.password_not_match));
                        inputLayoutReEnterPassword.requestFocus();
                    } else {
                        // Disabling the error also collapses its space under the field, and it is
                        // not just a blank message.
                        inputLayoutReEnterPassword.setErrorEnabled(false);
                        inputLayoutReEnterPassword.setError(null);
                    }
                }
            }
        });
        edtCurrentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing any character clears the error. Emptying the field again does not bring
                // it back; only the submit button sets it.
                if (edtCurrentPassword.length() > 0) {
                    inputLayoutCurrentPassword.setErrorEnabled(false);
                    inputLayoutCurrentPassword.setError(null);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object o) {
        hideLoading();
        Toast.makeText(getActivity(), R.string.changed_successfully, Toast.LENGTH_SHORT).show();

        // The response can arrive after the fragment is detached, so the activity may be gone.
        // Finishing closes the whole settings screen instead of popping back.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onFailure(String s) {
        hideLoading();
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast requires the host to be a SettingsActivity. The new fragment is pushed with
            // the forgot-password title.
            case R.id.txt_forgot_password:
                ((SettingsActivity) getActivity()).addFragment(new FragmentForgotPassword(),
                        getString(R.string.forgot_password));
                break;
        }
    }
}
