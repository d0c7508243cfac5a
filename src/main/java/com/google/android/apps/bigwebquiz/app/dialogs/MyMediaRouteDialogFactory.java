/*
 * Returns the support library's chooser dialog with the stored cancel listener attached.
 */
package com.google.android.apps.bigwebquiz.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.MediaRouteDialogFactory;
import android.support.v7.media.MediaRouteSelector;

/**
 * Dialog factory for the MediaRouteButton whose device picker tells the cancel listener when the
 * user backs out without picking a device.
 */
public class MyMediaRouteDialogFactory extends MediaRouteDialogFactory {
    /**
     * The listener is read only when a dialog is created, so it must be set before the picker
     * opens. If it is still null, the dialog gets no cancel listener.
     */
    private DialogInterface.OnCancelListener onCancelListener;

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateChooserDialog(Context context, MediaRouteSelector selector) {
        Dialog dialog = super.onCreateChooserDialog(context, selector);
        dialog.setOnCancelListener(onCancelListener);
        return dialog;
    }
}
