/*
 * Runs the payment screen for seats already chosen. It rebuilds an order from the intent or saved
 * state, asks the server to lock those seats, and hands the order to a shared PayManager that
 * loads ticket types, prices and buy methods. PayManager reports back through HelperHandler
 * messages on the main looper, and these update the total, the ticket type list, the tips and the
 * loading dialogs. The lock outcome is kept in lockSeatState, and doPay goes ahead only once that
 * field holds the success value. Replies from the buy method picker, user center, login and
 * payment screens come back through onActivityResult, which restarts or updates the helper.
 */
package com.quanonix.ticket.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.adapter.TicketTypeListAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.order.PayManager;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.util.MyCountDownTimer;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TicketPayMethodActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Values for lockSeatState; doPay reads them to choose between paying, showing a waiting toast
	 * and offering a retry.
	 */
	private static final int LOCKSEAT_ING = 1001;	
	private static final int LOCKSEAT_FAIL = 1002;
	private static final int LOCKSEAT_SUCESS = 1003;

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, alongside
	 * PayManager.RECHARGE_SUCCESS and the 0 used for the login screen.
	 */
	public static final int SELECT_BUY_METHOD_REQUEST = 2000;
	public static final int USER_CENTER_REQUEST = 2001;
	
	/**
	 * Seat lock handed over by the previous screen. Its seat list drives both the seat text and
	 * the lock request, and it is replaced by the server's reply once a lock succeeds.
	 */
	private SeatLock _seatLock;
	private Section _section;
	private Cinema _cinema;
	private Show _showObject = null;
	/**
	 * Built in getParentParams only when every input is present. While it is null, the views, the
	 * helper and locking skip their order work.
	 */
	private OrderObject _orderObject;
	private CinemaConfig _config;
	private String _orderNo;

	private  TicketTypeListAdapter ticketTypeListAdapter;
	/**
	 * True while noTicketTip is attached as the list footer, so the footer is added or removed
	 * only once per change of state.
	 */
	private boolean isAdd = false;

	private ListView tickettypeListView;
	private TextView noTicketTip;
	private TextView title;
	private TextView filmName;
	private TextView showDateTime;
	private TextView cinemaName;
	private TextView seat;
	private TextView remainingTime;
	private TextView totalMoney; 
	private TextView buyMethod;
	private LinearLayout buyMethodLayou;
	private TextView tips;
	private EditText phoneNumber;
	private Button ensurePay;
	private Button back;
	private Button userCenter;
	private ScrollView ticketMethodScrollView;

	/**
	 * Written from the lock task's background and main-thread callbacks. It starts as in progress,
	 * so a pay tap before the first reply shows the waiting toast.
	 */
	private int lockSeatState = LOCKSEAT_ING;
	
	/**
	 * Obtained from PayManager.getInstance with this activity and _handler. It is fetched again in
	 * onResume and onActivityResult, and released through resetNull in onDestroy.
	 */
	private PayManager _helper;
	private HelperHandler _handler;

	public PayManager getHelper() {
		return _helper;
	}
	
	public HelperHandler getHandler() {
		return _handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_pay_method);

		// Inputs must be read before lockSeat and initView, because both use _orderObject and the
		// show, cinema and seat data.
		getParentParams(savedInstanceState);
		
		// 服务器锁座，回复客户端
		lockSeat(false);

		// lockSeat starts before the views and handler are set up. With no logged-in user it opens
		// the login screen instead, and that result comes back as request 0.
		initView();
		initListener();
		// initData must follow initView: it attaches the footer and adapter to the list found
		// there, and it creates _handler before PayManager receives it.
		initData();
	}

	/**
	 * Saves the same keys that getParentParams reads back when no intent is available.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("orderNo", _orderNo);
		outState.putSerializable("cinemaObject", _cinema);
		outState.putSerializable("showObject", _showObject);
		outState.putSerializable("lockSeats", _seatLock);
		outState.putSerializable("selectSection", _section);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Re-binds the shared countdown timer to this screen's remaining-time view each time the
		// screen comes to the front.
		if (MyCountDownTimer.globalTimer != null)
			MyCountDownTimer.globalTimer.setMyCountDownTimer(this,
					remainingTime);

		// On first start initData runs before this, so _handler is already set whenever the order
		// data was complete.
		_helper = PayManager.getInstance(this, _handler);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the shared PayManager through resetNull and stops the global timer before the
		// activity goes away.
		PayManager.resetNull();
		
		MyCountDownTimer.globalTimer.cancel();

		super.onDestroy();
	}

	/**
	 * Takes the intent extras when an intent exists and the saved bundle otherwise. It then builds
	 * _orderObject only if the order number is non-empty and every object, including the global
	 * cinema config, is present.
	 */
	private void getParentParams(Bundle savedInstanceState) {
		if (getIntent() != null) {
			_orderNo = getIntent().getStringExtra("orderNo");
			_cinema = (Cinema) getIntent().getSerializableExtra("cinemaObject");
			_showObject = (Show) getIntent().getSerializableExtra("showObject");
			_seatLock = (SeatLock) getIntent().getSerializableExtra("lockSeats");
			_section = (Section) getIntent().getSerializableExtra("selectSection");
		} else {
			_orderNo = savedInstanceState.getString("orderNo");
			_cinema = (Cinema) savedInstanceState.getSerializable("cinemaObject");
			_showObject = (Show) savedInstanceState.getSerializable("showObject");
			_seatLock = (SeatLock) savedInstanceState.getSerializable("lockSeats");
			_section = (Section) savedInstanceState.getSerializable("selectSection");
		}
		_config = Global.sharedGlobal(this).getCinemaConfig();
		
		// Any missing piece leaves _orderObject null, which initView, initData and lockSeat check
		// before doing order work.
		if (_orderNo == null || "".equals(_orderNo) ||
				_cinema == null || _showObject == null || _seatLock == null 
				|| _section == null || _config == null) {
			return;
		}
		
		_orderObject = new OrderObject();
		_orderObject.setCinemaId(_cinema.getId());
		_orderObject.setCinemaLinkId(_cinema.getLinkId());
		_orderObject.setFilmId(_showObject.getFilm().getId());
		_orderObject.setHallId(_showObject.getHallId());
		_orderObject.setOrderNo(_orderNo);
		// The phone user name is set only when someone is logged in; the login return path for
		// request 0 fills it in later.
		if (SessionManager.getLoginUser() != null)
			_orderObject.setPhoneUserName(SessionManager.getLoginUser().getUserName());
		_orderObject.setShowDate(_showObject.getDate());
		_orderObject.setShowSeqNo(_showObject.getShowSeqNo());
		_orderObject.setShowTime(_showObject.getTime());
	}
	
	private void initView() {
		// Footer shown below the ticket-type list while there are no ticket types. It is built
		// here because the list starts out empty.
		noTicketTip = new TextView(this);
		noTicketTip.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		noTicketTip.setPadding(10, 10, 10, 10);
		noTicketTip.setGravity(Gravity.CENTER);
		noTicketTip.setText("暂无票类，请尝试切换购票方式！");
		noTicketTip.setTextSize(14);
		noTicketTip.setTextColor(getResources().getColor(R.color.red));

		title = (TextView) findViewById(R.id.headerName);
		filmName = (TextView) findViewById(R.id.atpm_film_name);
		showDateTime = (TextView) findViewById(R.id.atpm_show_datetime);
		cinemaName = (TextView) findViewById(R.id.atpm_cinema_name);
		remainingTime = (TextView) findViewById(R.id.atpm_remaining_time);
		seat = (TextView) findViewById(R.id.atpm_seats);
		tips = (TextView) findViewById(R.id.atpm_tips);
		buyMethod = (TextView) findViewById(R.id.atpm_buy_ticket_method);
		totalMoney = (TextView) findViewById(R.id.atpm_total_money);
		phoneNumber = (EditText) findViewById(R.id.atpm_phone_number);
		buyMethodLayou = (LinearLayout) findViewById(R.id.atpm_buy_ticket_method_layout);
		ensurePay = (Button) findViewById(R.id.atpm_ensure_pay);
		back = (Button) findViewById(R.id.headerBack);
		userCenter = (Button) findViewById(R.id.headerRight);
		ticketMethodScrollView = (ScrollView) findViewById(R.id.ticketMethodScrollView);
		tickettypeListView = (ListView) findViewById(R.id.atpm_ticket_type_LV);

		title.setText("支付方式");
		userCenter.setBackgroundResource(R.drawable.bt_account_selector);
		// Film, time and cinema text are filled only when the order could be built, since the show
		// and cinema may be null otherwise.
		if (_orderObject != null) {
			filmName.setText(_showObject.getFilm().getName());
			showDateTime.setText(AndroidUtil.getShowDateTime(_showObject));
			cinemaName.setText(_cinema.getName());
		}
		seat.setText(formateSeatStr(_seatLock));
		
		// The config notice stores line breaks as a literal backslash followed by n, and these are
		// turned into real newlines before display.
		String s = SessionManager.appConfig.getPayMethodBuyNotice();
		if (s != null) {
			s = s.replace("\\n", "\n");
			tips.setText(s);
		}

		initClock();
	}
	
	private void initListener() {
		buyMethodLayou.setOnClickListener(this);
		ensurePay.setOnClickListener(this);
		back.setOnClickListener(this);
		userCenter.setOnClickListener(this);

		tickettypeListView.setOnItemClickListener(this);
		
		phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit pushes the trimmed number to the helper, so the helper holds the
				// latest text when the order is checked.
				_helper.setPhoneNumber(editable.toString().trim());
			}
		});
		
	}
	
	private void initData() {
		// The list starts with the no-ticket footer and an empty adapter until PayManager sends
		// the ticket types.
		if (!isAdd) {
			tickettypeListView.addFooterView(noTicketTip);
			isAdd = true;
		}

		ticketTypeListAdapter = new TicketTypeListAdapter(this,
				new ArrayList<>());
		tickettypeListView.setAdapter(ticketTypeListAdapter);

		// With the footer attached and no rows, the list adapter counts one item. The height then
		// becomes the footer's measured height plus 0 dividers.
		setListViewHeight(tickettypeListView);
		
		if (_orderObject != null) {
			// The handler runs on the main looper, so PayManager's messages update views on the UI
			// thread.
			_handler = new HelperHandler(getMainLooper());
			_helper = PayManager.getInstance(this, _handler);
			
			_helper.setParams(_orderObject, _cinema, _config, _seatLock, _section, _showObject);
			// start begins the helper's loading, whose progress arrives as HelperHandler messages.
			_helper.start();
		} else {
			AndroidUtil.showToast(TicketPayMethodActivity.this, "请返回重试!");
		}
	}
	
	 /**
	  * Builds one row-and-column label per locked seat, each ending in a semicolon; seats at row 5
	  * column 7 and row 5 column 8 give 5排7号;5排8号;. Returns an empty string for a null lock or an
	  * empty seat list.
	  */
	 private String formateSeatStr(SeatLock lockSeats){
	    String seatStr="";
	    if(lockSeats!=null){
			List<Seat> listSeat=lockSeats.getSeatList();
			if(AndroidUtil.isEmpty(listSeat)){
				return seatStr;
			}	
			for(int i=0;i<listSeat.size();i++){
				String rowId=listSeat.get(i).getRowId();
				String colId=listSeat.get(i).getColumnId();
			    seatStr+=rowId+"排"+colId+"号;";
		    }	 
	    }
	    return seatStr;
   }

	@SuppressLint("HandlerLeak")
	class HelperHandler extends Handler {

		public HelperHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Dispatches on PayManager's message codes; every message, handled or not, is then
			// passed on to the base Handler.
			switch (msg.what) {
			// 取到可用充值卡
			case PayManager.SHOW_MEMBER_CARD_IFNO:
				// Formats the card balance and the order cost for the kind of card, then hands
				// both to the helper's confirm popup together with the card's facade code.
				if (msg.obj != null) {
					MemberCardInfo info = (MemberCardInfo) msg.obj;
					String banlance = AndroidUtil.formatMoney(info.getBalance());
					String buy = AndroidUtil.formatMoney(_helper.getTotalMoney() + "");

					// Policy code 5 runs both values through computeForGrade. Otherwise a card
					// flagged Y shows remaining uses against the order's count, and any other card
					// shows amounts prefixed with the currency sign.
					if ("5".equals(info.getUpgradePolicyCd())) {
						banlance = AndroidUtil.computeForGrade(info.getBalance(), info, false);
						buy = AndroidUtil.computeForGrade(_helper.getTotalMoney() + "", info, true);
					} else {
						if ("Y".equals(info.getIsCountPayCard())) {
							banlance = info.getAvailyableTime() + "次";
							buy = _helper.getTotalCount() + "次"; // 次数
						} else {
							banlance = "￥" + banlance;
							buy="￥"+buy;
						}
					}
					_helper.popupInfoConfirm(info.getCardFacadeCd(), banlance, buy);
				}
				break;
				
			case PayManager.SHOW_MBC_LOADING:
				AndroidUtil.ShowLoadingDialog(TicketPayMethodActivity.this, "正在加载...", false);

				break;
				
			case PayManager.END_LOADING:
				AndroidUtil.cancellLoadingDialog();

				break;

			case PayManager.SHOW_BUY_METHOD:
				// After the buy method label changes, the tips switch between the buy notice and
				// the booking notice according to the booking method. Any other method leaves the
				// tips as they are.
				if (msg.obj != null)
					buyMethod.setText(msg.obj.toString());
				if (_helper.getBookingType() != null) {
					if ("购票".equals(_helper.getBookingType().getBookingMethod())) {
						String s = SessionManager.appConfig.getPayMethodBuyNotice();
						if (s != null) {
							s = s.replace("\\n", "\n");
							tips.setText(s);
						}
					} else if ("订票".equals(_helper.getBookingType().getBookingMethod())) {
						String s = SessionManager.appConfig.getPayMethodBookingNotice();
						if (s != null) {
							s = s.replace("\\n", "\n");
							tips.setText(s);
						}
					}
				}
				
				break;
				
			case PayManager.NO_PHONENUM:
				// Scrolls the page to its bottom before the toast asks for a phone number.
				ticketMethodScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				AndroidUtil.showToast(TicketPayMethodActivity.this, "请输入手机号码");
				
				break;
			
			case PayManager.SHOW_TOTAL_MONEY:
				if (msg.obj != null) {
					String money = msg.obj.toString();
					totalMoney.setText("￥" + money);
				}
				
				break;
				
			case PayManager.REFRESH_TICKET_TYPE_LIST:
				if (ticketTypeListAdapter != null)
					ticketTypeListAdapter.notifyDataSetChanged();
				
				break;

			case PayManager.SHOW_TICKET_TYPE:
				// Each message replaces the adapter. The footer is removed when ticket types
				// exist, and restored with an empty adapter when none arrive, keeping isAdd in
				// step. The height is then recomputed because the row count has changed.
				MemberPrice mp = (MemberPrice) msg.obj;
				if (mp != null && mp.getSection() != null && !AndroidUtil.isEmpty(mp.getSection().getListTicket())) {
					ticketTypeListAdapter = new TicketTypeListAdapter(
							TicketPayMethodActivity.this, mp.getSection().getListTicket());
					tickettypeListView.setAdapter(ticketTypeListAdapter);
					if (isAdd) {
						tickettypeListView.removeFooterView(noTicketTip);
						isAdd = false;
					}
					
					setListViewHeight(tickettypeListView);
				} else {
					AndroidUtil.showToast(TicketPayMethodActivity.this, "暂无票类");
					if (!isAdd) {
						tickettypeListView.addFooterView(noTicketTip);
						isAdd = true;
					}

					ticketTypeListAdapter = new TicketTypeListAdapter(
							TicketPayMethodActivity.this, new ArrayList<>());
					tickettypeListView.setAdapter(ticketTypeListAdapter);

					setListViewHeight(tickettypeListView);
				}

				break;

			case PayManager.SHOW_TICKET_TYPE_LOADING:
				AndroidUtil.ShowLoadingDialog(TicketPayMethodActivity.this, "正在加载...", false);
				
				break;
				
			// Handled by its raw code rather than a PayManager constant, and routed straight to
			// the helper's success handling.
			case 9000://支付宝支付返回结果
				_helper.actionSuccessResultForAli();
				break;
			}

			super.handleMessage(msg);
		}

	}
	
	private void initClock() {
		MyCountDownTimer.initMyCountDownTimer();
		if (MyCountDownTimer.globalTimer != null)
			MyCountDownTimer.globalTimer.setMyCountDownTimer(this,
					remainingTime);

	}
	
	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against the four views wired in initListener.
		if (v == buyMethodLayou) {
			skipToSelectBuyMethod();
		} else if (v == ensurePay) {
			doPay();
		} else if (v == back) {
			skipBack();
		} else if (v == userCenter) {
			skipToUserCenter();
		}
	}
	
	
	private void skipToSelectBuyMethod(){
		Intent intent = new Intent();
		intent.putExtra("from", "Ticket");
		// The picker gets the helper's cached user cards and the cinema, and it replies under
		// SELECT_BUY_METHOD_REQUEST.
		intent.putExtra("userCards", _helper.getUserCards());
		intent.putExtra("cinemaObject", _cinema);
		intent.setClass(this, SelectBuyMethodActivityEx.class);
		startActivityForResult(intent, SELECT_BUY_METHOD_REQUEST);
		overridePendingTransition(R.anim.translate_in_from_bottom,
				R.anim.alpha_hide_half_second);
	}
	
	private void doPay() {
		// Payment needs a successful lock and a passing helper check. MBC opens the helper's input
		// dialog, VOU goes to the voucher screen, and any other method places the order directly.
		if (lockSeatState == LOCKSEAT_SUCESS) {
			if (_helper.check()) {
				if (_helper.getBookingType() != null) {
					if ("MBC".equals(_helper.getBookingType().getPaymentMethod()))
						_helper.popupInputDialog();
					else if ("VOU".equals(_helper.getBookingType().getPaymentMethod()))
						skipToVoucher();
					else
						_helper.placeOrder();
				} else {
					AndroidUtil.showToast(TicketPayMethodActivity.this, "请选择支付方式");
				}
			}
		} else if (lockSeatState == LOCKSEAT_ING) {
			AndroidUtil.showToast(this,"服务器正在努力锁位中...");
		}else{
			showDialogTolockSeatAgain();
		}
	}	

	private void showDialogTolockSeatAgain(){
		AndroidUtil.showNormalDialog(TicketPayMethodActivity.this,
				"座位锁定失败...要重试吗亲？", "确定", "",
				new NormalDialogCallback() {
					@Override
					public void Positive() {
						// A retry shows the loading dialog and, if it fails again, shows this
						// dialog once more.
						lockSeat(true);
					}

					@Override
					public void Negative() {

					}
				});
	}
	
	private void skipToVoucher() {
		// Order data is pushed into the helper before the voucher screen opens, because that
		// screen is started without extras.
		_helper.setOrderObject();
		
		Intent intent = new Intent();
		intent.setClass(TicketPayMethodActivity.this, SelectVoucherActivity.class);
		startActivity(intent);
	}
	
	private void skipBack() {
		// Reports RESULT_OK to the caller, as onBackPressed also does.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	private void skipToUserCenter() {
		Intent intent = new Intent();
		intent.setClass(TicketPayMethodActivity.this, UserCenterActivity.class);
		startActivityForResult(intent,USER_CENTER_REQUEST);
		overridePendingTransition(R.anim.translate_in_from_bottom,
				R.anim.alpha_hide_half_second);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Measures every adapter row, including the footer when attached, with unspecified size. It
	 * sets the list height to the sum plus the dividers between rows; 3 rows of 40px with a 2px
	 * divider give 120 + 2 × 2 = 124.
	 */
	private void setListViewHeight(ListView listView) {
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		float totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// n rows have n minus 1 dividers between them.
		totalHeight += (listAdapter.getCount() - 1)
				* listView.getDividerHeight();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = (int) totalHeight;
		listView.setLayoutParams(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. The helper is fetched again from PayManager before
		// any case uses it.
		if (resultCode == Activity.RESULT_OK) {
			_helper = PayManager.getInstance(this, _handler);
			
			switch (requestCode) {
			case USER_CENTER_REQUEST:{
				// Back from the user center, the helper reloads from the start.
				_helper.start();		
			}
			break;
			
			case PayManager.RECHARGE_SUCCESS:
				// After a recharge, the member card details are loaded again.
				_helper.loadMemberCardDetail();
				break;
				
			case 0:
				// Back from the login that lockSeat opened: the order takes the user, the seats are
				// locked and the buy methods load again for the user.
				if (_orderObject != null) {
					_orderObject.setPhoneUserName(SessionManager.getLoginUser().getUserName());
					lockSeat(false);
					_helper.start();
				}
				break;
				
			case SELECT_BUY_METHOD_REQUEST:
				// When isback is true the picker was left without a choice, so only the user cards
				// are taken. Otherwise the booking type and card are set and the buy method is
				// updated.
				Boolean isback=(Boolean) data.getSerializableExtra("isback");
				UserCards usercards=(UserCards) data.getSerializableExtra("usercards");
				BookingType bType = (BookingType) data.getSerializableExtra("bookingType");
				CardRelation cardR =(CardRelation)data.getSerializableExtra("selectMemberCard");

				// User cards are kept only when their result code is 0.
				if(usercards!=null&&"0".equals(usercards.getResult())){
					_helper.setUserCards(usercards);
				}
				if(!isback){
					_helper.setBookingType(bType);
					_helper.setCardRelation(cardR);
					_helper.updateBuyMethod();
				}
				break;
			}
			// A pay_result extra is shown as a toast, matching success, fail and cancel without
			// regard to case; any other non-empty value shows an empty message.
			if(data != null){
				Bundle extras = data.getExtras();
				String str = extras.getString("pay_result");
				if(!AndroidUtil.isEmpty(str)){
					String message="";
					if("success".equalsIgnoreCase(str)){
						message="支付成功";
					}else if("fail".equalsIgnoreCase(str)){
						message="支付失败";
					}else if("cancel".equalsIgnoreCase(str)){
						message="取消支付";
					}
					AndroidUtil.showToast(this, message);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open loading dialog and stays on the screen; a second back leaves.
		if (AndroidUtil.isLoadingDialog()) {
			AndroidUtil.cancellLoadingDialog();
			return;
		}
		
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
	
	
	/**
	 * With no logged-in user this opens login and waits for request 0; otherwise it locks the
	 * seats in a background task. showDialog controls the loading dialog and whether a failure
	 * offers a retry, so the first lock from onCreate fails quietly and the user finds out on pay.
	 */
	private void lockSeat(final boolean showDialog) {
		if (SessionManager.getLoginUser() == null) {
			Intent intent = new Intent();
			intent.setClass(TicketPayMethodActivity.this, UserLoginActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.translate_in_from_bottom,
					R.anim.alpha_hide_half_second);
		} else if (_orderObject != null) {
			final String phoneUserName=SessionManager.getLoginUser().getUserName();	
			// The seat list and id string are taken on the main thread before the task runs.
			final List<Seat> listSeat = _seatLock.getSeatList();
			final String seatIdStr = createSeatId(listSeat);
			
			new AsyncProgressiveTask<Void, SeatLock>(TicketPayMethodActivity.this) {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Closes the task's own progress dialog; the loading dialog is shown only when
					// showDialog is set.
					dismissProgressDialog();
					if (showDialog) AndroidUtil.ShowLoadingDialog(TicketPayMethodActivity.this, "正在锁定座位", false);
				}

				@Override
				protected SeatLock doInBackground(Void... params) throws Exception {
					lockSeatState = LOCKSEAT_ING;
					
					return CinemaService.phoneLockSeat(phoneUserName, _orderNo,
							listSeat.size(), _cinema.getId(), _cinema.getLinkId(), _showObject.getHallId(),
							_section.getSectionId(), _showObject.getFilm().getId(),
							_showObject.getShowSeqNo(), _showObject.getDate(),
							_showObject.getTime(), seatIdStr);
				}

				@Override
				protected void onPostExecute(SeatLock seatLockResult) {
					if (showDialog) AndroidUtil.cancellLoadingDialog();
					actionLockSeatResult(seatLockResult);
				}

				@Override
				protected void onCancelled(Exception e) {
					if (showDialog) AndroidUtil.cancellLoadingDialog();
					lockSeatState = LOCKSEAT_FAIL;
					
					super.onCancelled(e);
				}

				private void actionLockSeatResult(
						SeatLock seatLockResult) {
					// Result 0 marks the lock done and keeps the server's seat lock. Result 3
					// offers to go back to seat selection. Any other result records the failure
					// and copies its message onto the existing lock.
					if ("0".equals(seatLockResult.getResult())) {
						lockSeatState = LOCKSEAT_SUCESS;
						_seatLock = seatLockResult;
					} else if ("3".equals(seatLockResult.getResult())) {
						AndroidUtil.showNormalDialog(
								TicketPayMethodActivity.this,
								"座位锁定失败,座位已被锁定，请返回重新选座",
								"确定", "", new NormalDialogCallback() {
									@Override
									public void Positive() {
										skipBack();
									}

									@Override
									public void Negative() {

									}
								});
					} else {
						lockSeatState = LOCKSEAT_FAIL;
						
						_seatLock.setMessage(seatLockResult.getMessage());
					
						if (showDialog) {
							showDialogTolockSeatAgain();
						}
					}
				}
			}.execute();
		}
	}
	
	/**
	 * Joins seats as row:column with a pipe between them, so two seats give 5:7|5:8. An empty list
	 * returns null.
	 */
	private String createSeatId(List<Seat> selectSeatList) {
		String seatIdStr = null;

		if (!selectSeatList.isEmpty()) {
			for (int i = 0; i < selectSeatList.size(); i++) {
				Seat tempSeat = selectSeatList.get(i);
				if (seatIdStr != null) {
					seatIdStr = seatIdStr + "|" + tempSeat.getRowId() + ":"
							+ tempSeat.getColumnId();
				} else {
					seatIdStr = tempSeat.getRowId() + ":"
							+ tempSeat.getColumnId();
				}
			}
		}

		return seatIdStr;
	}
}
