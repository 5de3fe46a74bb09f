/*
 * Shows the user's app, email and text notification switches and keeps them in step with the
 * server. On creation it shows loading and asks the server for the current status, and the reply
 * fills the switches. When the user toggles any switch, one request sends the state of all three.
 * onSuccess tells the two replies apart by type: a status response fills the switches, and any
 * other response counts as a confirmed change and shows a toast.
 */
package com.dalvilor.dalvilor.fragment.settings_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationStatus;
import com.dalvilor.dalvilor.pojo.response.notifications.ResponseNotificationStatus;
import com.dalvilor.dalvilor.rest.ApiRequester;

public class FragmentNotificationSettings extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, ResponseListener {

    private Switch appNotification;
    private Switch text;
    private Switch email;
    /**
     * True only while setNotification copies server values into the switches, so the shared
     * listener can tell these changes from user taps.
     */
    private boolean binding;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_settings, container, false);
        appNotification = view.findViewById(R.id.app_notifications);
        text = view.findViewById(R.id.text);
        email = view.findViewById(R.id.email);
        appNotification.setOnCheckedChangeListener(this);
        email.setOnCheckedChangeListener(this);
        text.setOnCheckedChangeListener(this);
        showLoading();
        ApiRequester.getInstance().getNotificationStatus(getActivity(), this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches set from a server reply send nothing.
        if (binding) {
            return;
        }
        showLoading();
        // Sends the state of all three switches, not just the one that changed. For example,
        // turning email off while app and text are on sends true, false, true in the order app,
        // email, text.
        ApiRequester.getInstance().enableDisableNotification(getActivity(), appNotification.isChecked(),
                email.isChecked(), text.isChecked(), this);
    }


    @Override
    public void onSuccess(Object response) {
        hideLoading();
        // Only the status fetch returns a ResponseNotificationStatus, so every other successful
        // reply is treated as confirmation of an update.
        if (response instanceof ResponseNotificationStatus) {
            ResponseNotificationStatus responseNotificationStatus = (ResponseNotificationStatus) response;
            NotificationStatus notificationStatus = responseNotificationStatus.getData().getNotificationStatus();
            setNotification(notificationStatus);
        } else
            Toast.makeText(getActivity(), R.string.changed_successfully, Toast.LENGTH_SHORT).show();
    }

    private void setNotification(NotificationStatus notificationStatus) {
        binding = true;
        // setChecked calls the listener synchronously when the state changes. The flag must
        // therefore be set before these calls and cleared only after all three, or each change
        // would send an update request back to the server.
        appNotification.setChecked(notificationStatus.isAppNotification());
        email.setChecked(notificationStatus.isEmailNotification());
        text.setChecked(notificationStatus.isTextNotification());
        binding = false;
    }


    @Override
    public void onFailure(String message) {
        hideLoading();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
