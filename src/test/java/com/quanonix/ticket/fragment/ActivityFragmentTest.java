/*
 * Drives the cinema screen's activity carousel under Robolectric. Each test starts MainActivity,
 * takes the CinemaFragment from the main_content container, and inspects the child fragments and
 * carousel views built from the server's activity table. One test checks the pager's automatic
 * paging and its wraparound. The other checks that closing or removing activities takes the
 * carousel fragment out.
 */
package com.quanonix.ticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityFragmentTest extends ServerTestBase {

	/**
	 * The cast assumes main_content holds a CinemaFragment; a different fragment there throws
	 * ClassCastException, and an empty container gives null.
	 */
	private CinemaFragment start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle();
		return (CinemaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/**
	 * Matches child fragments by type rather than by tag, so an ActivityFragment added under any
	 * tag counts.
	 */
	private boolean hasCarousel(CinemaFragment cinema) {
		for (Fragment f : cinema.getChildFragmentManager().getFragments()) {
			if (f instanceof ActivityFragment) {
				return true;
			}
		}
		return false;
	}

	/** Five activities page 1, 2, 3, 4, then back to 0; the rows are laid out below the carousel. */
	@Test
	public void timerPagesThroughAllAndWraps() throws Exception {
		// Adds three rows numbered 3 to 5 for the same city; the later count of five pages means
		// the table already held two such rows.
		for (int i = 3; i <= 5; i++) {
			server.table("activity").add(new HashMap<>(Map.of("cityName", "武汉", "title", "活动" + i)));
		}
		CinemaFragment cinema = start();
		ViewPager pager = (ViewPager) cinema.getView().findViewById(R.id.fa_viewpage);
		View list = cinema.getView().findViewById(R.id.cinemaFragmentLv);
		assertTrue(list.getHeight() > 0);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Sleeps 5.5 s before draining the main looper; the assertion then expects exactly one
		// automatic advance, from page 0 to 1.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		Fragment carousel = cinema.getChildFragmentManager().findFragmentByTag("ActivityFragment");
		// Reads the carousel's private handler field through introspectBean, so later ticks can be
		// sent at once instead of waiting again; the loop expects each empty Message to advance
		// one page.
		Handler ticks = (Handler) AndroidUtil.introspectBean(ActivityFragment.class).get("handler").get(carousel);
		// From page 1, four ticks give 2, 3, 4 and then 0, so the last page wraps to the first
		// rather than stopping.
		for (int page : new int[] {2, 3, 4, 0}) {
			ticks.sendMessage(new Message());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
		}
	}

	@Test
	public void closeAndRemoveActivitiesDropCarousel() {
		CinemaFragment cinema = start();
		assertTrue(hasCarousel(cinema));
		// The close click and removeActivities are checked on separate fresh activities, because
		// after the close the first fragment no longer has a carousel to remove.
		cinema.getView().findViewById(R.id.fa_close).performClick();
		settle();
		assertFalse(hasCarousel(cinema));
		cinema = start();
		cinema.removeActivities();
		settle();
		assertFalse(hasCarousel(cinema));
	}
}
