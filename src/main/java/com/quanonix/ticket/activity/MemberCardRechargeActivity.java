package com.quanonix.ticket.activity;

/**
 * Card recharge, opened from the card centre and from a card payment short of balance.
 */
public class MemberCardRechargeActivity extends BaseActivity {
	public MemberCardRechargeActivity() {
		super("充值");
	}
}
