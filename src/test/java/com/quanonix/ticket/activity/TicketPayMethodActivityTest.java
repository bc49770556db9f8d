/*
 * Runs the ticket payment screen against the stub server. start loads the cinema config the same
 * way the cinema list does, builds a show, seat lock, section and order number as extras, and
 * launches the screen, settling unless the order number is LOCKING. Tests then act through pay(),
 * dialogs and the screen's PayManager helper, and check the screen along with the stub's lock,
 * order, card and payment tables. The fields seats and loggedIn are read by start, so a test
 * changes them before calling it; activity always holds the screen from the latest start.
 */
package com.quanonix.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.SessionManager;
import com.alipay.sdk.app.PayTask;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.order.PayManager;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Through;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.whhy.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TicketPayMethodActivityTest extends ServerTestBase {
	/**
	 * The screen from the most recent start(); the helpers below all act on it.
	 */
	private TicketPayMethodActivity activity;
	/**
	 * Two seats in row 5 by default. start puts this list into the seat lock, so reassigning it
	 * before start changes how many tickets must be chosen.
	 */
	private List<Seat> seats = Arrays.asList(seat("5", "7"), seat("5", "8"));
	/**
	 * When false, start launches without a user so the screen has to ask for a login.
	 */
	private boolean loggedIn = true;

	private static Seat seat(String row, String col) {
		Seat seat = new Seat();
		seat.setRowId(row);
		seat.setColumnId(col);
		return seat;
	}

	/** Opens the payment screen of the seats (two unless a test sets them) at a cinema, its config loaded as the cinema list loads it, logged in unless a test says not. */
	private TicketPayMethodActivity start(String cinemaId, String orderNo) throws Exception {
		// Logs in only when no user is set, so a user a test logged in beforehand is kept.
		if (loggedIn && SessionManager.getLoginUser() == null) {
			login();
		}
		Cinema cinema = new Cinema();
		cinema.setId(cinemaId);
		// The link id is "100" plus the id, so cinema 1 maps to link 1001 as in the card tests.
		cinema.setLinkId("100" + cinemaId);
		cinema.setName("影城" + cinemaId);
		// The config is loaded through Global with the shared callback and settled first, so it is
		// in place before the activity reads it during setup.
		Global.sharedGlobal(RuntimeEnvironment.getApplication()).loadCinemaConfig(cinema, callback);
		settle();
		Show show = new Show();
		show.setFilm(new Film());
		show.getFilm().setId("F1");
		show.getFilm().setName("流浪地球3");
		show.setHallId("H1");
		show.setShowSeqNo("S100");
		show.setDate("2026-12-20");
		show.setTime("19:30");
		show.setThrough(new Through());
		SeatLock lock = new SeatLock();
		lock.setSeatList(seats);
		Section section = new Section();
		section.setSectionId("01");
		Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("cinemaObject", cinema)
				.putExtra("showObject", show).putExtra("lockSeats", lock).putExtra("selectSection", section);
		activity = Robolectric.buildActivity(TicketPayMethodActivity.class, intent).setup().get();
		// The LOCKING order is left unsettled, so its seat lock is still pending when the test
		// presses pay.
		if (!"LOCKING".equals(orderNo)) {
			settle();
		}
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsOrderLocksSeatsAndPicksMemberCard() throws Exception {
		// Two seats give two lock rows and the label "5排7号;5排8号;". The card ending 5678 is
		// preselected, three ticket types are listed, and the total reads 60.00 with a 4.00 fee.
		start("1", "O1");
		assertEquals("流浪地球3", text(R.id.atpm_film_name));
		assertEquals("2026-12-20 19:30", text(R.id.atpm_show_datetime));
		assertEquals("5排7号;5排8号;", text(R.id.atpm_seats));
		assertTrue(text(R.id.atpm_tips).startsWith("购票须知：\n"));
		assertTrue(text(R.id.atpm_remaining_time).startsWith("剩余支付时间"));
		assertEquals(2, server.table("lock").size());
		assertEquals("会员卡购票-尾号为5678", text(R.id.atpm_buy_ticket_method));
		ListView list = (ListView) activity.findViewById(R.id.atpm_ticket_type_LV);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("￥60.00(手续费:￥4.00)", text(R.id.atpm_total_money));
	}

	private void pay() {
		activity.findViewById(R.id.atpm_ensure_pay).performClick();
		settle();
	}

	private Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		settle();
	}

	/** Clicks the button of the showing dialog with this message. */
	private void alertClick(String message, int which) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				((AlertDialog) dialog).getButton(which).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no dialog: " + message);
	}

	/**
	 * Each call pops one started intent, so consecutive calls return successive launches.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loggedOutUserLogsInThenSeatsLockForThem() throws Exception {
		// Without a user the screen starts the login page and locks nothing. After the test logs
		// in and returns RESULT_OK, the lock is taken under user test, and a later cash order is
		// placed under that user too.
		loggedIn = false;
		start("1", "O16");
		Intent login = nextStarted();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, server.table("lock").size());
		login();
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
		settle();
		assertEquals("test", server.table("lock").get(0).get("phoneUserName"));
		assertEquals("会员卡购票-尾号为5678", text(R.id.atpm_buy_ticket_method));
		choose(type("CASH", "订票"));
		((TextView) activity.findViewById(R.id.atpm_phone_number)).setText("13800000000");
		pay();
		assertEquals("test", server.table("order").get(0).get("phoneUserName"));
	}

	@Test
	public void seatLockStatesGuardPayment() throws Exception {
		String url = com.quanonix.ticket.Configure.getServiceUrl();
		// User lisi locks seat 5:8 of the same show first, so this screen's lock fails. Answering
		// the alert closes the screen with RESULT_OK.
		com.quanonix.ticket.service.CinemaService.phoneLockSeat("lisi", "OTHER", 1, "1", "1001", "H1", "01", "F1",
				"S100", "2026-12-20", "19:30", "5:8");
		start("1", "O2");
		alertClick("座位锁定失败,座位已被锁定，请返回重新选座", Dialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// With the lock still pending, pay only toasts that locking is in progress.
		start("1", "LOCKING");
		pay();
		assertEquals("服务器正在努力锁位中...", ShadowToast.getTextOfLatestToast());
		// The lock table is cleared, and the service URL points at port 1 with no stub only while
		// the screen starts, so its first lock fails. The URL is restored before pay, so the retry
		// offered then succeeds and leaves two lock rows.
		server.table("lock").clear();
		com.quanonix.ticket.Configure.setServiceUrl("http://localhost:1/");
		start("1", "O3");
		com.quanonix.ticket.Configure.setServiceUrl(url);
		pay();
		alertClick("座位锁定失败...要重试吗亲？", Dialog.BUTTON_POSITIVE);
		assertEquals(2, server.table("lock").size());
	}

	@Test
	public void memberCardPaymentPlacesOrder() throws Exception {
		start("1", "O4");
		// Pay opens the password dialog; after the password, the confirm dialog shows balance
		// 500.00. Confirming debits the 60.00 total (500.00 - 60.00 = 440.00), opens the done
		// page, records the order number in the "tickets" preferences and finishes the screen.
		pay();
		Dialog input = latestDialog();
		((TextView) input.findViewById(R.id.impl_password)).setText("123456");
		click(input, R.id.impl_ensure);
		Dialog confirm = latestDialog();
		assertEquals("￥500.00", ((TextView) confirm.findViewById(R.id.cicl_card_balance)).getText().toString());
		click(confirm, R.id.cicl_ensure);
		assertEquals("440.00", server.table("card").get(0).get("balance"));
		assertEquals(AccomplishPayActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("tickets", 0).contains(server.table("order").get(0).get("orderNo")));
		assertTrue(activity.isFinishing());
	}

	private PayManager helper() {
		return activity.getHelper();
	}

	/**
	 * Adapter items of the ticket type list are Ticket objects in display order.
	 */
	private Ticket ticket(int position) {
		return (Ticket) ((ListView) activity.findViewById(R.id.atpm_ticket_type_LV)).getAdapter().getItem(position);
	}

	private BookingType type(String payment, String booking) {
		BookingType type = new BookingType();
		type.setPaymentMethod(payment);
		type.setBookingMethod(booking);
		return type;
	}

	/** Switches the buy method as the picker's answer does. */
	private void choose(BookingType type) {
		helper().setBookingType(type);
		helper().setCardRelation(null);
		helper().updateBuyMethod();
		settle();
	}

	@Test
	public void userWithoutCardFallsBackToOtherMethod() throws Exception {
		// lisi is logged in before start, so start keeps this user. Without a member card the
		// screen falls back to Alipay, and the stub's user-card reply is kept in SessionManager.
		SessionManager.setLoginUser(UserService.phoneUserLogin("lisi", "654321"));
		start("1", "O5");
		assertEquals("支付宝安全购票", text(R.id.atpm_buy_ticket_method));
		assertEquals("51650", SessionManager.getUsercards().getResult());
	}

	@Test
	public void ticketCountButtonsUpdateTotal() throws Exception {
		start("1", "O6");
		ListView list = (ListView) activity.findViewById(R.id.atpm_ticket_type_LV);
		// getView with a null convert view builds a fresh row bound to the same item. Its minus
		// button changes that item's count.
		View student = list.getAdapter().getView(1, null, list);
		student.findViewById(R.id.ticketTypeMinus).performClick();
		settle();
		// Dropping one type-1 ticket takes 60 to 32, so that type costs 28. One seat is now
		// unassigned, and pay is refused with the count alert.
		assertEquals("￥32.00(手续费:￥4.00)", text(R.id.atpm_total_money));
		pay();
		alertClick("请你正确选择电影票数量！", Dialog.BUTTON_POSITIVE);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ticketTypePlus).performClick();
		settle();
		assertEquals(1, (int) ticket(0).getSelectNum());
		// Adding one type-0 ticket takes 32 to 67, so that type costs 35. The fee stays 4.00.
		assertEquals("￥67.00(手续费:￥4.00)", text(R.id.atpm_total_money));
	}

	@Test
	public void buyMethodPickerChangesMethodOrKeepsIt() throws Exception {
		start("1", "O7");
		activity.findViewById(R.id.atpm_buy_ticket_method_layout).performClick();
		Intent request = nextStarted();
		// The picker is built from the very intent the screen started. Backing out returns a
		// result that keeps the member card method. Clicking the row at position 6 returns Alipay,
		// which also sets the second ticket type's price to 30.
		SelectBuyMethodActivityEx picker = Robolectric.buildActivity(SelectBuyMethodActivityEx.class, request).setup().get();
		picker.onBackPressed();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		settle();
		assertEquals("会员卡购票-尾号为5678", text(R.id.atpm_buy_ticket_method));
		picker = Robolectric.buildActivity(SelectBuyMethodActivityEx.class, request).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.list);
		rows.performItemClick(null, 6, 0);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		settle();
		assertEquals("支付宝安全购票", text(R.id.atpm_buy_ticket_method));
		assertEquals("30", ticket(1).getPrice());
	}

	/** Fee strings per fee type: X splits the fee, T charges it per seat, others charge nothing. */
	@Test
	public void feeListFollowsFeeType() throws Exception {
		// Cinemas 1 to 3 hold different fee types in the stub. With the default two seats,
		// setOrderObject joins the per-seat fees with |, giving 2|2, 1.0|2.0 and 0|0.
		String[][] cases = { { "1", "2|2" }, { "2", "1.0|2.0" }, { "3", "0|0" } };
		for (String[] c : cases) {
			start(c[0], "FEE" + c[0]);
			helper().setOrderObject();
			assertEquals(c[1], helper().getOrderObject().getFeeList());
		}
	}

	/**
	 * Selectable counts: seats full, the discount cap and a type's own maximum; auto-selection fills
	 * discounts first and gives the seats left to the plain type.
	 */
	@Test
	public void selectableCountsFollowLimits() throws Exception {
		seats = Arrays.asList(seat("3", "4"), seat("3", "5"), seat("3", "6"));
		// Three seats and no caps: auto-selection puts two seats on type 1 and one on type 0.
		start("1", "O8A");
		assertEquals(1, (int) ticket(0).getSelectNum());
		assertEquals(2, (int) ticket(1).getSelectNum());
		seats = Arrays.asList(seat("5", "7"), seat("5", "8"));
		// Caps of 1 on discounted tickets in the section and on type 0 split the two seats one and
		// one.
		server.table("section").get(0).put("maxDisTkts", "1");
		server.table("ticket").get(0).put("maxTkts", "1");
		start("1", "O8");
		assertEquals(1, (int) ticket(0).getSelectNum());
		assertEquals(1, (int) ticket(1).getSelectNum());
		// -1 with the full-seats toast means type 2 can take nothing. It stays -1 after type 0 is
		// cleared. Once type 1 is cleared as well, types 1 and 0 each allow 1, bounded by the caps
		// set above.
		assertEquals(-1, helper().getSelectableNum(2));
		assertEquals("座位数已选满！", ShadowToast.getTextOfLatestToast());
		ticket(0).setSelectNum(0);
		assertEquals(-1, helper().getSelectableNum(2));
		ticket(1).setSelectNum(0);
		assertEquals(1, helper().getSelectableNum(1));
		assertEquals(1, helper().getSelectableNum(0));
	}

	@Test
	public void initialMethodPrefersMemberCardBuyThenBookingThenFirst() throws Exception {
		start("1", "O9");
		CinemaConfig config = Global.sharedGlobal(activity).getCinemaConfig();
		// initBuyMethod is called directly after the config's list is replaced. A member card 购票
		// entry wins wherever it sits, then member card 订票; otherwise the first entry's label
		// (here 现金订票) is used.
		config.setBookingTypeList(Arrays.asList(type("ALI", "购票"), type("MBC", "订票"), type("MBC", "购票")));
		assertEquals("会员卡购票-", helper().initBuyMethod());
		config.setBookingTypeList(Arrays.asList(type("ALI", "购票"), type("MBC", "订票")));
		assertEquals("会员卡订票-", helper().initBuyMethod());
		config.setBookingTypeList(Arrays.asList(type("CASH", "订票"), type("ALI", "购票")));
		assertEquals("现金订票", helper().initBuyMethod());
	}

	/** The confirm dialog's balance and price: money, a count card's 次, policy 5's points; short balance offers recharge. */
	@Test
	public void cardConfirmShowsBalanceRules() throws Exception {
		start("1", "O10");
		// A 10.00 balance is below the 60.00 total, so the confirm dialog offers recharge.
		// Returning from recharge with the success flag brings a confirm dialog back, still
		// showing 10.00.
		server.table("card").get(0).put("balance", "10.00");
		pay();
		((TextView) latestDialog().findViewById(R.id.impl_password)).setText("123456");
		click(latestDialog(), R.id.impl_ensure);
		assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.cicl_recharge).getVisibility());
		click(latestDialog(), R.id.cicl_recharge);
		Intent recharge = nextStarted();
		assertEquals(MemberCardRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		shadowOf(activity).receiveResult(recharge, Activity.RESULT_OK, new Intent().putExtra("fromRechargeSuccess", true));
		settle();
		assertEquals("￥10.00", ((TextView) latestDialog().findViewById(R.id.cicl_card_balance)).getText().toString());
		// The helper is then pointed straight at the count card ...679 and the card ...680, and
		// their details are loaded. Each confirm dialog shows its own balance and price format,
		// and neither offers recharge.
		String[][] cases = { { "6100000012345679", "10次", "2次" }, { "6100000012345680", "≈100.00", "≈75.00" } };
		for (String[] c : cases) {
			CardRelation card = new CardRelation();
			card.setCardFacadeCd(c[0]);
			helper().setCardRelation(card);
			helper().setCardPassword("123456");
			helper().loadMemberCardDetail();
			settle();
			Dialog confirm = latestDialog();
			assertEquals(c[1], ((TextView) confirm.findViewById(R.id.cicl_card_balance)).getText().toString());
			assertEquals(c[2], ((TextView) confirm.findViewById(R.id.cicl_total_money)).getText().toString());
			assertEquals(View.GONE, confirm.findViewById(R.id.cicl_recharge).getVisibility());
		}
	}

	@Test
	public void alipayEndsUnpaidOrPaid() throws Exception {
		start("1", "O11");
		// PayTask reports unpaid by default, so the first pay toasts 支付未完成. The test switch makes
		// the second pay succeed, and finally resets it for later code. The done page gets the
		// second payment row's id.
		choose(type("ALI", "购票"));
		pay();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		PayTask.setPaidForTest(true);
		try {
			pay();
		} finally {
			PayTask.setPaidForTest(false);
		}
		Intent done = nextStarted();
		assertEquals(AccomplishPayActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(server.table("payment").get(1).get("paymentId"), done.getStringExtra("PaymentId"));
	}

	private void payWithVouchers(String first, String second) {
		pay();
		// The voucher page is built from the intent pay started; the first two children of its
		// layout are the voucher fields filled in below.
		SelectVoucherActivity vouchers = Robolectric.buildActivity(SelectVoucherActivity.class, nextStarted()).setup().get();
		LinearLayout fields = (LinearLayout) vouchers.findViewById(R.id.voucherLay);
		((TextView) fields.getChildAt(0)).setText(first);
		((TextView) fields.getChildAt(1)).setText(second);
		vouchers.findViewById(R.id.voucherEnsure).performClick();
		settle();
	}

	/** A blank voucher field is refused and leaves no order; the same order then pays with both. */
	@Test
	public void voucherPaymentTakesNumbersPerTicket() throws Exception {
		start("1", "O12");
		choose(type("VOU", "购票"));
		// A blank second voucher is refused with a toast, and no order row is written.
		payWithVouchers("V0003", "");
		assertEquals("券号无效或已使用", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("order").isEmpty());
		// The same screen then pays with both numbers, stored in field order joined by |.
		payWithVouchers("V0003", "V0002");
		assertEquals("V0003|V0002", server.table("order").get(0).get("voucherNumList"));
		assertEquals(AccomplishPayActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void cashPaymentNeedsPhoneNumber() throws Exception {
		start("1", "O13");
		// With cash booking an empty phone field blocks the order. Once a number is typed, the
		// order row carries it and the done page opens.
		choose(type("CASH", "订票"));
		pay();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.table("order").size());
		((TextView) activity.findViewById(R.id.atpm_phone_number)).setText("13800000000");
		pay();
		assertEquals("13800000000", server.table("order").get(0).get("phoneNumber"));
		assertEquals(AccomplishPayActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void userCenterBackAndPayResult() throws Exception {
		start("1", "O14");
		activity.findViewById(R.id.headerRight).performClick();
		Intent center = nextStarted();
		assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
		// The method is switched to Alipay first, so the member card label seen after the user
		// center returns with pay_result success shows the method was reset. The header back
		// button then finishes the screen with RESULT_OK.
		choose(type("ALI", "购票"));
		shadowOf(activity).receiveResult(center, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		settle();
		assertEquals("会员卡购票-尾号为5678", text(R.id.atpm_buy_ticket_method));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.headerBack).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void countdownEndClosesScreen() throws Exception {
		start("1", "O15");
		// Advancing the main looper 901 seconds runs the payment countdown out. The timer reads
		// 支付超时, a toast asks the user to pick seats again, and the screen finishes.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(901));
		assertEquals("支付超时", text(R.id.atpm_remaining_time));
		assertEquals("支付超时，请重新选座", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
