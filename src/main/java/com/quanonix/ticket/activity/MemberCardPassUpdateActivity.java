package com.quanonix.ticket.activity;

/**
 * Card password change, opened from the card centre.
 */
public class MemberCardPassUpdateActivity extends BaseActivity {
	public MemberCardPassUpdateActivity() {
		super("密码修改");
	}
}
