/*
 * Lists the cinemas of the city saved in shared preferences and lets the user filter them and open
 * one. onResume loads the list in the background through CinemaService whenever the saved city
 * differs from the one shown. On success the list is bound to a CinemaListAdapter. On failure or
 * an empty result a retry panel is shown. Typing in the search bar filters the full list and
 * rebinds item clicks to the filtered list. A click loads that cinema's config through Global
 * before SelectFilmShowActivity is opened. Separately, refeshActivities and removeActivities add
 * or remove an ActivityFragment banner in the cinemaFragmentActivity container.
 */
package com.quanonix.ticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.SelectCityActivity;
import com.quanonix.ticket.activity.SelectFilmShowActivity;
import com.quanonix.ticket.adapter.CinemaListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.whhy.R;

import java.util.List;

public class CinemaFragment extends BaseFragment implements View.OnClickListener {
	
	private CinemaListAdapter adapter;
	private LinearLayout refresh;
	private LinearLayout re_lay;
	private Button locationBt;
	
	private Button searchBt;
	private Button backSearch;
	private EditText headerSearchEditer;
	
	private RelativeLayout cinemaHeaderSearchLayout;
	private RelativeLayout cinemaHeaderLayout;
	
	private LinearLayout cinemaFragmentActivity;
	private ActivityFragment fragment;
	
	/**
	 * cinemaList holds the last successful fetch. SearchCinemaList holds the latest filter result,
	 * and click positions index into whichever of the two the current listener reads.
	 */
	private List<Cinema> cinemaList = null;
	private List<Cinema> SearchCinemaList = null;
	
	private FragmentActivity activity;
	private ListView cinemaFragmentLv;
	private View root;
	private View view;
	
	/**
	 * The city last loaded. It is null until the first resume, so the first resume always fetches.
	 */
	private String currentCity;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached for dialogs, toasts and keyboard hiding, including from async callbacks.
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cinema, container,false);
		root = view.findViewById(R.id.root);
		root.setOnClickListener(this);
		
		cinemaFragmentLv = (ListView)view.findViewById(R.id.cinemaFragmentLv);
		
		locationBt = (Button) view.findViewById(R.id.locationBt);
		locationBt.setOnClickListener(this);
		// When the app config fixes a non-empty city, the city picker is disabled.
		if(SessionManager.appConfig!=null &&SessionManager.appConfig.getAppCity()!=null &&!"".equals(SessionManager.appConfig.getAppCity())){
			locationBt.setEnabled(false);
		}
		
		searchBt = (Button)view.findViewById(R.id.headerRight);
		searchBt.setOnClickListener(this);
		
		cinemaFragmentActivity = (LinearLayout)view.findViewById(R.id.cinemaFragmentActivity);
		cinemaFragmentActivity.setOnClickListener(this);
		
		refresh = (LinearLayout) view
				.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		
		re_lay = (LinearLayout) view
				.findViewById(R.id.re_lay);
		
		cinemaHeaderSearchLayout = (RelativeLayout)view.findViewById(R.id.cinemaHeaderSearchLayout);
		cinemaHeaderLayout = (RelativeLayout)view.findViewById(R.id.cinemaHeaderLayout);
		
		backSearch = (Button)view.findViewById(R.id.backSearch);
		backSearch.setOnClickListener(this);
		headerSearchEditer = (EditText)view.findViewById(R.id.headerSearchEditer);
		headerSearchEditer.addTextChangedListener(textChangeWatch);
		
		cinemaFragmentLv.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Any scroll state change hides the soft keyboard.
				AndroidUtil.hideSoftInputMethod(activity);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		String localName = SharedPreferencesService.getLocal(getActivity());
		// Returning from SelectCityActivity with a different city triggers a reload. Resuming with
		// the same city skips the network call.
		if(currentCity==null ||!currentCity.equals(localName)){
			currentCity = localName;
			locationBt.setText(currentCity);
			getCinemaByLocation(localName);
		}
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void refeshActivities(){
		if(getActivity()!=null && !getActivity().isFinishing()){
			CinemaActivities result = Global.sharedGlobal(getActivity()).getCinemaActivities(SharedPreferencesService.getLocal(getActivity()));
			// A banner is added only when the result code is "0" and the list is non-empty. Each
			// call adds a new instance, and the field keeps the latest one.
			if(result!=null && "0".equals(result.getResult()) && !AndroidUtil.isEmpty(result.getActivityList())){
				fragment = new ActivityFragment();
				FragmentManager manager = getChildFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(R.id.cinemaFragmentActivity, fragment, "ActivityFragment");
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	@SuppressLint("Recycle")
	public void removeActivities(){
		// Removes only the instance kept in the field; if no banner was added, nothing happens.
		if(fragment!=null){
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == locationBt) {
			Intent intent = new Intent(activity,SelectCityActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
		}else if(v== searchBt){
			cinemaHeaderLayout.setVisibility(View.GONE);
			cinemaHeaderSearchLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_in));
			cinemaHeaderSearchLayout.setVisibility(View.VISIBLE);
		}else if(v==refresh){
			getCinemaByLocation(currentCity);
		}else if(v==root){
		}else if(v==backSearch){
			// Clearing the text fires the watcher again before the search bar is hidden.
			headerSearchEditer.setText("");
			cinemaHeaderSearchLayout.setVisibility(View.GONE);
			cinemaHeaderLayout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_in));
			cinemaHeaderLayout.setVisibility(View.VISIBLE);
		}
		AndroidUtil.hideSoftInputMethod(activity);
	}
	
	private void getCinemaByLocation(final String locationName){
		new AsyncTaskEx<Void, Void, List<Cinema>>(getActivity(),false){

			@Override
			protected List<Cinema> doInBackground(Void... params) throws Exception {
				return CinemaService.qrySearchSimpleCinema(locationName);
			}

			@Override
			protected void onPreExecute() {
				// The loading dialog is shown and dismissed only while the fragment is visible.
				// The retry and list panes are updated either way.
				if(!isHidden()){
					AndroidUtil.ShowLoadingDialog(CinemaFragment.this.activity, "正在获取地区信息",false);
				}
				re_lay.setVisibility(View.GONE);
				refresh.setVisibility(View.GONE);
			}

			@Override
			protected void onCancelled(Exception e) {
				if(!isHidden()){
					AndroidUtil.cancellLoadingDialog();
				}
				// This is the failure path: the list is hidden and the retry panel with its
				// refresh button is shown.
				refresh.setVisibility(View.VISIBLE);
				cinemaFragmentLv.setVisibility(View.GONE);
				re_lay.setVisibility(View.VISIBLE);
				super.onCancelled(e);
			}

			@Override
			protected void onPostExecute(List<Cinema> listCinema) {
				if(!isHidden()){
					AndroidUtil.cancellLoadingDialog();
				}
				re_lay.setVisibility(View.GONE);
				refresh.setVisibility(View.GONE);
				// A non-empty result replaces cinemaList and rebuilds the list. An empty one shows
				// a toast and the retry panel, and unbinds the old adapter.
				if (!listCinema.isEmpty()) {
					cinemaList = listCinema;
					initListView();
				}else{
					AndroidUtil.showToast(CinemaFragment.this.getActivity(), "无影院数据");
					re_lay.setVisibility(View.VISIBLE);
					refresh.setVisibility(View.VISIBLE);
					cinemaFragmentLv.setAdapter(null);
				}
			}
			
		}.execute();
	}
	
	private void initListView(){
		// The check skips binding if the activity is gone or finishing by the time the async
		// result arrives.
		if(getActivity()!=null && !getActivity().isFinishing()){
			adapter = new CinemaListAdapter(getActivity(), cinemaList);
			cinemaFragmentLv.setVisibility(View.VISIBLE);
			cinemaFragmentLv.setAdapter(adapter);
			cinemaFragmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						final int position, long id) {
					// The field is read at click time, so this listener always indexes the full
					// list. The search watcher replaces it once filtering starts.
					loadCinemaConfig(position, cinemaList);
					
					AndroidUtil.hideSoftInputMethod(activity);
				}
			});
		}
	}
	
	private void loadCinemaConfig(final int position, final List<Cinema> cinemas){
		// The loading dialog opens in onPrevious and is dismissed on both completion and
		// cancellation. Only a non-null config with result "0" opens the show screen; anything
		// else shows the error toast.
		Global.sharedGlobal(getActivity()).loadCinemaConfig(cinemas.get(position), new ServiceCallback() {
			@Override
			public void onPrevious() {
				AndroidUtil.ShowLoadingDialog(activity, "正在获取影院列表信息", false);
			}
			@Override
			public void onComplete(Object response) {
				AndroidUtil.cancellLoadingDialog();
				CinemaConfig cinemaConfig = (CinemaConfig) response;
				
				if(cinemaConfig!=null && cinemaConfig.getResult()!=null && cinemaConfig.getResult().equals("0")){
					skipToFilmShow(cinemas.get(position));
				}else{
					AndroidUtil.showToast(activity, "获取影院列表信息出错，请重试！");
				}
			}
			@Override
			public void onCancelled(Exception e) {
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showToast(activity, "获取影院列表信息出错，请重试！");
			}
		});
	}
	
	private void skipToFilmShow(Cinema cinema){
		Intent intent = new Intent();
		// The chosen Cinema goes to the next screen under the key "cinema".
		intent.putExtra("cinema", cinema);
		intent.setClass(getActivity(), SelectFilmShowActivity.class);
		startActivity(intent);
	}
	
	private TextWatcher textChangeWatch = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change filters the full cinemaList, not the previous filter result. So
			// deleting characters widens the match again.
			SearchCinemaList = AndroidUtil.SearchCinema(s,cinemaList);
			// Without an adapter no list is shown yet, so only the filtered list is stored.
			if(adapter!=null){
				adapter.refreshAdapter(SearchCinemaList);
				// The click listener is rebound so that a position in the filtered view maps to
				// the same entry in SearchCinemaList.
				cinemaFragmentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							final int position, long id) {
						loadCinemaConfig(position, SearchCinemaList);
						AndroidUtil.hideSoftInputMethod(activity);
					}
				});
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
				
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
	};
	
}
