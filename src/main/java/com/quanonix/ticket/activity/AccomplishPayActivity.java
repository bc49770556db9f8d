package com.quanonix.ticket.activity;

/**
 * Shown once an order is placed or paid.
 */
public class AccomplishPayActivity extends BaseActivity {
	public AccomplishPayActivity() {
		super("支付完成");
	}
}
