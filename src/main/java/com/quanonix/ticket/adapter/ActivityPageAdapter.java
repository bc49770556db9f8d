/*
 * Feeds a ViewPager one inflated page for each CinemaActivity in the list it was given, setting
 * the title and content text. Pages are built on demand in instantiateItem and removed in
 * destroyItem; the page view itself is the key object, so isViewFromObject compares by identity.
 */
package com.quanonix.ticket.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.whhy.R;

import java.util.List;

/**
 * Pages of the cinema activity carousel: one title and content page per activity.
 */
public class ActivityPageAdapter extends PagerAdapter {
	private final Context context;
	/**
	 * Held by reference, not copied, so getCount follows later changes to the caller's list.
	 */
	private final List<CinemaActivity> activities;

	public ActivityPageAdapter(Context context, List<CinemaActivity> activities) {
		this.context = context;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.activity_item, container, false);
		CinemaActivity activity = activities.get(position);
		((TextView) page.findViewById(R.id.activityTitle)).setText(activity.getTitle());
		((TextView) page.findViewById(R.id.activityContent)).setText(activity.getContent());
		// The adapter has to add the page to the container itself before returning it.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
