/*
 * Builds and shows AlertDialog message boxes. Every public method ends in the eight-argument
 * showDialog, and the other overloads only fill in defaults: no cancel button, no icon, id 0, or
 * the common button texts. The dialogId given when showing is handed back unchanged to each
 * DialogCallback method, so one callback object can tell apart several dialogs. A button press
 * reaches both that button's callback and onDismiss, because the dialog closes after the click.
 */
package com.jalladex.custom.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import res.R;

/**
 * Message dialogs with one button (notice) or two (confirm and cancel). The dialog id given when
 * showing comes back in each callback.
 */
public class DialogUtil {

    /**
     * Each method gets the dialogId passed to showDialog. onDismiss also runs after onConfirm or
     * onCancel, and after a back press or outside touch when the dialog is cancelable.
     */
    public interface DialogCallback {
        void onConfirm(int dialogId);

        void onCancel(int dialogId);

        void onDismiss(int dialogId);
    }

    /**
     * Shows the dialog and returns it; a null cancelText leaves out the cancel button, a 0 iconRes
     * the icon, and callback may be null.
     */
    public static Dialog showDialog(Activity activity, int iconRes, String title, String message, String okText,
                                    String cancelText, final int dialogId, final DialogCallback callback) {
        // Builds on the given activity, so the dialog belongs to that activity's window and needs
        // it to still be showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // The positive button is always added, even when okText is null.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm(dialogId);
                }
            }
        });
        // Without cancelText only one button is added, which makes the dialog a notice rather than
        // a confirm.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onCancel(dialogId);
                    }
                }
            });
        }
        // Set on the builder, so every way the dialog closes is reported through onDismiss.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss(dialogId);
                }
            }
        });
        // show() creates and displays the dialog at once; callers get a dialog already on screen
        // and may still change it, as the cancelable overload does.
        return builder.show();
    }

    /**
     * Same as the five-argument show: one button, no cancel.
     */
    public static Dialog showDialog(Activity activity, int iconRes, String title, String message, String okText,
                                    int dialogId, DialogCallback callback) {
        return showDialog(activity, iconRes, title, message, okText, null, dialogId, callback);
    }

    public static Dialog showDialog(Activity activity, String title, String message, String okText,
                                    String cancelText, DialogCallback callback, boolean cancelable) {
        // Uses no icon and id 0, so callbacks from this overload cannot be told apart by id.
        Dialog dialog = showDialog(activity, 0, title, message, okText, cancelText, 0, callback);
        // With false, a back press or outside touch no longer closes the dialog, so only its
        // buttons do.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * A notice with one button.
     */
    public static Dialog show(Activity activity, int iconRes, String title, String message, String okText,
                              int dialogId, DialogCallback callback) {
        return showDialog(activity, iconRes, title, message, okText, null, dialogId, callback);
    }

    /**
     * A confirm dialog with the common OK and Cancel buttons.
     */
    public static Dialog show(Activity activity, int iconRes, String title, String message, int dialogId,
                              DialogCallback callback) {
        // The button texts come from the activity's common_ok and common_cancel string resources.
        return showDialog(activity, iconRes, title, message, activity.getString(R.string.common_ok),
                activity.getString(R.string.common_cancel), dialogId, callback);
    }

    /**
     * Alias of the six-argument show.
     */
    public static Dialog showConfirmDialog(Activity activity, int iconRes, String title, String message, int dialogId,
                                           DialogCallback callback) {
        return show(activity, iconRes, title, message, dialogId, callback);
    }

    /**
     * Alias of the seven-argument show.
     */
    public static Dialog showNoticeDialog(Activity activity, int iconRes, String title, String message, String okText,
                                          int dialogId, DialogCallback callback) {
        return show(activity, iconRes, title, message, okText, dialogId, callback);
    }
}
