/*
 * Tests the registration helper against the server's user, verify and link tables. The cases are
 * registering, requesting a code for a phone number, checking it, linking a phone credential to a
 * new account and unlinking the logged-in user's weixin credential. createHelper gives each test a
 * fresh helper. A success adds one entry to done; a refusal only toasts, which the unchanged done
 * size confirms.
 */
package com.quanonix.ticket.helper.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.activity.UserLoginActivity;
import com.quanonix.ticket.model.complex.AdditionInfo;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.model.complex.UserCredential;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserRegisterHelperTest extends ServerTestBase {
	private static final String PHONE = "13900000009";
	private UserRegisterHelper helper;

	@Before
	public void createHelper() {
		helper = new UserRegisterHelper(Robolectric.setupActivity(UserLoginActivity.class));
	}

	/**
	 * Linear search by userName; it returns null when no row matches, so callers that chain get()
	 * need the user to exist.
	 */
	private Map<String, String> user(String name) {
		for (Map<String, String> u : server.table("user")) {
			if (name.equals(u.get("userName"))) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Returns the newest entry of done, which the next test compares with the verify row's
	 * requestId.
	 */
	private String requestVerify() {
		helper.callRequestVerify(PHONE, "key", callback);
		settle();
		return (String) done.get(done.size() - 1);
	}

	@Test
	public void registerAddsNewUserAndToastsRefusals() {
		helper.callRegister("wangwu", "111111", callback);
		settle();
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, done.size());
		assertEquals("111111", user("wangwu").get("password"));
		// Each row holds a name, a password and the expected reason: an existing name, a 21-letter
		// name and an empty password. The toast joins a fixed prefix and the reason with a
		// newline.
		String[][] refused = {{"test", "1", "用户已存在"}, {"abcdefghijklmnopqrstu", "1", "用户名过长！"},
				{"zhaoliu", "", "用户名或密码错误！"}};
		for (String[] r : refused) {
			helper.callRegister(r[0], r[1], callback);
			settle();
			assertEquals("注册失败,请重试！\n" + r[2], ShadowToast.getTextOfLatestToast());
		}
		// done stays at 1 and the table ends at 3 users, so refusals add no row and the table
		// started with two.
		assertEquals(1, done.size());
		assertEquals(3, server.table("user").size());
	}

	@Test
	public void requestVerifyHandsBackRequestIdAndSendsCode() {
		String requestId = requestVerify();
		assertEquals(server.table("verify").get(0).get("requestId"), requestId);
		assertNotNull(server.lastVerifyCode(PHONE));
	}

	@Test
	public void verifyAcceptsOnlyTheSentCode() {
		String requestId = requestVerify();
		// A wrong code toasts without touching done; only the code the server recorded for the
		// phone brings done to 2.
		helper.callVerify(requestId, "0", callback);
		settle();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, done.size());
		helper.callVerify(requestId, server.lastVerifyCode(PHONE), callback);
		settle();
		assertEquals(2, done.size());
	}

	@Test
	public void associateLinksRawCredentialToNewAccount() {
		// The phone number is the raw credential, and the new account comes from the password
		// credential and the addition info. The link row must tie PHONE and the number to the new
		// user's authId.
		helper.associate(new UserCredential(PHONE), UserCredentialType.PHONE, new PasswordCredential("wangwu", "111111"),
				UserCredentialType.AUTH_ID, new AdditionInfo("王五", "http://h/a.jpg", "男"), callback);
		settle();
		Map<String, String> user = user("wangwu");
		assertEquals("王五", user.get("realName"));
		Map<String, String> link = server.table("link").get(0);
		assertEquals("PHONE", link.get("type"));
		assertEquals(PHONE, link.get("identifier"));
		assertEquals(user.get("authId"), link.get("authId"));
		assertEquals(1, done.size());
	}

	@Test
	public void dissociateRemovesLoggedInUsersLink() throws Exception {
		login();
		// The row uses authId A10001; the empty table afterwards shows dissociate matched it to
		// the logged-in user.
		Map<String, String> link = new HashMap<String, String>();
		link.put("type", "WEIXIN");
		link.put("identifier", "wx1");
		link.put("authId", "A10001");
		server.table("link").add(link);
		helper.callDissociate(UserCredentialType.WEIXIN, callback);
		settle();
		assertTrue(server.table("link").isEmpty());
		assertEquals(1, done.size());
	}
}
