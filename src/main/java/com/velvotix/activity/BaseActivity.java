/*
 * Base for the app's activities. On create it adds itself to AppManager, applies a default
 * Configuration and registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS; onDestroy removes it
 * from AppManager and unregisters the receiver. It keeps one loading dialog, shown and hidden by
 * showLoading and dismissLoading, and a list footer whose look is set by the show and hide
 * methods. initFooter must run before any footer method and initHeader after setContentView, or
 * those fields are null. Subclasses implement handleMessage, and handler is built from
 * MessageCallback with this activity.
 */
package com.velvotix.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.database.DatabaseManager;
import com.velvotix.dialog.CommonDialog;
import com.velvotix.util.ImageLoader;
import com.velvotix.util.PreferenceUtil;
import com.velvotix.view.RoundProgressBar;

public abstract class BaseActivity extends FragmentActivity {
	private final String tag = "BaseActivity";
	/**
	 * Built on the first showLoading and reused after that.
	 */
	private CommonDialog loadingDialog = null;

	public TextView loadText;
	public RoundProgressBar loadProgress;
	/**
	 * Null until initFooter runs; every footer method reads it.
	 */
	public LinearLayout footerView;

	public ImageView backButton;
	public TextView titleText;
	public TextView uploadButton;

	public PreferenceUtil prefs;
	public DatabaseManager helper;

	/**
	 * Created with the object, so it exists before onCreate.
	 */
	public Handler handler = new Handler(new MessageCallback(this));

	/**
	 * Static: removes all activities held by AppManager, not only this one.
	 */
	public static void release() {
		AppManager.getInstance().removeAll();
	}

	public abstract void handleMessage(Message msg);

	/**
	 * The dialog width is 70% of the display width, so 1080 px gives 756. The text is updated on
	 * every call, but the dialog is shown and its progress started only when it is hidden and the
	 * activity is not finishing.
	 */
	public final void showLoading(String message) {
		if (this.loadingDialog == null) {
			int width = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 0.7D);
			this.loadingDialog = new CommonDialog(this, width, R.layout.login_dlg);
		}
		this.loadingDialog.setCanceledOnTouchOutside(false);
		TextView loaderText = (TextView) this.loadingDialog.findViewById(R.id.tv_load_data);
		RoundProgressBar roundPBar = (RoundProgressBar) this.loadingDialog.findViewById(R.id.roundPBar);
		loaderText.setText(message);
		if ((!this.loadingDialog.isShowing()) && (!isFinishing())) {
			roundPBar.start();
			this.loadingDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never built, is already hidden, or the activity is finishing.
	 */
	public final void dismissLoading() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()) && (!isFinishing())) {
			RoundProgressBar roundPBar = (RoundProgressBar) this.loadingDialog.findViewById(R.id.roundPBar);
			roundPBar.stop();
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * The footer's progress starts at once, so it spins until a show method changes the state.
	 */
	public final void initFooter() {
		this.footerView = ((LinearLayout) LayoutInflater.from(this).inflate(R.layout.load_more_layout, null));
		this.loadText = ((TextView) this.footerView.findViewById(R.id.tv_load_more));
		this.loadProgress = ((RoundProgressBar) this.footerView.findViewById(R.id.pb_load_more));
		this.loadProgress.start();
	}

	/**
	 * Enabled footer: a click can ask for the next page.
	 */
	public final void showLoadMoreButton() {
		this.footerView.setEnabled(true);
		this.loadProgress.stop();
		this.loadProgress.setVisibility(View.GONE);
		this.loadText.setText("点击加载更多");
	}

	/**
	 * Same as the load-more state but with retry text, for use after a failed page.
	 */
	public final void showRetryButton() {
		this.footerView.setEnabled(true);
		this.loadProgress.stop();
		this.loadProgress.setVisibility(View.GONE);
		this.loadText.setText("点击重新加载");
	}

	/**
	 * The text is hidden and the footer disabled, so only the spinner shows and a second click
	 * cannot send a duplicate request.
	 */
	public final void showLoadingFooter() {
		this.footerView.setEnabled(false);
		this.footerView.setVisibility(View.VISIBLE);
		this.loadProgress.start();
		this.loadProgress.setVisibility(View.VISIBLE);
		this.loadText.setText("正在加载...");
		this.loadText.setVisibility(View.GONE);
	}

	/**
	 * Disabled, so clicks on the end marker do nothing.
	 */
	public final void showNoMoreFooter() {
		this.footerView.setEnabled(false);
		this.loadProgress.stop();
		this.loadProgress.setVisibility(View.GONE);
		this.loadText.setText("没有更多了...");
	}

	/**
	 * Only changes visibility and leaves the text as it was; callers set the state right after.
	 */
	public final void showFooter() {
		this.loadText.setVisibility(View.VISIBLE);
		this.loadProgress.stop();
		this.loadProgress.setVisibility(View.GONE);
		this.footerView.setVisibility(View.VISIBLE);
	}

	public final void hideFooter() {
		this.loadText.setVisibility(View.GONE);
		this.loadProgress.stop();
		this.loadProgress.setVisibility(View.GONE);
		this.footerView.setVisibility(View.GONE);
	}

	/**
	 * findViewById is used here, so the layout must already be set.
	 */
	public final void initHeader() {
		this.backButton = ((ImageView) findViewById(R.id.head_back));
		this.titleText = ((TextView) findViewById(R.id.txtHeaderString));
		this.uploadButton = ((TextView) findViewById(R.id.upload_file));

		this.backButton.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * 接收关闭系统对话框广播的接收者
	 */
	private BroadcastReceiver closeDialogReceiver = new HomeKeyReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ImageLoader's static context is reset to the application context by each activity that
		// starts.
		ImageLoader.context = this.getApplicationContext();
		AppManager.getInstance().addActivity(this);

		Resources res = getResources();
		// A fresh default Configuration replaces the current one, which resets settings such as
		// the system font scale.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		// Paired with unregisterReceiver in onDestroy; unregistering an unregistered receiver
		// throws, so both must stay.
		registerReceiver(this.closeDialogReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		this.prefs = new PreferenceUtil(this);
		this.helper = new DatabaseManager(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
		System.gc();
		unregisterReceiver(this.closeDialogReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The image loader is set up again whenever the activity comes back from being stopped.
		ImageLoader.initLoader();
	}
}
