/*
 * Logged-in profile page. It shows the saved name and icon from preferences and a two-page pager
 * holding one upload list and one collect list, switched by two tab views. The owner calls
 * refreshUploads and refreshCollects to reload the child pages when they are attached. Logging out
 * clears AppState's session fields and every saved user key before telling the logout listener.
 */
package com.velvotix.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.state.AppState;
import com.velvotix.util.ImageLoader;

import java.util.ArrayList;

/**
 * The "me" tab while logged in: the user's name and icon, two pages (my uploads and my collects)
 * and log out.
 */
public class PersonInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Every preference key removed on logout; a user key not listed here survives it.
	 */
	private static final String[] USER_KEYS = { "cur_user_id", "cur_user_name", "cur_user_icon",
			"login_name", "login_psw" };
	private LogoutListener logoutListener;
	/**
	 * Created once with this fragment, so the same child instances back the pager each time the
	 * view is re-created.
	 */
	private final MyUploadFragment uploadFragment = new MyUploadFragment();
	private final MyCollectFragment collectFragment = new MyCollectFragment();
	private ViewPager pager;
	private TextView userName;
	private ImageView userIcon;

	public final void setLogoutListener(LogoutListener listener) {
		this.logoutListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_person_info, container, false);
		userName = (TextView) rootView.findViewById(R.id.person_name);
		userIcon = (ImageView) rootView.findViewById(R.id.person_icon);
		rootView.findViewById(R.id.person_logout).setOnClickListener(this);
		rootView.findViewById(R.id.tab_uploads).setOnClickListener(this);
		rootView.findViewById(R.id.tab_collects).setOnClickListener(this);

		ArrayList pages = new ArrayList();
		pages.add(uploadFragment);
		pages.add(collectFragment);
		pager = (ViewPager) rootView.findViewById(R.id.person_pager);
		// Page order is fixed, 0 uploads and 1 collects, matching the tab clicks below.
		pager.setAdapter(new PersonInfoPagerAdapter(this, getFragmentManager(), pages));
		showUser();
		return rootView;
	}

	private void showUser() {
		userName.setText(prefs.getString("cur_user_name", ""));
		String icon = prefs.getString("cur_user_icon", null);
		// Without a saved icon the default drawable is set directly, with no load.
		if (icon != null) {
			ImageLoader.displayImage(icon, userIcon, R.drawable.defalut_user_icon);
		} else {
			userIcon.setImageResource(R.drawable.defalut_user_icon);
		}
	}

	public final void refreshUploads() {
		showUser();
		// isAdded skips a child that is not attached, since its refresh uses views set in its
		// onCreateView.
		if (uploadFragment.isAdded()) {
			uploadFragment.refreshUploads();
		}
	}

	public final void refreshCollects() {
		if (collectFragment.isAdded()) {
			collectFragment.refreshCollects();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_uploads:
			pager.setCurrentItem(0);
			break;
		case R.id.tab_collects:
			pager.setCurrentItem(1);
			break;
		case R.id.person_logout:
			// The session is cleared before the listener runs, so whatever it shows next sees a
			// logged-out state.
			AppState.sessionId = "";
			AppState.loggedIn = false;
			for (String key : USER_KEYS) {
				prefs.removeKey(key);
			}
			if (logoutListener != null) {
				logoutListener.onLogout();
			}
			break;
		}
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
