/*
 * Registration-success screen. It greets the user by the name passed in the arguments and logs a
 * completed-registration event to the Facebook App Events logger. From here the user can continue
 * to the gender screen or go straight to inviting friends. Logging happens in onAttach and is
 * limited to once by a flag written back into the fragment's arguments bundle.
 */
package com.dalvilor.dalvilor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FragmentAwesome extends Fragment implements View.OnClickListener {
    /**
     * Sent as the registration method parameter of the logged event.
     */
    private static final String REGISTRATION_METHOD = "in-app";
    private static final String KEY_REGISTRATION_LOGGED = "registration_logged";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_awesome, container, false);
        view.findViewById(R.id.btn_lets_go).setOnClickListener(this);
        view.findViewById(R.id.txt_do_it_later).setOnClickListener(this);

        // The arguments must be set, since getArguments() is dereferenced directly; a missing
        // "name" key passes null into the format.
        String name = getArguments().getString("name");
        String message = String.format(getString(R.string.acc_success),name);
        ((TextView)view.findViewById(R.id.name)).setText(message);
        return view;
    }


    @Override
    public void onResume() {
        // Clears any keyboard left open by the previous form screen whenever this screen returns
        // to the foreground.
        KeyboardUtil.hideKeyboard(getContext());
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Lets go casts the host to LoginActivity directly, while the do-it-later branch first
        // checks the host type and does nothing otherwise.
        if (view.getId() == R.id.btn_lets_go) // Lets go
            ((LoginActivity) getActivity()).addFragment(new FragmentGender());
        else if (view.getId() == R.id.txt_do_it_later) // Do it latter
            if (getActivity() != null && getActivity() instanceof LoginActivity)
                ((LoginActivity) getActivity()).replaceFragment(new FragmentInviteFriends());
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Logs once; the flag kept in the arguments survives recreation of the fragment.
        Bundle args = getArguments();
        // With no arguments there is nowhere to keep the flag, so the event is logged again on
        // every attach.
        if (args != null && args.getBoolean(KEY_REGISTRATION_LOGGED)) return;
        logCompletedRegistrationEvent(REGISTRATION_METHOD, context);
        // The flag is set only after logging, so any later attach of this same fragment instance
        // returns early above.
        if (args != null) args.putBoolean(KEY_REGISTRATION_LOGGED, true);
    }

    /**
     * Builds a bundle with the given registration method and logs the SDK's standard
     * completed-registration event through a new logger for the context.
     */
    public void logCompletedRegistrationEvent(String registrationMethod, Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }
}
