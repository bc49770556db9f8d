package com.quanonix.ticket.activity;

/**
 * The user centre, opened from the payment screen.
 */
public class UserCenterActivity extends BaseActivity {
	public UserCenterActivity() {
		super("用户中心");
	}
}
