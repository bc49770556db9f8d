package com.quanonix.ticket.activity;

/**
 * Card information editing, opened from the card centre.
 */
public class MemberCardInfoUpdateActivity extends BaseActivity {
	public MemberCardInfoUpdateActivity() {
		super("信息修改");
	}
}
