/*
 * Confirm callback for a MySubActivity dialog: on confirm it calls initList on the activity and
 * then dismisses the dialog it was constructed with.
 */
package com.velvotix.activity;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class RelogConfirmListener
    implements ConfirmListener
{

    final MySubActivity activity;
    private final ConfirmDialog dialog;

    RelogConfirmListener(MySubActivity activity, ConfirmDialog dialog)
    {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        activity.initList();
        dialog.dismiss();
    }
}
