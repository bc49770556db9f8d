/*
 * Tests the point-of-sale goods order helpers against the test server. The Alipay helper's
 * placeOrder is run once with PayTask answering unpaid and once paid. The member-card helper is
 * taken through its card list, card detail, Mempay and submit steps, and through the refusals
 * submit gives until each requirement is met. Goods go in as pipe-separated id, count and price
 * lists that pair up by position. Results are read by index from done, in the order the calls
 * complete, and from the server's payment, hold and card tables.
 */
package com.quanonix.ticket.helper.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.activity.UserLoginActivity;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.model.UserCards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PosOrderHelperTest extends ServerTestBase {
	private static final String CARD = "6100000012345678";

	/**
	 * UserLoginActivity serves only as a host Activity for the helpers and their toasts.
	 */
	private Activity activity() {
		return Robolectric.setupActivity(UserLoginActivity.class);
	}

	private Cinema cinema() {
		Cinema cinema = new Cinema();
		cinema.setName("武汉光谷影城");
		cinema.setLinkId("1001");
		return cinema;
	}

	private Goods goods() {
		Goods goods = new Goods();
		goods.setCinemaId("1");
		goods.setCinemaLinkId("1001");
		return goods;
	}

	@Test
	public void aliPlaceOrderStoresPaymentAndReportsPaidOnly() throws Exception {
		login();
		final List<Integer> messages = new ArrayList<Integer>();
		// The handler records each message's what code on the main looper, so the test can see
		// which outcomes were reported.
		AliPosOrderHelper helper = new AliPosOrderHelper(activity(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
		helper.setCinemaObject(cinema());
		helper.setBuyGoods(goods());
		// Two goods priced 20 and 8 add up to the 28.00 total.
		helper.setGoodsIdList("G01|G02");
		helper.setGoodsCountList("1|1");
		helper.setGoodsPriceList("20|8");
		helper.setTotalMoney("28.00");
		// With PayTask answering 6001, the helper toasts that payment is not complete, yet a
		// payment row already exists as UNPAID with operation FIX_POS_CASH_HOLD. The record is
		// therefore written before paying.
		helper.placeOrder(null);
		settle();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		Map<String, String> payment = server.table("payment").get(0);
		assertEquals("FIX_POS_CASH_HOLD", payment.get("operation"));
		assertEquals("UNPAID", payment.get("status"));
		assertEquals("G01|G02", payment.get("goodsIdList"));
		assertTrue(messages.isEmpty());
		// The flag is static, so finally resets it; otherwise a failure here would leave every
		// later PayTask answering paid.
		PayTask.setPaidForTest(true);
		try {
			helper.placeOrder(null);
			settle();
		} finally {
			PayTask.setPaidForTest(false);
		}
		// Only the paid attempt reports, with 9000, the status PayTask returns when paid; that
		// attempt stored a second row at index 1, whose id the pay helper keeps.
		assertEquals(Collections.singletonList(9000), messages);
		assertEquals(server.table("payment").get(1).get("paymentId"), helper.getPayHelper().getPaymentId());
	}

	@Test
	public void memberCardPayHoldsGoodsAndLowersBalance() throws Exception {
		login();
		MemberCardPosOrderHelper helper = new MemberCardPosOrderHelper(activity());
		helper.setCinemaObject(cinema());
		helper.loadMemberCardList(callback);
		settle();
		helper.loadMemberCardDetail(CARD, "123456", callback);
		settle();
		helper.Mempay(callback);
		settle();
		// The done indexes follow call order: 0 holds the card list with four cards, 1 the card
		// detail and 2 the token from Mempay.
		assertEquals(4, ((UserCards) done.get(0)).getCardList().size());
		MemberCardInfo card = (MemberCardInfo) done.get(1);
		assertEquals(CARD, card.getCardFacadeCd());
		assertNotNull(((TokenObject) done.get(2)).getToken());
		helper.setMemberCard(card);
		helper.setPassword("123456");
		helper.setBuyGoods(goods());
		helper.setGoodsIdList("G01|G02");
		helper.setGoodsCountList("1|1");
		helper.setGoodsPriceList("20|8");
		helper.actionSubmitForMemPay(callback);
		settle();
		// Result "0" marks the hold as accepted. The balance drops by 28 to 472.00, matching the
		// 480.00 left after 20 in the other test, so it started at 500.00.
		assertEquals("0", ((GoodsHoldDetail) done.get(3)).getResult());
		assertEquals("472.00", server.table("card").get(0).get("balance"));
	}

	@Test
	public void memberCardSubmitRefusals() throws Exception {
		// getInstance is called with one activity and then another; the toast context checked
		// below shows the helper uses the latest activity passed.
		MemberCardPosOrderHelper.getInstance(activity());
		Activity second = activity();
		MemberCardPosOrderHelper helper = MemberCardPosOrderHelper.getInstance(second);
		// Before login, submit refuses with a toast asking to log in again, and needs no settle().
		helper.actionSubmitForMemPay(callback);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertSame(second, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
		login();
		// Logged in but before Mempay, submit fails with the toast about choosing the payment
		// method again.
		helper.actionSubmitForMemPay(callback);
		settle();
		assertTrue(ShadowToast.showedToast("获取信息失败，请重新选择支付方式"));
		// After Mempay, the next submit stops because no member card is set; its onCancelled runs
		// on the main looper, which onMain records.
		helper.Mempay(null);
		settle();
		final List<Boolean> onMain = new ArrayList<Boolean>();
		helper.actionSubmitForMemPay(new ServiceCallback() {
			@Override
			public void onPrevious() {
			}

			@Override
			public void onComplete(Object object) {
			}

			@Override
			public void onCancelled(Exception e) {
				onMain.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		settle();
		assertTrue(ShadowToast.showedToast("读取会员卡异常，请重新读取"));
		assertEquals(Collections.singletonList(true), onMain);
		// A card with only its face number set is enough to reach the password check; the wrong
		// password 000000 stores no hold.
		MemberCardInfo card = new MemberCardInfo();
		card.setCardFacadeCd(CARD);
		helper.setMemberCard(card);
		helper.setBuyGoods(goods());
		helper.setGoodsCountList("1");
		helper.setGoodsPriceList("20");
		helper.setPassword("000000");
		helper.actionSubmitForMemPay(callback);
		settle();
		assertEquals("会员卡密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("hold").isEmpty());
		// With the right password, one hold is stored and 20 is taken, leaving 480.00.
		helper.setPassword("123456");
		helper.actionSubmitForMemPay(callback);
		settle();
		assertEquals(1, server.table("hold").size());
		assertEquals("480.00", server.table("card").get(0).get("balance"));
	}
}
