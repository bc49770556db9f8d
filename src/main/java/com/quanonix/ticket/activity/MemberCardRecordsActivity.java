package com.quanonix.ticket.activity;

/**
 * The card's points and recharge records, opened from the card centre.
 */
public class MemberCardRecordsActivity extends BaseActivity {
	public MemberCardRecordsActivity() {
		super("积分与充值记录");
	}
}
