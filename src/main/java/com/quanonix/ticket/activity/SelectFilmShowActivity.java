package com.quanonix.ticket.activity;

/**
 * The show picker of a cinema (extra "cinema"), opened from the cinema list.
 */
public class SelectFilmShowActivity extends BaseActivity {
	public SelectFilmShowActivity() {
		super("选择场次");
	}
}
