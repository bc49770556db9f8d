/*
 * Shows a swiping banner of cinema promotions for the locally stored city and removes itself when
 * its close button is tapped. The data comes from Global when the view is created; the pager only
 * gets an adapter and an auto-advance timer if the activity list is non-empty. A Timer fires every
 * five seconds on its own thread and posts a message to a Handler, which moves the pager one page
 * forward and wraps back to the start. The timer is started on resume and cancelled on pause.
 */
package com.quanonix.ticket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanonix.ticket.adapter.ActivityPageAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityFragment extends BaseFragment implements View.OnClickListener {
	
	private ViewPager	viewPager;
	private View view;
	private ActivityPageAdapter adapter;
	// 影院活动数据
	private CinemaActivities activities;
	private Button close;
	private Timer timer;
	/**
	 * Used both as the first delay and as the period of the timer, in milliseconds.
	 */
	private final long duration = 5000;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_activity, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		initData();
	}
	
	@Override
	public void onResume() {
		// The adapter is non-null only after data loaded, so an empty banner never starts a timer.
		if(adapter!=null){
			initTimer();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Nulled after cancel because a cancelled Timer cannot be scheduled again; initTimer
		// always builds a fresh one.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		super.onPause();
	}
	
	private void initView(View view){
		viewPager = (ViewPager)view.findViewById(R.id.fa_viewpage);
		close = (Button)view.findViewById(R.id.fa_close);
	}
	
	private void initListener(){
		viewPager.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	
	private void initData(){
		CinemaActivities result = null;
		if(getActivity()!=null && !getActivity().isFinishing()){
			result = Global.sharedGlobal(getActivity()).getCinemaActivities(SharedPreferencesService.getLocal(getActivity()));
		}

		if(result!=null && !AndroidUtil.isEmpty(result.getActivityList())){
			activities = result;
			adapter = new ActivityPageAdapter(getActivity(), result.getActivityList());
			viewPager.setAdapter(adapter);
			initTimer();
		}
	}
	
	private void initTimer(){
		// Cancels any running timer first so repeated calls never leave two timers advancing the
		// pager.
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(viewPager!=null){
					// The timer thread does not touch the view; it only posts a message for the
					// Handler's own thread.
					handler.sendMessage(new Message());
				}
			}
		}, duration, duration);
	}
	
	private int currentItem = 0;
	
	// Advances the pager on each timer tick, wrapping back to the first page
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(viewPager!=null){
				// The post-increment compares the old index, then moves it. With 3 pages: 0 goes
				// to 1, 1 goes to 2, then 2 fails the test and resets to 0.
				if(currentItem++ < viewPager.getAdapter().getCount() - 1){
					viewPager.setCurrentItem(currentItem,true);
				}else{
					currentItem = 0;
					viewPager.setCurrentItem(currentItem,true);
				}
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		// Clicks do nothing until data has loaded; only the close button acts.
		if(activities!=null){
			if(v == close){
				// Needs a parent fragment, because this fragment was added through that parent's
				// child fragment manager.
				FragmentManager fm = getParentFragment().getChildFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(this);
				ft.commitAllowingStateLoss();
			}
		}
	}
}
