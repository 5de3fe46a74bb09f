/*
 * Shows the terms of service as HTML in a WebView. Creating the view inflates the layout, shows a
 * loading indicator and requests the text through the shared ApiRequester. A successful reply is
 * cast to ResponseTOS and its data string is loaded into the WebView. A failure hides the
 * indicator and shows a toast: a no-connection message when the device is offline, the server
 * message otherwise.
 */
package com.dalvilor.dalvilor.fragment.webview_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.NetworkUtil;

public class LoadTermsOfServicesFragment extends BaseFragment {
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        // mWebView must be assigned before callApi runs, because the success callback writes into
        // it.
        mWebView = (WebView) view.findViewById(R.id.webView);
        // The loading indicator goes up before the request starts; either reply hides it.
        showLoading();
        callApi();
        return view;
    }

    private void callApi() {
        ApiRequester.getInstance().getTermsOfServices(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The cast relies on getTermsOfServices delivering a ResponseTOS; any other type
                // would throw ClassCastException here.
                ResponseTOS responseTOS = (ResponseTOS) object;
                hideLoading();
                // The base and history URLs are empty, so the page is built only from the HTML in
                // the reply's data field.
                mWebView.loadDataWithBaseURL("", responseTOS.getData(), "text/html", "UTF-8", "");

            }

            @Override
            public void onFailure(String message) {
                // The screen was left before the reply; there is nothing to show it on.
                if (getContext() == null) {
                    return;
                }
                hideLoading();
                // The connectivity check picks the toast: offline shows the fixed string resource,
                // online passes the server message through.
                if (!NetworkUtil.isOnline(getContext()))
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
