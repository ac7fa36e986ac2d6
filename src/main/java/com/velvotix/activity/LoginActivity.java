/*
 * Reads a user name and password, checks them locally and hands them to LoginControl, whose reply
 * comes back through the shared handler. On success the parsed user is saved through prefs and the
 * screen closes. On failure the message is shown and the screen stays open.
 */
package com.velvotix.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.control.LoginControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Article;
import com.velvotix.util.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userNameInput;
	private EditText passwordInput;
	private Button loginButton;
	
	private LoginControl loginPresenter;
	
	private final String TAG = "LoginActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		
		userNameInput = (EditText) findViewById(R.id.userName);	
		passwordInput = (EditText) findViewById(R.id.passWord);
		
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		
		loginPresenter = new LoginControl(this, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.login:
			String userName = userNameInput.getText().toString().trim();
			String passWord = passwordInput.getText().toString().trim();

			// Returns the literal "Success" when the name passes. Any other string is the message
			// shown to the user.
			String checkResult = StringUtil.validateAccount(userName);

			if (checkResult.equals("Success")) {
				// The password only has to be non-empty after trimming.
				if (!"".equals(passWord)) {
					showLoading("正在登录...");
					// The loading dialog opened here is closed in handleMessage, whatever the
					// outcome.
					loginPresenter.login(userName, passWord);
				} else {
					Toast.makeText(LoginActivity.this, "密码不能为空.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, checkResult, Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 30030: {

			Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT)
					.show();

			// A null parse still shows success and finishes, but nothing is saved.
			Article user = JsonParser.parseUser(loginPresenter.lastResponse);
			if (user != null) {
				user.setImage(passwordInput.getText().toString().trim());
				prefs.saveUser(user);
			}
			finish();
			break;
		}

		case 30031: {

			Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		}
		
		// Runs after every message, including unhandled codes, so the dialog never outlives a
		// reply.
		dismissLoading();
	}
}
