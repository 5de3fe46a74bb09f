/*
 * Shows the account's current email and whether it is verified, lets the user submit a new email,
 * and offers to resend the verification email. onCreateView first asks the server whether the
 * email is verified. On success the callback stores the verified flag and any returned email in
 * MySharedPreference and posts EventUserProfileUpdated; on either outcome it then runs init, which
 * fills the form from the stored user. The form's views and button listeners therefore exist only
 * after that first request finishes. The change-email request reports to this fragment's own
 * onSuccess and onFailure, while the verification check and the resend use separate anonymous
 * listeners.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.ResponseEmailVerification;
import com.dalvilor.dalvilor.pojo.response.ServerErrorResponse;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class FragmentChangeEmail extends BaseFragment implements ResponseListener{

    private TextInputLayout inputLayoutEmail;
    private EditText edtNewEmail;
    private TextView txtVerified;
    private TextView txtVerify;
    /**
     * Root view kept for init, which runs later from the verification callback and finds its
     * widgets through this field.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.change_email, container, false);


        // The form is not set up here. init() runs when the verification request completes; on
        // failure it uses the stored values.
        checkEmailVerificationStatus();

        mView = view;
        return view;
    }

    private void init() {
        // With no stored user, the method returns before looking up any view or attaching any
        // listener.
        User user = MySharedPreference.getInstance(getActivity()).getUser(null);
        if(user==null){
            return;
        }
        txtVerified = (TextView)mView.findViewById(R.id.txtVerified);
        txtVerify = (TextView) mView.findViewById(R.id.txtVerify);

        edtNewEmail = (EditText) mView.findViewById(R.id.new_email) ;
        EditText edtCurrentEmail = (EditText) mView.findViewById(R.id.current_email) ;
        edtCurrentEmail.setText(user.getPersonal().getEmail());



        inputLayoutEmail = (TextInputLayout) mView.findViewById(R.id.input_layout_email) ;

        // Reads the flag that checkEmailVerificationStatus just stored, or the earlier stored
        // value if that request failed. When nothing is stored, the default false shows the verify
        // link.
        if(MySharedPreference.getInstance(getActivity()).isEmailVerified(false)) {
            ViewUtil.showView(txtVerified);
            ViewUtil.hideView(txtVerify);
        }else{
            ViewUtil.showView(txtVerify);
            ViewUtil.hideView(txtVerified);
        }



        mView.findViewById(R.id.btn_change_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two checks run in order: an empty field gets the required error, then text that
                // fails ValidationUtil.isValidEmail gets the invalid error. Only after both pass
                // is the loading indicator shown and the request sent.
                if(ViewUtil.isEmpty(edtNewEmail)){
                    inputLayoutEmail.setError(getString(R.string.error_field_required));
                    inputLayoutEmail.requestFocus();
                    return;
                }
                if(!ValidationUtil.isValidEmail(edtNewEmail.getText().toString())){
                    inputLayoutEmail.setError(getString(R.string.error_invalid_email));
                    inputLayoutEmail.requestFocus();
                    return;
                }
                showLoading();
                ApiRequester.getInstance().changeEmail(getActivity(),edtNewEmail.getText().toString(),FragmentChangeEmail.this);
            }
        });
        txtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address in the dialog text and in the resend request comes from the stored
                // user, not from the new email field.
                String email = MySharedPreference.getInstance(getActivity()).getUser("").getPersonal().getEmail();
                String body = String.format(getActivity().getString(R.string.resend_email_body), email);
                DialogHelper.showActionDialogWithTilteAndBody(getActivity(), R.string.resend_email_title,body, R.string.resend_email, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String email = MySharedPreference.getInstance(getActivity()).getUser("").getPersonal().getEmail();
                        ApiRequester.getInstance().resendEmail(getActivity(), email, new ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                Toast.makeText(getActivity(), "Email Sent", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        hideLoading();

        // The success data itself is not used; the confirmation names the address the user typed,
        // read back from the field and trimmed.
        String email = edtNewEmail.getText().toString().trim();

        String body = String.format(getActivity().getString(R.string.resend_email_body), email);
        DialogHelper.showAlertMessage(getActivity(), getString(R.string.resend_email_title), body, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getActivity() returns null once the fragment is detached, so going back is
                // skipped in that case.
                if(getActivity()!=null){
                    getActivity().onBackPressed();
                }

            }
        }, true);
    }

    @Override
    public void onFailure(String message) {

        hideLoading();

        // A message equal to exactly this generic text is shown as a toast. Any other message is
        // treated as a server error string, which ServerErrorResponse splits into a title and body
        // for a dialog.
        if(message.equals("Something went wrong. Please try later.")){
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }else {
            ServerErrorResponse err=new ServerErrorResponse();
            err.setErrorFromString(message);
            DialogHelper.showAlertMessage(getActivity(),err.getTitle(),err.getMessage());
        }
    }


    private void checkEmailVerificationStatus(){
        showLoading();
        ApiRequester.getInstance().isMyEmailVerified(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                final ResponseEmailVerification response = (ResponseEmailVerification) data;
                MySharedPreference mySharedPreference = MySharedPreference.getInstance(getActivity());
                // The flag and email are stored before init, so the form reads the fresh values.
                // An empty email from the server leaves the stored one unchanged.
                mySharedPreference.setEmailVerified(response.isEmailVerified());
                if (!TextUtils.isEmpty(response.getEmail())) {
                    mySharedPreference.updateEmail(response.getEmail());
                }
                EventBus.getDefault().post(new EventUserProfileUpdated());
                init();

            }

            @Override
            public void onFailure(String err) {
                hideLoading();
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                // init still runs after a failure, so the form works with whatever values were
                // stored earlier.
                init();
            }
        });
    }
}
