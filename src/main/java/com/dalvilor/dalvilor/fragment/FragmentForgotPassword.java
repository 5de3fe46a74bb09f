/*
 * Screen that asks for an email address, checks it, and requests a password reset from the server.
 * On success it opens FragmentResetPassword with the trimmed email in its arguments. The new
 * screen is added to whichever host is running: SettingsActivity with a title, or otherwise
 * LoginActivity. Failures either show a toast with the message or are parsed into a title and
 * message shown in an alert dialog.
 */
package com.dalvilor.dalvilor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentResetPassword;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.ServerErrors;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class FragmentForgotPassword extends BaseFragment implements View.OnClickListener {
    private EditText edtEmail;
    private TextView btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password, container, false);
        ((TextView) view.findViewById(R.id.txt_header)).setText(R.string.lets_reset_password);
        ViewUtil.hideView(view.findViewById(R.id.skip),
                view.findViewById(R.id.back));
        view.findViewById(R.id.back).setOnClickListener(this);
        // Kept as a field and given this fragment as its click listener; onClick tells it apart
        // from back by view id.
        btnNext = (TextView) view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        edtEmail = (EditText) view.findViewById(R.id.email);
        return view;
    }


    @Override
    public void onResume() {
        KeyboardUtil.hideKeyboard(getContext());
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // When ViewUtil.isEmpty reports the field empty, focus moves to it with no message; a
            // non-empty address that fails validation shows a toast instead.
            if (ViewUtil.isEmpty(edtEmail)) {
                edtEmail.requestFocus();
                return;
            } else if (!ValidationUtil.isValidEmail(edtEmail.getText().toString().trim())) {
                Toast.makeText(getContext(), getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
                return;
            }
            callForgotPasswordApi();
        } else if (view.getId() == R.id.back)
            getActivity().onBackPressed();
    }

    private void callForgotPasswordApi() {
        showLoading();
        ApiRequester.getInstance().forgotPassword(getActivity(), edtEmail.getText().toString().trim(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                // The email is read again from the field when the response arrives, not taken from
                // the value that was sent; the two match unless the user edited the field in
                // between.
                String email = edtEmail.getText().toString().trim();

                Fragment resetPasswordFragment = new FragmentResetPassword();
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                resetPasswordFragment.setArguments(bundle);
                // Any host that is not a SettingsActivity is cast to LoginActivity.
                if (getActivity() instanceof SettingsActivity) {
                    ((SettingsActivity) getActivity()).addFragment(resetPasswordFragment, getString(R.string.forgot_password));
                } else {
                    ((LoginActivity) getActivity()).addFragment(resetPasswordFragment);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                // An exact match on this literal decides the path: that text is toasted as it is,
                // and any other message goes through ServerErrors.setErrorFromString into an
                // alert. errorMessage must be non-null for this comparison.
                if (errorMessage.equals("Something went wrong. Please try later.")) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    ServerErrors errors = new ServerErrors();
                    errors.setErrorFromString(errorMessage);
                    DialogHelper.showAlertMessage(getActivity(), errors.getTitle(), errors.getMessage());
                }
            }
        });
    }
}
