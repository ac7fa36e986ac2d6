/*
 * Confirm callback for a MainActivity dialog: confirming calls the activity's selectAuthTab and
 * then dismisses the dialog supplied at construction.
 */
package com.velvotix.activity;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class LogoutConfirmListener
    implements ConfirmListener
{

    final MainActivity activity;
    private final ConfirmDialog dialog;

    LogoutConfirmListener(MainActivity activity, ConfirmDialog dialog)
    {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        activity.selectAuthTab();
        dialog.dismiss();
    }
}
