/*
 * Reads a name and a password and logs in through UserService on a background task that shows a
 * progress message. Result code "0" stores the returned user in SessionManager and finishes with
 * RESULT_OK; any other code shows AppMessage's text for it, or the server's message, and leaves
 * the page open for another try.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

/**
 * Logs the phone user in; returns RESULT_OK once logged in.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText loginName;
	private EditText loginPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initHeader("登录");
		loginName = (EditText) findViewById(R.id.loginName);
		loginPass = (EditText) findViewById(R.id.loginPass);
		findViewById(R.id.loginBt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the name is trimmed; the password is sent exactly as typed, spaces included.
		final String name = loginName.getText().toString().trim();
		final String pass = loginPass.getText().toString();
		new AsyncProgressiveTask<Void, User>(this) {
			@Override
			protected User doInBackground(Void... params) throws Exception {
				// The text shown in the progress dialog while the login call runs.
				publishProgress("正在登录 . . .");
				return UserService.phoneUserLogin(name, pass);
			}

			@Override
			protected void onPostExecute(User user) {
				dismissProgressDialog();
				if ("0".equals(user.getResult())) {
					SessionManager.setLoginUser(user);
					setResult(RESULT_OK);
					finish();
				} else {
					AndroidUtil.showToast(UserLoginActivity.this,
							AppMessage.getAppMessage(user.getResult(), user.getMessage()));
				}
			}
		}.execute();
	}
}
