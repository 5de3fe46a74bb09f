/*
 * Collects a feedback text for the choice picked earlier and posts it together with app and device
 * details. The prompt and action come from the arguments set by FeedbackChoiceFragment. The send
 * menu item checks that the text field is not empty, builds the parameter map and calls
 * ApiRequester. Success opens a dialog that cannot be cancelled, whose OK button finishes the
 * activity; failure shows the returned message as a toast.
 */
package com.dalvilor.dalvilor.fragment.feedback_fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.BuildConfigUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackSubmitFragment extends Fragment {

    private EditText email;
    private String action;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedbak_submit, container, false);
        // Without this call the menu_send item is never added, and neither onCreateOptionsMenu nor
        // onOptionsItemSelected runs for this fragment.
        setHasOptionsMenu(true);
        ((TextView) view.findViewById(R.id.content)).setText(getArguments().getString("content"));
        action = getArguments().getString("action");
        // The field named email holds the feedback text itself; it is sent under "text" in
        // prepareRequestParam.
        email = view.findViewById(R.id.email);
        email.requestFocus();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            if (!ViewUtil.isEmpty(email)) {
                sendFeedback();
            } else {
                Toast.makeText(getActivity(), "please enter something ", Toast.LENGTH_SHORT).show();
            }

            // Returning true marks the send item as handled even when the field was empty and only
            // the toast was shown.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        ApiRequester.getInstance().sendFeedback(getActivity(), prepareRequestParam(), new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                showFeedbackPopup();
            }

            @Override
            public void onFailure(String failureMessage) {
                Toast.makeText(getActivity(), failureMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Map<String, String> prepareRequestParam() {
        Map<String, String> param = new HashMap<>();
        param.put("text", email.getText().toString());
        param.put("action", action);
        param.put("appVersion", BuildConfigUtil.getVersion());
        // Manufacturer and model are joined with a single space, so "M" and "N1" become "M N1".
        // The os entry carries the release string, not the API level number.
        param.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        param.put("os", Build.VERSION.RELEASE);
        return param;
    }

    private void showFeedbackPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.thank_feedback);
        builder.setMessage(R.string.feedback_desc);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        // Because the dialog cannot be cancelled, OK is the only way out, and it finishes the host
        // activity and ends the feedback flow.
        builder.setCancelable(false);
        builder.show();
    }
}
