/*
 * Every public overload resolves its string resources and fills in defaults, then hands off to the
 * private show method, which builds and displays one AlertDialog. The positive label defaults to
 * the platform OK string and the negative label to the platform Cancel string, or is left out
 * entirely. All overloads make the dialog cancelable except the one that takes a cancelable flag.
 * A caller's View.OnClickListener is adapted into the dialog's own click interface inside show, so
 * callers never deal with DialogInterface.
 */
package com.dalvilor.dalvilor.custom_ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Alert and confirm dialogs. A listener runs when its positive button is tapped and gets that
 * button; the negative button only dismisses.
 */
public class DialogHelper {

    public static void showAlertWithTilteAndBody(Context context, @StringRes int title, @StringRes int body) {
        // Both resource ids are resolved before show, and the null listener and null negative
        // label leave a single OK button that only closes the dialog.
        show(context, context.getString(title), context.getString(body), context.getString(android.R.string.ok), null, null, true);
    }

    public static void showAlertMessage(Context context, String title, String message) {
        show(context, title, message, context.getString(android.R.string.ok), null, null, true);
    }

    /**
     * This is the only overload that passes cancelable through; with false, back presses and
     * outside taps no longer close the dialog, so OK is the only way out.
     */
    public static void showAlertMessage(Context context, String title, String message, View.OnClickListener onOk, boolean cancelable) {
        show(context, title, message, context.getString(android.R.string.ok), onOk, null, cancelable);
    }

    public static void showAlertMessage(Context context, @StringRes int title, String message) {
        showAlertMessage(context, context.getString(title), message);
    }

    public static void showAlertMessage(Context context, @StringRes int message) {
        // The cast selects the listener overload, because a bare null would match both this
        // three-argument form and the one taking a String message.
        showAlertMessage(context, message, (View.OnClickListener) null);
    }

    public static void showAlertMessage(Context context, @StringRes int message, View.OnClickListener onOk) {
        // The title is null here, so the dialog shows only the message.
        show(context, null, context.getString(message), context.getString(android.R.string.ok), onOk, null, true);
    }

    public static void showAlertMessageWithCancel(Context context, @StringRes int message, View.OnClickListener onOk) {
        // Adds a Cancel button that only closes the dialog; onOk still runs on OK alone.
        show(context, null, context.getString(message), context.getString(android.R.string.ok), onOk,
                context.getString(android.R.string.cancel), true);
    }

    public static void showActionDialogWithTilteAndBody(Context context, @StringRes int title, @StringRes int body, View.OnClickListener onAction) {
        // These overloads chain step by step, each adding one default: 46 picks OK as the action
        // label, 51 resolves the body to a String, 56 picks Cancel as the negative label, and 61
        // resolves the remaining ids.
        showActionDialogWithTilteAndBody(context, title, body, android.R.string.ok, onAction);
    }

    public static void showActionDialogWithTilteAndBody(Context context, @StringRes int title, @StringRes int body,
                                                        @StringRes int action, View.OnClickListener onAction) {
        showActionDialogWithTilteAndBody(context, title, context.getString(body), action, onAction);
    }

    public static void showActionDialogWithTilteAndBody(Context context, @StringRes int title, String body,
                                                        @StringRes int action, View.OnClickListener onAction) {
        showActionDialogWithTilteAndBody(context, title, body, action, android.R.string.cancel, onAction);
    }

    public static void showActionDialogWithTilteAndBody(Context context, @StringRes int title, String body,
                                                        @StringRes int action, @StringRes int cancel, View.OnClickListener onAction) {
        show(context, context.getString(title), body, context.getString(action), onAction, context.getString(cancel), true);
    }

    private static void show(Context context, String title, String message, String positive,
                             final View.OnClickListener onPositive, String negative, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onPositive is null for plain alerts, so a tap then just closes the
                        // dialog. Otherwise the dialog is cast to AlertDialog so getButton(which)
                        // can return the positive Button view to the listener.
                        if (onPositive != null)
                            onPositive.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        // With no negative label there is no negative button at all; a null listener makes that
        // button only close the dialog.
        if (negative != null)
            builder.setNegativeButton(negative, null);
        // show() both creates and displays the dialog, and the dialog is not returned, so callers
        // cannot close it from code.
        builder.show();
    }
}
