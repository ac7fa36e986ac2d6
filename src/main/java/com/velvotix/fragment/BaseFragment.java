/*
 * Shared base for the tab fragments. It gives each one a handler wrapping the fragment for
 * subclasses to pass to their controls, plus preferences and the local collect store, both created
 * in onCreate. It also gives a reusable loading dialog and a list footer for paged loading.
 * initLoadMoreFooter must run before any footer state. showLoading, finishLoading, showLoadMore,
 * showLoadFailed, showNoMore and hideFooter then switch its text, spinner, visibility and whether
 * it takes taps.
 */
package com.velvotix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.database.DatabaseManager;
import com.velvotix.dialog.CommonDialog;
import com.velvotix.util.PreferenceUtil;
import com.velvotix.view.RoundProgressBar;

/**
 * Base for the tabs' fragments: the message handler, the saved user, the local collects, the
 * loading dialog and the load-more footer, as BaseActivity has them for the screens.
 */
public abstract class BaseFragment extends Fragment {
	public Handler handler = new Handler(new FragmentHandler(this));
	public PreferenceUtil prefs;
	public DatabaseManager collectManager;

	public LinearLayout loadMoreLayout;
	private TextView loadMoreText;
	private RoundProgressBar loadMoreProgress;
	private CommonDialog loadingDialog;

	public abstract void handleMessage(Message msg);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new PreferenceUtil(getActivity());
		collectManager = new DatabaseManager(getActivity());
	}

	public final void showLoadingDialog(String message) {
		if (loadingDialog == null) {
			// Created once and reused, 70% of the screen width; a 1080-pixel-wide display gives
			// 756.
			int width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.7D);
			loadingDialog = new CommonDialog(getActivity(), width, R.layout.login_dlg);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		((TextView) loadingDialog.findViewById(R.id.tv_load_data)).setText(message);
		// The text is updated either way, but the dialog is shown only if it is not already up and
		// the activity is not closing.
		if (!loadingDialog.isShowing() && !getActivity().isFinishing()) {
			((RoundProgressBar) loadingDialog.findViewById(R.id.roundPBar)).start();
			loadingDialog.show();
		}
	}

	public final void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			((RoundProgressBar) loadingDialog.findViewById(R.id.roundPBar)).stop();
			loadingDialog.dismiss();
		}
	}

	/**
	 * Must run before any footer method.
	 */
	public final void initLoadMoreFooter() {
		// Inflated with no parent so subclasses can add it as a list footer; loadMoreText and
		// loadMoreProgress stay null until this runs.
		loadMoreLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_layout, null);
		loadMoreText = (TextView) loadMoreLayout.findViewById(R.id.tv_load_more);
		loadMoreProgress = (RoundProgressBar) loadMoreLayout.findViewById(R.id.pb_load_more);
	}

	/**
	 * enabled decides whether the footer takes taps; loading shows and runs the spinner, otherwise
	 * hides and stops it.
	 */
	private void setFooter(boolean enabled, boolean loading, String text) {
		loadMoreLayout.setEnabled(enabled);
		loadMoreProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			loadMoreProgress.start();
		} else {
			loadMoreProgress.stop();
		}
		loadMoreText.setText(text);
	}

	public final void showLoadMore() {
		setFooter(true, false, "点击加载更多");
	}

	public final void showLoadFailed() {
		setFooter(true, false, "点击重新加载");
	}

	public final void showNoMore() {
		setFooter(false, false, "没有更多了...");
	}

	/**
	 * Only the spinner shows while a page loads, and taps are ignored.
	 */
	public final void showLoading() {
		setFooter(false, true, "正在加载...");
		loadMoreLayout.setVisibility(View.VISIBLE);
		// The loading text is set but hidden; finishLoading shows it again, so callers then set
		// the right state text.
		loadMoreText.setVisibility(View.GONE);
	}

	/**
	 * Stops the spinner and shows the text but leaves the text and tap state as they were; callers
	 * follow it with showLoadMore, showLoadFailed or showNoMore.
	 */
	public final void finishLoading() {
		loadMoreText.setVisibility(View.VISIBLE);
		loadMoreProgress.stop();
		loadMoreProgress.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the whole footer, used when an empty label takes the list's place.
	 */
	public final void hideFooter() {
		loadMoreText.setVisibility(View.GONE);
		loadMoreProgress.stop();
		loadMoreProgress.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.GONE);
	}
}
