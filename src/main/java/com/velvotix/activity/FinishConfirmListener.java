/*
 * Confirm callback for a ConfirmDialog in SubDetailActivity: confirming finishes that activity and
 * then dismisses the dialog given at construction, keeping no other state.
 */
package com.velvotix.activity;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class FinishConfirmListener
    implements ConfirmListener
{

    final SubDetailActivity activity;
    private final ConfirmDialog dialog;

    FinishConfirmListener(SubDetailActivity activity, ConfirmDialog dialog)
    {
    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        activity.finish();
        dialog.dismiss();
    }
}
