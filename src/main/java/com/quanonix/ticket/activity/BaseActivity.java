package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quanonix.ticket.whhy.R;

public class BaseActivity extends FragmentActivity {
	private String pageTitle;

	public BaseActivity() {
	}

	/**
	 * A plain page: only the header with this title and a back button.
	 */
	protected BaseActivity(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (pageTitle != null) {
			setContentView(R.layout.activity_page);
			initHeader(pageTitle);
		}
	}

	/**
	 * Sets the header's title; its back button closes the page.
	 */
	protected void initHeader(String title) {
		((TextView) findViewById(R.id.headerName)).setText(title);
		findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
