/*
 * Downloads the update package on a worker thread and reports back through the owning
 * UpdateChecker, whose fields it reads and writes directly. It fetches the address held in
 * versionInfo.fileName, checks the declared size against free external storage, and streams the
 * body into apkPath. Progress goes out as handler message 1 and completion as message 2, which
 * UpdateHandler handles on the handler's thread. The owner's cancelled flag stops the loop early.
 */
package com.velvotix.util;

import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloader implements Runnable {
	final UpdateChecker owner;

	ApkDownloader(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			URL url = new URL(owner.versionInfo.fileName);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.connect();
			int contentLength = urlConnection.getContentLength();
			// The declared content length is compared with free bytes before anything is written,
			// so a package that does not fit leaves no file behind.
			if (contentLength < owner.getAvailableStorage()) {
				InputStream inputStream = urlConnection.getInputStream();
				File file = new File(owner.storageDir);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(owner.apkPath);
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				}
				FileOutputStream outputStream = new FileOutputStream(apkFile);
				byte[] bArray = new byte[64];
				int count = 0;
				while (true) {
					int read = inputStream.read(bArray);
					count += read;
					// Percentage of bytes received so far, e.g. 512 of 2048 bytes gives 25.
					owner.progress = (int) ((float) count / contentLength * 100.0F);
					owner.handler.sendEmptyMessage(1);
					if (read <= 0) {
						owner.handler.sendEmptyMessage(2);
						break;
					}
					outputStream.write(bArray, 0, read);
					// Checked after each write; stopping here sends no message 2, so the installer
					// is never opened for a partial file.
					if (owner.cancelled) {
						break;
					}
				}
				outputStream.close();
				inputStream.close();
			} else if ((owner.activity != null)
					&& (!owner.activity.isFinishing())) {
				// 界面操作需在主线程执行
				owner.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						owner.downloadDialog.dismiss();
						Toast.makeText(owner.activity, "存储空间不足!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// 下载失败：关闭下载框并提示
			owner.handler.obtainMessage(UpdateChecker.SHOW_ERROR, "下载失败!").sendToTarget();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
