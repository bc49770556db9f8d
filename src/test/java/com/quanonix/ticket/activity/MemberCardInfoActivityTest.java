/*
 * Launches the member card detail screen with card info fetched from the stub for link 1001, plus
 * the relation and a fromRechargeSuccess flag. The screen's key/value rows are read back as
 * "key=value" strings. Tests cover row order and balance formatting for three card numbers, the
 * flag-true launch, and the result both back paths return.
 */
package com.quanonix.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MemberCardInfoActivityTest extends ServerTestBase {

	/**
	 * No login is done here. The info extra is fetched from the stub just before launch, so table
	 * edits made earlier already appear in it.
	 */
	private MemberCardInfoActivity start(String no, boolean fromRechargeSuccess) throws Exception {
		CardRelation relation = new CardRelation();
		relation.setCinemaLinkId("1001");
		relation.setCardFacadeCd(no);
		relation.setCardPass("123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCardInfoActivity.class)
				.putExtra("MemberCardInfo", MemberService.getMemberCardInfo("1001", no, "123456",
						AndroidUtil.introspectBean(MemberCardInfo.class)))
				.putExtra("CardRelation", relation).putExtra("fromRechargeSuccess", fromRechargeSuccess);
		MemberCardInfoActivity activity = Robolectric.buildActivity(MemberCardInfoActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Children without a cardInfoKey view are skipped. Each kept row becomes key, "=", value; for
	 * example 会员卡号=6100000012345678.
	 */
	private List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<String>();
		ViewGroup lay = (ViewGroup) activity.findViewById(R.id.cardInfoLay);
		for (int i = 0; i < lay.getChildCount(); i++) {
			TextView key = (TextView) lay.getChildAt(i).findViewById(R.id.cardInfoKey);
			if (key != null) {
				rows.add(key.getText() + "=" + ((TextView) lay.getChildAt(i).findViewById(R.id.cardInfoValue)).getText());
			}
		}
		return rows;
	}

	/**
	 * Both back paths must set RESULT_OK, return the card under cardInfo with the expected
	 * balance, reset fromRechargeSuccess to false and finish, even when the screen opened with the
	 * flag true.
	 */
	private void assertResult(Activity activity, String balance) {
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(balance, ((MemberCardInfo) result.getSerializableExtra("cardInfo")).getBalance());
		assertEquals(false, result.getSerializableExtra("fromRechargeSuccess"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowsFollowShowOrderAndBalanceRules() throws Exception {
		// Card ...678 lists its number first and its level second, with balance 500.00 and points
		// 1200.00. Card ...679 has no balance row but is marked as a count card. Card ...680 shows
		// its balance with a 点 suffix.
		List<String> normal = rows(start("6100000012345678", false));
		assertEquals("会员卡号=6100000012345678", normal.get(0));
		assertEquals("会员卡等级=金卡", normal.get(1));
		assertTrue(normal.contains("可用余额=500.00"));
		assertTrue(normal.contains("累积积分=1200.00"));
		List<String> count = rows(start("6100000012345679", false));
		assertFalse(count.toString().contains("可用余额"));
		assertTrue(count.contains("是否次数卡=是"));
		assertTrue(rows(start("6100000012345680", false)).contains("可用余额=100.00点"));
	}

	@Test
	public void rechargeSuccessRefetchesCard() throws Exception {
		// The balance in the first card row is raised to 800.00 before launch. With the flag true
		// the new balance shows, and the row count matches a flag-false launch, so the flag adds
		// or drops no rows.
		server.table("card").get(0).put("balance", "800.00");
		List<String> rows = rows(start("6100000012345678", true));
		assertTrue(rows.contains("可用余额=800.00"));
		assertEquals(rows(start("6100000012345678", false)).size(), rows.size());
	}

	@Test
	public void backReturnsCardAndFlag() throws Exception {
		MemberCardInfoActivity activity = start("6100000012345678", false);
		// The header back button and onBackPressed must give the same result shape, each carrying
		// the balance the screen was opened with.
		activity.findViewById(R.id.headerBack).performClick();
		assertResult(activity, "500.00");
		server.table("card").get(0).put("balance", "800.00");
		activity = start("6100000012345678", true);
		activity.onBackPressed();
		assertResult(activity, "800.00");
	}
}
