package com.velvotix.activity;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

/**
 * Confirming switches MainActivity to the auth tab, then dismisses the dialog.
 */
final class LogoutConfirmListener
    implements ConfirmListener
{

    final MainActivity activity;
    private final ConfirmDialog dialog;

    LogoutConfirmListener(MainActivity mainactivity, ConfirmDialog dialog)
    {
    	this.activity = mainactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        activity.selectAuthTab();
        dialog.dismiss();
    }
}
