package com.quanonix.ticket.activity;

/**
 * The card's orders, opened from the card centre.
 */
public class MemberCardOrdersActivity extends BaseActivity {
	public MemberCardOrdersActivity() {
		super("订单查询");
	}
}
