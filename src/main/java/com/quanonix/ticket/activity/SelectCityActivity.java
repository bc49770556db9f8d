/*
 * Shows the cities string-array resource as a list; tapping a row stores that city through
 * SharedPreferencesService and closes the page, and MainActivity's onResume then sees the changed
 * city and reloads the activities.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.whhy.R;

/**
 * Lists the cities; the one tapped is stored as the current city.
 */
public class SelectCityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initHeader("选择城市");
		// Final so the click listener can map the tapped position back to the same array the
		// adapter shows.
		final String[] cities = getResources().getStringArray(R.array.cities);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferencesService.setLocal(SelectCityActivity.this, cities[position]);
				finish();
			}
		});
	}
}
