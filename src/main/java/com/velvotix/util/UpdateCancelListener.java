/*
 * Handles the cancel button of the update dialog: since the update is required, declining closes
 * the dialog and finishes the activity.
 */
package com.velvotix.util;

import com.velvotix.view.ConfirmListener;

final class UpdateCancelListener implements ConfirmListener {
	final UpdateChecker owner;

	UpdateCancelListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onConfirm() {
		// Guarded so nothing runs once the activity is finishing or the dialog is already gone.
		if ((this.owner.activity != null)
				&& (!this.owner.activity.isFinishing())
				&& (this.owner.updateDialog.isShowing())) {
			this.owner.updateDialog.dismiss();
			this.owner.activity.finish();
		}
	}
}
