/*
 * Drives the mandatory update check: checkVersion shows a spinner and starts VersionReporter on a
 * worker thread, whose request reply arrives at onResponse or onError. Those callbacks only post
 * messages, so dialogs are shown by UpdateHandler on the handler's thread. showUpdateDialog parses
 * the reply and offers the download; confirming starts ApkDownloader, which shares progress,
 * cancelled, apkPath and the dialogs with the helper classes through package-private fields.
 */
package com.velvotix.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.callback.RequestCallback;
import com.velvotix.control.BaseControl;
import com.velvotix.dialog.CommonDialog;
import com.velvotix.json.JsonParser;
import com.velvotix.model.ActionResponse;
import com.velvotix.model.UploadFile;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.RoundProgressBar;

/**
 * 版本更新
 * 
 */
public final class UpdateChecker extends BaseControl implements RequestCallback {
	Activity activity;

	ConfirmDialog updateDialog;
	UploadFile versionInfo;
	CommonDialog downloadDialog;
	Thread downloadThread;
	String apkPath = null;
	SeekBar progressBar;
	/**
	 * Written by the download thread, read by UpdateHandler when message 1 arrives.
	 */
	int progress;
	/**
	 * Used both as request codes and as handler message what values, kept apart from 1 and 2, the
	 * download progress and done codes.
	 */
	static final int SHOW_UPDATE_DIALOG = 10029;
	static final int SHOW_ERROR = 10030;
	private CommonDialog loadingDialog;
	/**
	 * Read by the download loop after each chunk to stop early.
	 */
	boolean cancelled = false;

	/**
	 * Evaluated once when the class loads; null when external storage is not mounted, which makes
	 * UpdateConfirmListener fall back to opening the link.
	 */
	final static String storageDir = (Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory()
			+ "/" : null;
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so UpdateChecker
	 * must be created on a thread that has one for the dialogs to run there.
	 */
	Handler handler = new Handler(new UpdateHandler(this));
	
	Runnable downloadTask = new ApkDownloader(this);

	public UpdateChecker(Activity activity) {
		super(activity, null);
		this.activity = activity;
		requestSender.setup(this, activity);
	}

	/**
	 * 获取当前应用的版本号
	 */
	final String getAppVersion() {
		String str = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			str = packageInfo.versionName;
		} catch (Exception  exception) {
			exception.printStackTrace();
			// Only the failure path falls back to empty text; a successful lookup returns
			// versionName as is.
			if (str == null)
				str = "";
		}
		return str;
	}

	/**
	 * 取得存储卡可用空间大小
	 */
	public static long getAvailableStorage() {
		long result = 0;
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = 0;
		long blockCount = 0;
		long availCount = 0;
		// The Long getters exist from API 18; older devices use the int versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = statFs.getBlockSizeLong();
			blockCount = statFs.getBlockCountLong();
			availCount = statFs.getAvailableBlocksLong();
		} else {
			blockSize = statFs.getBlockSize();
			blockCount = statFs.getBlockCount();
			availCount = statFs.getAvailableBlocks();
		}
		// Multiplied as long, e.g. 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes,
		// more than an int holds.
		result = availCount * blockSize;
		return result;
	}

	/**
	 * Stops the spinner animation before dismissing so it does not keep running in the hidden
	 * dialog.
	 */
	private void dismissLoading() {
		if ((loadingDialog != null) && (loadingDialog.isShowing())
				&& (!activity.isFinishing())) {
			((RoundProgressBar) loadingDialog.findViewById(R.id.roundPBar))
					.stop();
			loadingDialog.dismiss();
		}
	}

	/**
	 * 检测版本信息
	 */
	public final void checkVersion() {
		int width = 0;
		// The dialog is built once at 70% of screen width and reused by later checks.
		if (loadingDialog == null) {
			width = (int) (activity.getWindowManager().getDefaultDisplay()
					.getWidth() * 0.7);
			loadingDialog = new CommonDialog(activity, width,
					R.layout.login_dlg);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		TextView tvLoadData = (TextView) loadingDialog
				.findViewById(R.id.tv_load_data);
		RoundProgressBar roundProgressBar = (RoundProgressBar) loadingDialog
				.findViewById(R.id.roundPBar);
		tvLoadData.setText("正在检测版本信息...");
		if ((!loadingDialog.isShowing()) && (!activity.isFinishing())) {
			roundProgressBar.start();
			loadingDialog.show();
		}
		// Each call starts a fresh reporter thread, even if an earlier one is still running.
		new Thread(new VersionReporter(this)).start();
	}

	@Override
	public final void onResponse(int what,
			ActionResponse actionResponse) {
		// Stored before posting so showUpdateDialog can parse it when the handler runs.
		lastResponse = actionResponse;
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	public final void onError(int what, String text) {
		Message message = handler.obtainMessage();
		// Only failures of the version request become SHOW_ERROR; other codes keep what 0, which
		// UpdateHandler ignores.
		switch (what) {
		case SHOW_UPDATE_DIALOG:
			message.what = SHOW_ERROR;
			break;
		}
		message.obj = text;
		handler.sendMessage(message);
	}

	public final void onVersionError(String errMsg) {
		dismissLoading();
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		if (errMsg == null) {
			errMsg = "获取版本信息失败";
		}
		Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示更新提示
	 */
	public final void showUpdateDialog() {
		dismissLoading();
		versionInfo = JsonParser.parseUpdateInfo(lastResponse);
		// With no download address the method returns quietly, with only the spinner dismissed.
		if (versionInfo.fileName == null)
			return;
		// 更新接口返回了下载地址时弹出更新对话框
		if (updateDialog == null) {
			// Built once and reused; the listeners hold this checker, and BackKeyListener handles
			// keys because the dialog cannot be cancelled.
			updateDialog = new ConfirmDialog(activity, 3);
			updateDialog.setTitleText("发现新版本" + versionInfo.mimeType)
					.setMessageText("下载新版本后才可使用！")
					.setCancelText("取消").setConfirmText("下载")
					.setCancelClickListener(new UpdateCancelListener(this)).showCancelButton(true)
					.setConfirmClickListener(new UpdateConfirmListener(this));
			updateDialog.setOnKeyListener(new BackKeyListener(this));
		}
		if ((activity != null) && (!activity.isFinishing())) {
			// Neither touch outside nor back cancels it, so only the two buttons or the key
			// listener close it.
			updateDialog.setCanceledOnTouchOutside(false);
			updateDialog.setCancelable(false);
			updateDialog.show();
		}
	}
}
