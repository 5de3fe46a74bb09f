/*
 * Asks for the account password, sends a request to activate or deactivate the profile, and closes
 * the host activity on success. The mode is set once in onCreateView: without arguments it stays
 * deactivate, and any arguments bundle switches it to activate and changes the prompt text. The
 * continue button checks the password field, shows the loading indicator and calls ApiRequester
 * with the mode label. This fragment gets the result through onSuccess or onFailure, and both hide
 * the indicator.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.Action;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

public class FragmentActivateDeactivateProfile extends BaseFragment implements ResponseListener{


    private EditText edtPassword;


    private TextInputLayout inputLayoutPassword ;

    /**
     * Holds the Action label sent to the server; onSuccess compares it again to pick the toast.
     */
    private String action = Action.DEACTIVATE.getLabel();//to track the action

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.deactivate_profile, container, false);



        // Only the presence of arguments is checked, never their contents.
        if(getArguments()!=null){
            action = Action.ACTIVATE.getLabel();
            TextView txtActivationDone = (TextView) view.findViewById(R.id.content);
            txtActivationDone.setText(R.string.security_reactivate);
        }

        init(view);

        return view;
    }

    private void init(View view) {
        edtPassword=(EditText) view.findViewById(R.id.password) ;



        inputLayoutPassword = (TextInputLayout) view.findViewById(R.id.input_layout_password) ;




        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field returns here before the loading indicator is shown, so no request
                // goes out without a password.
                if(ViewUtil.isEmpty(edtPassword)){
                    inputLayoutPassword.setError(getString(R.string.error_field_required));
                    inputLayoutPassword.requestFocus();
                    return;
                }

                showLoading();
                String password = edtPassword.getText().toString() ;

                // The fragment itself is the listener, so the response arrives in onSuccess or
                // onFailure below.
                ApiRequester.getInstance().activateOrDeactivate(getActivity(),action,password,FragmentActivateDeactivateProfile.this);

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the error as soon as text appears and puts it back if the field is
                // emptied again.
                if(TextUtils.isEmpty(edtPassword.getText())){
                    inputLayoutPassword.setError(getString(R.string.error_field_required));
                    edtPassword.requestFocus();
                }else{
                    inputLayoutPassword.setErrorEnabled(false);
                    inputLayoutPassword.setError(null);
                }
            }
        });
    }


    @Override
    public void onSuccess(Object data) {

        hideLoading();

        if(action.equals(Action.ACTIVATE.getLabel())){
            Toast.makeText(getActivity(), R.string.profile_activated, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), R.string.profile_deactivated, Toast.LENGTH_SHORT).show();
        }


        // Finishing closes the whole host activity rather than just this fragment, for either
        // action.
        getActivity().finish();
    }

    @Override
    public void onFailure(String message) {

        hideLoading();

        // On failure the activity stays open and the password field keeps its text, so the user
        // can try again.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
