/*
 * Confirm handler for a delete dialog on the upload list: it has the fragment delete the entry at
 * the position stored at construction, then closes the dialog.
 */
package com.velvotix.fragment;

import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class UploadDeleteConfirm implements ConfirmListener
{
    final MyUploadFragment fragment;
    private final int position;
    private final ConfirmDialog dialog;

    UploadDeleteConfirm(MyUploadFragment fragment, int position,
	    ConfirmDialog dialog)
    {
	this.fragment = fragment;
	this.position = position;
	this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
	fragment.deleteUpload(this.position);
	this.dialog.dismiss();
    }
}
