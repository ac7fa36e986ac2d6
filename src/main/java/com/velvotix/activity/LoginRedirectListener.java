/*
 * Confirm callback used by a FormListActivity dialog: on confirm it starts LoginActivity with an
 * explicit intent and then dismisses the dialog. FormListActivity is not finished, so it stays
 * beneath the login screen.
 */
package com.velvotix.activity;

import android.content.Intent;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class LoginRedirectListener
    implements ConfirmListener
{

    final FormListActivity activity;
    private final ConfirmDialog dialog;

    LoginRedirectListener(FormListActivity activity, ConfirmDialog dialog)
    {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
