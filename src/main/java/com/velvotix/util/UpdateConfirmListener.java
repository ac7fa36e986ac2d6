/*
 * Handles the download button: it closes the update dialog, computes where the package will be
 * saved, and either shows a progress dialog and starts ApkDownloader on a new thread or, without
 * mounted external storage, hands the download address to whichever app can view it.
 */
package com.velvotix.util;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import com.velvotix.R;
import com.velvotix.dialog.CommonDialog;
import com.velvotix.view.ConfirmListener;

final class UpdateConfirmListener implements ConfirmListener {
	final UpdateChecker owner;

	UpdateConfirmListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onConfirm() {
		if ((this.owner.activity == null)
				|| (this.owner.activity.isFinishing())
				|| (!this.owner.updateDialog.isShowing()))
			return;
		this.owner.updateDialog.dismiss();
		// The version text with dots replaced names the file, e.g. 2.1.0 gives Jixiang_2_1_0.apk
		// in the storage root.
		this.owner.apkPath = (this.owner.storageDir + "Jixiang_"
				+ this.owner.versionInfo.mimeType.replace(".", "_") + ".apk");
		if (this.owner.storageDir != null) {
			int width = (int) (this.owner.activity.getWindowManager()
					.getDefaultDisplay().getWidth() * 0.9);
			if (this.owner.downloadDialog == null) {
				this.owner.downloadDialog = new CommonDialog(
						this.owner.activity, width,
						R.layout.dlg_download_seekbar);
			}
			this.owner.progressBar = (SeekBar) this.owner.downloadDialog
					.findViewById(R.id.downloadSeekbar);
			// Disabled so the bar only shows progress and cannot be dragged.
			this.owner.progressBar.setEnabled(false);
			this.owner.downloadDialog.setCanceledOnTouchOutside(false);
			this.owner.downloadDialog.setCancelable(false);
			if ((!this.owner.downloadDialog.isShowing())
					&& (!this.owner.activity.isFinishing())) {
				this.owner.downloadDialog.show();
			}
			// A new thread each time, all running the same downloadTask object.
			this.owner.downloadThread = new Thread(this.owner.downloadTask);
			this.owner.downloadThread.start();
		} else {
			// 如果没有SD卡使用网页方式下载更新
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(this.owner.versionInfo.fileName);
			intent.setData(uri);
			this.owner.activity.startActivity(intent);
		}
	}
}
