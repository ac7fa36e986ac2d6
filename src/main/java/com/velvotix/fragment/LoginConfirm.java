/*
 * Confirm handler for a dialog shown by the search list: it opens LoginActivity from the
 * fragment's activity and then dismisses the dialog.
 */
package com.velvotix.fragment;

import android.content.Intent;

import com.velvotix.activity.LoginActivity;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class LoginConfirm implements ConfirmListener
{
    final SearchListFragment fragment;
    private final ConfirmDialog dialog;

    LoginConfirm(SearchListFragment fragment,
	    ConfirmDialog dialog)
    {
	this.fragment = fragment;
	this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), LoginActivity.class);
        fragment.startActivity(intent);
        // startActivity only queues the launch, so the dialog closes right away.
        this.dialog.dismiss();
    }
}
