/*
 * Drives the member card center screen against the per-test stub server. Each test logs the seed
 * user in, fetches the card's info through MemberService on the test thread, and launches the
 * activity with a CardRelation and that MemberCardInfo as extras, then settles. Helpers collect
 * the visible function entries from the two-level layout, match them to their labels by index,
 * click one by label and return the activity it started for a result. Tests cover the header and
 * code image, the entry set per cinema, the retry after a failed config load, the extras handed to
 * child pages, unbinding, and how child results feed later launches.
 */
package com.quanonix.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberCardCenterActivityTest extends ServerTestBase {

	/**
	 * Logs in first so the session has a user. The card password is set to "123456" both on the
	 * relation and in the fetch, so the info extra is the stub's current row for this link id and
	 * card number. That means server-table edits made before calling start already show up in it.
	 */
	private MemberCardCenterActivity start(String cinemaId, String linkId, String no) throws Exception {
		login();
		CardRelation relation = new CardRelation();
		relation.setCinemaId(cinemaId);
		relation.setCinemaLinkId(linkId);
		relation.setCinemaName("武汉光谷影城");
		relation.setCardFacadeCd(no);
		relation.setCardPass("123456");
		MemberCardInfo info = MemberService.getMemberCardInfo(linkId, no, "123456",
				AndroidUtil.introspectBean(MemberCardInfo.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCardCenterActivity.class)
				.putExtra("CardRelation", relation).putExtra("MemberCardInfo", info);
		// setup() runs create, start and resume. Work those steps hand to the overridden pool is
		// only finished by the settle() call that follows.
		MemberCardCenterActivity activity = Robolectric.buildActivity(MemberCardCenterActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Default card: cinema 1, link 1001, number ending 5678.
	 */
	private MemberCardCenterActivity start() throws Exception {
		return start("1", "1001", "6100000012345678");
	}

	/**
	 * Walks each row of the function layout and keeps only VISIBLE children, row by row and left
	 * to right. Hidden slots therefore never count, and this list lines up index for index with
	 * names().
	 */
	private List<View> entries(Activity activity) {
		List<View> entries = new ArrayList<View>();
		ViewGroup lay = (ViewGroup) activity.findViewById(R.id.memberCardCenterFuctionLay);
		for (int i = 0; i < lay.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) lay.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
					entries.add(row.getChildAt(j));
				}
			}
		}
		return entries;
	}

	/**
	 * Labels in the same order as entries(), read from each entry's functionViewName text.
	 */
	private List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (View entry : entries(activity)) {
			names.add(((TextView) entry.findViewById(R.id.functionViewName)).getText().toString());
		}
		return names;
	}

	/**
	 * Finds the entry through its label's index in names(); an unknown label gives index -1 and
	 * get throws. It then pops the next activity the screen started for a result.
	 */
	private IntentForResult open(Activity activity, String name) {
		entries(activity).get(names(activity).indexOf(name)).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Asserts that the latest alert dialog carries exactly this message before pressing its
	 * positive button. It then settles so the request the button starts (a retry or an unbind)
	 * completes before the next assertion.
	 */
	private void answerYes(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * Expects the image view to hold a BitmapDrawable; any other drawable type fails with
	 * ClassCastException.
	 */
	private Bitmap image(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.memberCardCenterImage)).getDrawable()).getBitmap();
	}

	@Test
	public void showsCardAndSwitchesCodes() throws Exception {
		MemberCardCenterActivity activity = start();
		assertEquals("武汉光谷影城", ((TextView) activity.findViewById(R.id.memberCardCenterName)).getText().toString());
		assertEquals("6100000012345678", ((TextView) activity.findViewById(R.id.memberCardCenterNum)).getText().toString());
		Bitmap qr = image(activity);
		// The first code shown is square and the dc button starts selected.
		assertEquals(qr.getWidth(), qr.getHeight());
		View dc = activity.findViewById(R.id.dc_bt);
		View bc = activity.findViewById(R.id.bc_bt);
		assertTrue(dc.isSelected());
		bc.performClick();
		assertTrue(bc.isSelected() && !dc.isSelected());
		// After switching to bc the bitmap is a different object; after switching back to dc it
		// equals the first one again.
		assertNotSame(qr, image(activity));
		dc.performClick();
		assertTrue(dc.isSelected() && !bc.isSelected());
		assertEquals(qr, image(activity));
	}

	@Test
	public void entriesFollowCinemaPermissions() throws Exception {
		// Cinema 1 lists six entries. Cinema 2 (link 1002, another card) lacks 信息修改 and 充值, so the
		// entry set differs per cinema.
		assertEquals(Arrays.asList("详情", "信息修改", "密码修改", "充值", "订单查询", "积分与充值记录"), names(start()));
		assertEquals(Arrays.asList("详情", "密码修改", "订单查询", "积分与充值记录"),
				names(start("2", "1002", "6200000022223333")));
	}

	@Test
	public void failedConfigOffersRetry() throws Exception {
		// Pointing the first config row at cinema id 99 leaves cinema 1 without a config: no
		// entries are built and the retry dialog appears. Restoring the id before answering yes
		// lets the retry fill in all six entries.
		server.table("config").get(0).put("cinemaId", "99");
		MemberCardCenterActivity activity = start();
		assertTrue(names(activity).isEmpty());
		server.table("config").get(0).put("cinemaId", "1");
		answerYes("获取影院配置出错，是否重试?");
		assertEquals(6, names(activity).size());
	}

	@Test
	public void entriesOpenPagesWithCardExtras() throws Exception {
		MemberCardCenterActivity activity = start();
		IntentForResult recharge = open(activity, "充值");
		// The recharge page is started for a result. The request code must be non-negative,
		// because Android delivers no result for a negative one.
		assertEquals(MemberCardRechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
		assertTrue(recharge.requestCode >= 0);
		assertEquals("6100000012345678",
				((MemberCardInfo) recharge.intent.getSerializableExtra("MemberCardInfo")).getCardFacadeCd());
		assertEquals("1001", ((CardRelation) recharge.intent.getSerializableExtra("CardRelation")).getCinemaLinkId());
		assertNotNull(recharge.intent.getSerializableExtra("CinemaConfig"));
		// The extra comes back as a boxed Boolean, so this compares it with Boolean.FALSE. The
		// extras also carry the card, the relation and the loaded cinema config.
		assertEquals(false, recharge.intent.getSerializableExtra("fromRechargeSuccess"));
		Intent pass = open(activity, "密码修改").intent;
		assertEquals(MemberCardPassUpdateActivity.class.getName(), pass.getComponent().getClassName());
		assertNotNull(pass.getSerializableExtra("MemberCardInfo"));
	}

	@Test
	public void unbindRefusedStaysThenConfirmedRemovesBinding() throws Exception {
		MemberCardCenterActivity activity = start();
		// The header's right button is labelled 解绑 and acts as the unbind control.
		View unbind = activity.findViewById(R.id.headerRight);
		assertEquals("解绑", ((TextView) unbind).getText().toString());
		// Taking the first binding row out of the stub makes the first unbind fail: the screen
		// toasts failure and stays open. Putting the same map back lets the second attempt
		// succeed. After that the row is gone, the success toast shows and the screen finishes.
		Map<String, String> binding = server.table("binding").remove(0);
		unbind.performClick();
		answerYes("确定解除绑定此会员卡？");
		assertEquals("会员卡解绑失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		server.table("binding").add(binding);
		unbind.performClick();
		answerYes("确定解除绑定此会员卡？");
		assertFalse(server.table("binding").contains(binding));
		assertEquals("会员卡解绑成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageResultsCarryRechargeFlagAndCard() throws Exception {
		MemberCardCenterActivity activity = start();
		// receiveResult pairs the result with the request that started this intent. A recharge
		// result carrying fromRechargeSuccess true is then passed on to the next detail page.
		shadowOf(activity).receiveResult(open(activity, "充值").intent, Activity.RESULT_OK,
				new Intent().putExtra("fromRechargeSuccess", true));
		Intent detail = open(activity, "详情").intent;
		assertEquals(true, detail.getSerializableExtra("fromRechargeSuccess"));
		MemberCardInfo card = (MemberCardInfo) detail.getSerializableExtra("MemberCardInfo");
		// The detail page's result replaces the card handed to later pages and clears the flag.
		// The 600.00 balance set here must reach the next detail launch with the flag false.
		card.setBalance("600.00");
		shadowOf(activity).receiveResult(detail, Activity.RESULT_OK,
				new Intent().putExtra("cardInfo", card).putExtra("fromRechargeSuccess", false));
		Intent next = open(activity, "详情").intent;
		assertEquals("600.00", ((MemberCardInfo) next.getSerializableExtra("MemberCardInfo")).getBalance());
		assertEquals(false, next.getSerializableExtra("fromRechargeSuccess"));
	}
}
