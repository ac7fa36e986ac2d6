/*
 * Confirm callback for a SubDetailActivity dialog: it runs the activity's setupAndLoad first and
 * dismisses the dialog only after that call returns.
 */
package com.velvotix.activity;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class ReloadConfirmListener
    implements ConfirmListener
{

    final SubDetailActivity activity;
    private final ConfirmDialog dialog;

    ReloadConfirmListener(SubDetailActivity activity, ConfirmDialog dialog)
    {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        activity.setupAndLoad();
        dialog.dismiss();
    }
}
