/*
 * Exercises the cinema list on MainActivity against the test server. It covers the list for the
 * stored city, the retry views for an empty city and for a failed request, and search filtering
 * with an item click into SelectFilmShowActivity. It also covers the error toast when the config
 * lookup is refused and the round trip through the city picker. start() sets the activity up and
 * settles before returning. Rows are read by asking the list adapter for a fresh view, not from
 * laid-out children.
 */
package com.quanonix.ticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.SelectCityActivity;
import com.quanonix.ticket.activity.SelectFilmShowActivity;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CinemaFragmentTest extends ServerTestBase {

	private MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle();
		return activity;
	}

	/**
	 * Passes a null convertView so the adapter inflates a new row, and the text comes from the
	 * adapter's data even when the ListView has not laid out that position.
	 */
	private String row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.cinemaFragmentLv);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.cinemaItemName)).getText().toString();
	}

	@Test
	public void listsCinemasOfStoredCity() {
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.cinemaFragmentLv);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("武汉光谷影城", row(activity, 0));
	}

	@Test
	public void emptyCityShowsToastAndRetryViews() {
		// Stores a city for which the assertions expect no cinemas, so the fragment takes its
		// empty branch: a toast plus a visible refresh view.
		SharedPreferencesService.setLocal(org.robolectric.RuntimeEnvironment.getApplication(), "上海");
		MainActivity activity = start();
		assertEquals("无影院数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
	}

	@Test
	public void failedRequestShowsRetryThenRefreshLoads() {
		String url = Configure.getServiceUrl();
		// Points the service at port 1 on localhost so the request cannot connect; the URL is put
		// back before the refresh click, which must then load the normal three cinemas.
		Configure.setServiceUrl("http://localhost:1/");
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.re_lay).getVisibility());
		Configure.setServiceUrl(url);
		activity.findViewById(R.id.refresh).performClick();
		settle();
		assertEquals(3, ((ListView) activity.findViewById(R.id.cinemaFragmentLv)).getAdapter().getCount());
	}

	@Test
	public void searchFiltersAndOpensFilteredCinema() {
		MainActivity activity = start();
		activity.findViewById(R.id.headerRight).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cinemaHeaderSearchLayout).getVisibility());
		((EditText) activity.findViewById(R.id.headerSearchEditer)).setText("汉口");
		ListView list = (ListView) activity.findViewById(R.id.cinemaFragmentLv);
		assertEquals(1, list.getAdapter().getCount());
		// A null view and id 0 are enough here; the assertion on the opened cinema's name shows
		// that position 0 is taken from the filtered list, not from all three.
		list.performItemClick(null, 0, 0);
		settle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectFilmShowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("汉口星光影院", ((Cinema) next.getSerializableExtra("cinema")).getName());
		// Leaving search brings the count back to all three cinemas.
		activity.findViewById(R.id.backSearch).performClick();
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void refusedConfigToastsAndOpensNothing() {
		MainActivity activity = start();
		// Changes the config row after the list has loaded, so the list itself is unaffected and
		// only requests made after the click see cinemaId 99.
		server.table("config").get(0).put("cinemaId", "99");
		((ListView) activity.findViewById(R.id.cinemaFragmentLv)).performItemClick(null, 0, 0);
		settle();
		assertEquals("获取影院列表信息出错，请重试！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * A city picked in SelectCityActivity is stored and the next resume lists its cinemas and
	 * shows its activities; a fixed appCity disables the button and gives the list.
	 */
	@Test
	public void pickedCityReloadsList() throws Exception {
		server.table("activity").add(new HashMap<>(Map.of("cityName", "北京", "title", "京城影展")));
		// Uses a controller rather than setupActivity so the same activity can be paused and
		// resumed after the picker finishes.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.locationBt).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// Builds the picker from the very Intent the location button fired, so any extras it
		// carries reach SelectCityActivity.
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		((ListView) cities.findViewById(R.id.list)).performItemClick(null, 1, 0);
		assertTrue(cities.isFinishing());
		// Pause then resume stands in for returning from the picker; the reload is expected on
		// resume.
		controller.pause().resume();
		settle();
		assertEquals("北京", ((TextView) activity.findViewById(R.id.locationBt)).getText().toString());
		assertEquals("北京长安影城", row(activity, 0));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.fa_viewpage)).getAdapter().getCount());
		// Sets appCity on SessionManager.appConfig by reflection. A fixed city wins over the
		// stored pick, so the new activity lists the first city's cinemas again and disables the
		// location button.
		AndroidUtil.introspectBean(AppConfig.class).get("appCity").set(SessionManager.appConfig, "武汉");
		activity = start();
		assertFalse(activity.findViewById(R.id.locationBt).isEnabled());
		assertEquals("武汉光谷影城", row(activity, 0));
	}
}
