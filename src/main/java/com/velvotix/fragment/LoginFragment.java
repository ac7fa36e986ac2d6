/*
 * Login form shown inside a tab. A tap on the login button checks the inputs, shows the loading
 * dialog and has LoginControl send the request, whose reply arrives in handleMessage. On 30030 the
 * user parsed from the control's last response is saved to preferences, the logged-in flag is set
 * and the login listener is told. On 30031 the message's text is shown.
 */
package com.velvotix.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.control.LoginControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Article;
import com.velvotix.state.AppState;
import com.velvotix.util.StringUtil;

/**
 * The "me" tab while logged out: the login form of LoginActivity, which on success hands over to
 * the person page.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private EditText userNameInput;
	private EditText passwordInput;
	private LoginControl loginControl;
	private LoginListener loginListener;

	public final void setLoginListener(LoginListener listener) {
		this.loginListener = listener;
	}

	/**
	 * The path is read only here, so changing it later does not reload a page already shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_user_login, container, false);
		userNameInput = (EditText) rootView.findViewById(R.id.userName);
		passwordInput = (EditText) rootView.findViewById(R.id.passWord);
		rootView.findViewById(R.id.login).setOnClickListener(this);
		loginControl = new LoginControl(getActivity(), handler);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		String userName = userNameInput.getText().toString().trim();
		String passWord = passwordInput.getText().toString().trim();
		// The name passes only when validateAccount returns exactly "Success"; any other result is
		// itself the message to show.
		String checkResult = StringUtil.validateAccount(userName);
		if (!checkResult.equals("Success")) {
			Toast.makeText(getActivity(), checkResult, Toast.LENGTH_SHORT).show();
		} else if ("".equals(passWord)) {
			Toast.makeText(getActivity(), "密码不能为空.", Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog("正在登录...");
			loginControl.login(userName, passWord);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs for every message, so the dialog opened in onClick closes however the request ends.
		hideLoadingDialog();
		if (msg.what == 30030) {
			Toast.makeText(getActivity(), "登录成功!", Toast.LENGTH_SHORT).show();
			Article user = JsonParser.parseUser(loginControl.lastResponse);
			// A null parse still marks the user logged in; only saving the user is skipped.
			if (user != null) {
				user.setImage(passwordInput.getText().toString().trim());
				prefs.saveUser(user);
			}
			AppState.loggedIn = true;
			// Cleared only after the lines above have read it.
			passwordInput.setText("");
			if (loginListener != null) {
				loginListener.onLoginSuccess();
			}
		} else if (msg.what == 30031) {
			Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
