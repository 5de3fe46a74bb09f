/*
 * Builds a non-cancelable, titleless dialog styled by Theme_CustomDialog whose only content is a
 * default ProgressBar.
 */
package com.dalvilor.dalvilor.custom_ui.proress_bar;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.dalvilor.dalvilor.R;

public class CustomProgressDialog extends Dialog {
    private static final String TAG = "CustomProgressDialog";

    public CustomProgressDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        init();
    }

    /**
     * The no-title feature is requested before addContentView because Android refuses feature
     * requests once content exists. With setCancelable(false), back presses leave the dialog open,
     * so the caller must dismiss it.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar pb = new ProgressBar(getContext());
        addContentView(pb, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
    }
}
