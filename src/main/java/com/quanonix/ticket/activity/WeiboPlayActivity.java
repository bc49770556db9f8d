package com.quanonix.ticket.activity;

/**
 * Weibo sharing (extras flag, imageUrl, shareMessage), opened from the share menu.
 */
public class WeiboPlayActivity extends BaseActivity {
	public WeiboPlayActivity() {
		super("分享到微博");
	}
}
