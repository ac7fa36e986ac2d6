/*
 * Hosts the tabbed home screen. Fragments for search, results, login, personal info and upload
 * share one container and are shown or hidden rather than replaced, so each keeps its state. Tab
 * clicks go through switchFragment, while the fragments' callbacks for search result, retry, login
 * and logout swap pairs directly. homeFragment records whether the first tab opens the search form
 * or the results. Login details in the launching intent are saved and mark the session active
 * before the views are built. Exiting with back takes two presses within two seconds, timed
 * through the shared handler.
 */
package com.velvotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.fragment.LoginFragment;
import com.velvotix.fragment.PersonInfoFragment;
import com.velvotix.fragment.LoginListener;
import com.velvotix.fragment.LogoutListener;
import com.velvotix.fragment.ResultCallback;
import com.velvotix.fragment.RetryCallback;
import com.velvotix.fragment.SearchFragment;
import com.velvotix.fragment.SearchListFragment;
import com.velvotix.fragment.UploadFragment;
import com.velvotix.model.Article;
import com.velvotix.state.AppState;
import com.velvotix.util.UpdateChecker;
import com.velvotix.view.ConfirmDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		LoginListener, LogoutListener, ResultCallback, RetryCallback {
	
	private SearchFragment searchFragment;
	private LoginFragment loginFragment;
	private PersonInfoFragment personInfoFragment;
	private UploadFragment uploadFragment;
	private SearchListFragment searchListFragment;
	
	private Fragment currentFragment;
	private Fragment homeFragment;
	
	private Article currentUser;
	private String sessionId;
	
	private FrameLayout atTab;
	private ImageView atIcon;
	private FrameLayout authTab;
	private ImageView authIcon;
	private FrameLayout spaceTab;
	private ImageView spaceIcon;
	
	private final String TAG = "MainActivity";
	
	private UpdateChecker sessionChecker;
	
	private boolean exitPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		Intent intent = getIntent();
		sessionId = intent.getStringExtra("login_session_id");
		String userName = intent.getStringExtra("search_user_loginname");
		// Both the login name and the session id must be present. Otherwise no user is built and
		// AppState is left as it was.
		if (userName != null && sessionId != null) {
			currentUser = new Article();
			currentUser.setCover(intent.getStringExtra("search_user_icon"));
			currentUser.setId(intent.getIntExtra("search_user_id", -1));
			currentUser.setCount(intent.getIntExtra("search_user_level", -1));
			currentUser.setPic(intent.getStringExtra("search_user_phone"));
			currentUser.setImage(intent.getStringExtra("search_user_password"));
			currentUser.setName(intent.getStringExtra("search_user_truename"));
			currentUser.setIntro(userName);
			// Setting the session id makes every later check against an empty session treat the
			// user as logged in.
			AppState.sessionId = sessionId;
			
			prefs.saveUser(currentUser);
			AppState.loggedIn = true;
		}
		
		initView();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new checker is created on every start, so the check repeats each time the activity
		// comes back to the foreground.
		sessionChecker = new UpdateChecker(this);
		sessionChecker.checkVersion();
	}
	
	// 初始化View
	private void initView() {
		atTab = (FrameLayout) findViewById(R.id.layout_at);
		authTab = (FrameLayout) findViewById(R.id.layout_auth);
		spaceTab = (FrameLayout) findViewById(R.id.layout_space);

		atIcon = (ImageView) findViewById(R.id.image_at);
		authIcon = (ImageView) findViewById(R.id.image_auth);
		spaceIcon = (ImageView) findViewById(R.id.toggle_btn);

		atTab.setOnClickListener(this);
		authTab.setOnClickListener(this);
		spaceTab.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		searchFragment = new SearchFragment();
		searchFragment.setSearchListener(this);
		searchListFragment = new SearchListFragment();
		searchListFragment.setCallback(this);
		loginFragment = new LoginFragment();
		loginFragment.setLoginListener(this);
		personInfoFragment = new PersonInfoFragment();
		personInfoFragment.setLogoutListener(this);
		uploadFragment = new UploadFragment();

		// Only the search form is added at start. The others are added the first time a tab or
		// callback shows them.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.frame_content, searchFragment);
		transaction.commit();
		currentFragment = searchFragment;
		// homeFragment starts as the search form, which the first tab opens.
		homeFragment = searchFragment;
		atTab.setSelected(true);
		atIcon.setSelected(true);
		spaceTab.setSelected(false);
		spaceIcon.setSelected(false);
		authTab.setSelected(false);
		authIcon.setSelected(false);
	}

	// 切换Tab显示
	private void switchFragment(Fragment f) {

		// A tap on the already current fragment does nothing. Each branch below hides every other
		// fragment that is already added.
		if (currentFragment != f) {

			currentFragment = f;
			
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			if (f == searchFragment) {
				if (searchListFragment.isAdded()) {
					transaction.hide(searchListFragment);
				}
				
				if (loginFragment.isAdded()) {
					transaction.hide(loginFragment);
				}

				if (personInfoFragment.isAdded()) {
					transaction.hide(personInfoFragment);
				}
				
				if (uploadFragment.isAdded()) {
					// Leaving the upload tab clears its form before hiding it.
					uploadFragment.resetForm();
					transaction.hide(uploadFragment);
				}
				
			} else if (f == searchListFragment) {
				if (searchFragment.isAdded()) {
					transaction.hide(searchFragment);
				}
				
				if (loginFragment.isAdded()) {
					transaction.hide(loginFragment);
				}
				
				if (personInfoFragment.isAdded()) {
					transaction.hide(personInfoFragment);
				}
				
				if (uploadFragment.isAdded()) {
					uploadFragment.resetForm();
					transaction.hide(uploadFragment);
				}
			} else if (f == loginFragment) {

				if (searchFragment.isAdded()) {
					transaction.hide(searchFragment);
				}
				
				if (searchListFragment.isAdded()) {
					transaction.hide(searchListFragment);
				}

				if (personInfoFragment.isAdded()) {
					transaction.hide(personInfoFragment);
				}
				
				if (uploadFragment.isAdded()) {
					uploadFragment.resetForm();
					transaction.hide(uploadFragment);
				}
			} else if (f == personInfoFragment) {

				if (searchFragment.isAdded()) {
					transaction.hide(searchFragment);
				}
				
				if (searchListFragment.isAdded()) {
					transaction.hide(searchListFragment);
				}

				if (loginFragment.isAdded()) {
					transaction.hide(loginFragment);
				}
				
				if (uploadFragment.isAdded()) {
					uploadFragment.resetForm();
					transaction.hide(uploadFragment);
				}
				
				if (personInfoFragment.isAdded()) {
					// Personal info reloads its uploads and collects only when it was added
					// before. On its first show it is just added.
					personInfoFragment.refreshUploads();
					personInfoFragment.refreshCollects();
				}
				
			} else if (f == uploadFragment) {

				if (searchFragment.isAdded()) {
					transaction.hide(searchFragment);
				}
				
				if (searchListFragment.isAdded()) {
					transaction.hide(searchListFragment);
				}

				if (loginFragment.isAdded()) {
					transaction.hide(loginFragment);
				}

				if (personInfoFragment.isAdded()) {
					transaction.hide(personInfoFragment);
				}

			}

			// The first show adds the fragment to the container. Later shows only unhide it.
			if (!f.isAdded()) {
				transaction.add(R.id.frame_content, f).commit();
			} else {
				transaction.show(f).commit();
			}

		}
	}

	// 选中底部At按钮
	private void selectAtTab() {

		// Both branches open homeFragment, so the first tab does not depend on login state.
		if (AppState.sessionId.equals(""))
			switchFragment(homeFragment);
		else
			switchFragment(homeFragment);

		atTab.setSelected(true);
		atIcon.setSelected(true);
		spaceTab.setSelected(false);
		spaceIcon.setSelected(false);
		authTab.setSelected(false);
		authIcon.setSelected(false);
	}

	// 选中底部Auth按钮
	final void selectAuthTab() {

		// An empty session id shows the login form. Otherwise personal info is shown.
		if (AppState.sessionId.equals(""))
			switchFragment(loginFragment);
		else
			switchFragment(personInfoFragment);

		atTab.setSelected(false);
		atIcon.setSelected(false);
		spaceTab.setSelected(false);
		spaceIcon.setSelected(false);
		authTab.setSelected(true);
		authIcon.setSelected(true);
	}

	@Override
	public final void handleMessage(Message msg) {
		// The only message sent here is the delayed back-press reset, so any message closes the
		// exit window.
		exitPending = false;
	}
	
	/**
	 * Shows the results for a submitted keyword. A null keyword leaves the last stored keyword in
	 * place. On first use the results fragment is added, and afterwards it receives the keyword
	 * through submitSearch.
	 */
	@Override
	public final void onResult(String keyword) {
		if (keyword != null) {
			AppState.lastSearchKeyword = keyword;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!searchListFragment.isAdded()) {
			transaction.add(R.id.frame_content, searchListFragment);
			transaction.hide(searchFragment);
			transaction.show(searchListFragment);
			transaction.commit();
		} else {
			searchListFragment.submitSearch(keyword);
			transaction.hide(searchFragment);
			transaction.show(searchListFragment);
			transaction.commit();
		}
		
		// After the first search, the first tab returns to the results instead of the empty form.
		if (homeFragment == searchFragment) {
			homeFragment = searchListFragment;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard that was opened for the search box.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Goes back from the results to the search form. The old query is cleared if the form already
	 * exists, and the form becomes the first tab's target again.
	 */
	@Override
	public final void onRetry() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!searchFragment.isAdded()) {
			transaction.add(R.id.frame_content, searchFragment);
			transaction.hide(searchListFragment);
			transaction.show(searchFragment);
			transaction.commit();
		} else {
			searchFragment.clearSearch();
			transaction.hide(searchListFragment);
			transaction.show(searchFragment);
			transaction.commit();
		}
		
		if (homeFragment == searchListFragment) {
			homeFragment = searchFragment;
		}
	}
	
	/**
	 * Swaps personal info for the login form directly, without going through switchFragment.
	 */
	@Override
	public final void onLogout() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!loginFragment.isAdded()) {
			transaction.add(R.id.frame_content, loginFragment);
			transaction.hide(personInfoFragment);
			transaction.show(loginFragment);
			transaction.commit();
		} else {
			transaction.hide(personInfoFragment);
			transaction.show(loginFragment);
			transaction.commit();
		}
	}
	
	/**
	 * Swaps the login form for personal info. If personal info was added before, its uploads and
	 * collects are reloaded after the swap.
	 */
	@Override
	public final void onLoginSuccess() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!personInfoFragment.isAdded()) {
			transaction.add(R.id.frame_content, personInfoFragment);
			transaction.hide(loginFragment);
			transaction.show(personInfoFragment);
			transaction.commit();
		} else {
			transaction.hide(loginFragment);
			transaction.show(personInfoFragment);
			transaction.commit();
			personInfoFragment.refreshUploads();
			personInfoFragment.refreshCollects();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_at: {
			selectAtTab();
			break;
		}

		case R.id.layout_space: {
			
			// Posting needs a login, so logged-out users get a confirmation dialog handled by
			// LogoutConfirmListener.
			if (AppState.sessionId.equals("")) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(this, 3);
				confirmDialog.setTitleText("发帖需要先登录!").setMessageText("是否登录?").setCancelText("取消").setConfirmText("登录").showCancelButton(true).setConfirmClickListener(new LogoutConfirmListener(this, confirmDialog));
				confirmDialog.show();
			} else {
				switchFragment(uploadFragment);
				atTab.setSelected(false);
				atIcon.setSelected(false);
				spaceTab.setSelected(true);
				spaceIcon.setSelected(true);
				authTab.setSelected(false);
				authIcon.setSelected(false);
			}

			break;
		}

		case R.id.layout_auth: {

			selectAuthTab();
			break;

		}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press opens a two-second window: a toast, a delayed message that
			// closes it, and a jump to the first tab when another fragment is showing. Presses at
			// 0 s and 1.5 s exit. Presses at 0 s and 2.5 s only open a new window.
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(getApplicationContext(), "再按一次后退键退出应用",
						Toast.LENGTH_SHORT).show();
				
				handler.sendEmptyMessageDelayed(0, 2000);
			
				if (currentFragment != searchFragment) {
					selectAtTab();
				} 
			} else {
				finish();
			}
		} else {
			// Other keys keep their default handling, while back is always consumed here.
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
