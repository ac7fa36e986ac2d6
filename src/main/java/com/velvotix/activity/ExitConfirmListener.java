/*
 * Confirm callback for a ConfirmDialog shown by MySubActivity: on confirm it finishes the activity
 * first and then dismisses the dialog it was built with.
 */
package com.velvotix.activity;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class ExitConfirmListener
    implements ConfirmListener
{

    final MySubActivity activity;
    private final ConfirmDialog dialog;

    ExitConfirmListener(MySubActivity activity, ConfirmDialog dialog)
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
