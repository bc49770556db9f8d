/*
 * Checks the share menu popup shown over a UserLoginActivity. It covers which entries appear for
 * the app feature setting and that each menu button closes the menu. The two weibo entries must
 * open WeiboPlayActivity only when an image URL is given. The weixin entry must swap the menu for
 * a chooser popup that toasts when weixin is missing. Tests read the helper's view and popup
 * fields directly, and show() keeps the host activity so started intents can be read from it.
 */
package com.quanonix.ticket.helper.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.activity.UserLoginActivity;
import com.quanonix.ticket.activity.WeiboPlayActivity;
import com.quanonix.ticket.common.AppEnum;
import com.quanonix.ticket.whhy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SharePopupTest extends ServerTestBase {
	private UserLoginActivity activity;

	/**
	 * Sets up a new activity on each call, so intents started from an earlier popup are not seen
	 * by the next check.
	 */
	private SharePopup show(String imageUrl) {
		activity = Robolectric.setupActivity(UserLoginActivity.class);
		SharePopup share = new SharePopup(activity, imageUrl, "content");
		share.showPopup();
		return share;
	}

	/**
	 * Finds the chooser as the latest popup window the application shadow recorded, not through a
	 * field of SharePopup.
	 */
	private PopupWindow chooser(SharePopup share) {
		share.view.findViewById(R.id.share_menu_weixin).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void menuShowsWeixinOnlyForGenericAndButtonsClose() {
		SharePopup share = show("a.jpg");
		assertTrue(share.popup.isShowing());
		assertEquals(View.VISIBLE, share.view.findViewById(R.id.share_menu_weixin).getVisibility());
		share.view.findViewById(R.id.share_menu_message).performClick();
		assertFalse(share.popup.isShowing());
		// Showing the same popup again re-reads the static flag, which hides the weixin entry;
		// finally puts generic back for later code.
		AppConfig.appFeature = AppEnum.AppFeature.regional;
		try {
			share.showPopup();
			assertEquals(View.GONE, share.view.findViewById(R.id.share_menu_weixin).getVisibility());
		} finally {
			AppConfig.appFeature = AppEnum.AppFeature.generic;
		}
		share.view.findViewById(R.id.share_menu_cancel).performClick();
		assertFalse(share.popup.isShowing());
	}

	@Test
	public void weiboOpensPlayPageOnlyWithImage() {
		int[] ids = {R.id.share_menu_sina, R.id.share_menu_tencent};
		String[] flags = {"SinaWeibo", "TencentWeibo"};
		for (int i = 0; i < ids.length; i++) {
			// The space in the URL is expected back as %20, and the content text wrapped in #
			// signs.
			SharePopup share = show("http://h/a b.jpg");
			share.view.findViewById(ids[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(WeiboPlayActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(flags[i], next.getStringExtra("flag"));
			assertEquals("http://h/a%20b.jpg", next.getStringExtra("imageUrl"));
			assertEquals("#content#", next.getStringExtra("shareMessage"));
			assertFalse(share.popup.isShowing());
		}
		// With a null image URL, the sina entry starts nothing.
		show(null).view.findViewById(R.id.share_menu_sina).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void weixinChooserReplacesMenuAndTellsWhenNotInstalled() {
		SharePopup share = show("a.jpg");
		PopupWindow chooser = chooser(share);
		assertTrue(chooser.isShowing());
		assertFalse(share.popup.isShowing());
		// Cancelling the chooser shows the original menu again instead of closing both popups.
		chooser.getContentView().findViewById(R.id.cancle).performClick();
		assertTrue(share.popup.isShowing());
		assertFalse(chooser.isShowing());
		for (int id : new int[] {R.id.shareToFriend, R.id.shareToFriends}) {
			// Resetting toasts each round makes the assertion see this click's toast, not the one
			// left by the previous entry.
			ShadowToast.reset();
			chooser = chooser(share);
			chooser.getContentView().findViewById(id).performClick();
			assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
			assertFalse(chooser.isShowing());
		}
	}
}
