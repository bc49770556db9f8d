/*
 * Fills the login screen's name and password fields, clicks the login button and settles, then
 * checks the session user, the result code, and whether the screen finished.
 */
package com.quanonix.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.whhy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserLoginActivityTest extends ServerTestBase {

	/**
	 * Starts a fresh login screen for each call. settle() lets the login request and the screen's
	 * response to it complete before the caller asserts.
	 */
	private UserLoginActivity submit(String name, String pass) {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) activity.findViewById(R.id.loginName)).setText(name);
		((EditText) activity.findViewById(R.id.loginPass)).setText(pass);
		activity.findViewById(R.id.loginBt).performClick();
		settle();
		return activity;
	}

	@Test
	public void loginSetsUserAndFinishesOk() {
		// The name is given with spaces around it, yet the session user is test, so the screen
		// trims the name before logging in. Success sets RESULT_OK and finishes the screen.
		UserLoginActivity activity = submit(" test ", "123456");
		assertEquals("test", SessionManager.getLoginUser().getUserName());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordToastsAndStays() {
		// A wrong password toasts an error, leaves the session without a user and keeps the screen
		// open.
		UserLoginActivity activity = submit("test", "000000");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(SessionManager.getLoginUser());
		assertFalse(activity.isFinishing());
	}
}
