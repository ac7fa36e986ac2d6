/*
 * Runs the UI side of the update flow on the handler's thread, keyed by message what: 1 updates
 * the download bar, 2 closes the download dialog and opens the installer, and the two
 * UpdateChecker codes show the update dialog or an error.
 */
package com.velvotix.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;

final class UpdateHandler implements Handler.Callback {
	final UpdateChecker owner;

	UpdateHandler(UpdateChecker owner) {
		this.owner = owner;
	}

	/**
	 * Accepts the downloaded archive only if its package name matches this app and its signing
	 * certificates equal the installed ones in order; an unsigned or unreadable archive fails.
	 */
	private boolean matchesInstalledPackage(File file) {
		PackageManager pm = this.owner.activity.getPackageManager();
		String packageName = this.owner.activity.getPackageName();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES);
			if ((archive == null) || (!packageName.equals(archive.packageName))) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			return (archive.signatures != null)
					&& (archive.signatures.length > 0)
					&& (installed.signatures != null)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public final boolean handleMessage(Message message) {
		File file;
		switch (message.what) {
		case 1:
			// Shows the percentage the download thread last wrote.
			this.owner.progressBar.setProgress(this.owner.progress);
			break;
		case 2:
			this.owner.downloadDialog.dismiss();
			file = new File(this.owner.apkPath);
			// The installer opens only for a file that passed the package and signature check;
			// otherwise only the update dialog is shown again.
			if (file.exists() && matchesInstalledPackage(file)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"
						+ file.toString()),
						"application/vnd.android.package-archive");
				this.owner.activity.startActivity(intent);
			}
			// 没有 break：打开安装界面后继续显示更新提示
		case UpdateChecker.SHOW_UPDATE_DIALOG:
			this.owner.showUpdateDialog();
			break;
		case UpdateChecker.SHOW_ERROR:
			String text = (String) message.obj;
			this.owner.onVersionError(text);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
