/*
 * Runs the ticket-ordering step after seats are locked. It chooses a payment method from the
 * cinema's booking types, loads the user's member cards and the show's ticket types through helper
 * singletons, and tracks ticket counts and fee totals as the user picks ticket types. It then
 * builds the pipe-separated order fields and hands the order to the helper that matches the
 * payment method. All talk with the screen goes through Handler messages carrying the int codes
 * below, plus dialogs and toasts. The intended order is setParams, then start, then count changes
 * with updateTotalMoney, then check, then placeOrder, and finally actionSuccessResult, which opens
 * the result screen and finishes the activity.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.AccomplishPayActivity;
import com.quanonix.ticket.activity.MemberCardRechargeActivity;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderShow;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.model.TicketList;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BitmapFillet;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.util.MyCountDownTimer;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayManager {
	/**
	 * Message "what" codes sent through _handler. RECHARGE_SUCCESS is also the request code used
	 * when starting the recharge screen, and NO_PHONENUM is sent when a cash order has no phone
	 * number.
	 */
	public static final int SHOW_BUY_METHOD = 0;
	public static final int SHOW_TICKET_TYPE = 1;
	public static final int SHOW_TOTAL_MONEY = 2;
	public static final int REFRESH_TICKET_TYPE_LIST = 3;
	public static final int SHOW_MBC_LOADING = 4;
	public static final int SHOW_TICKET_TYPE_LOADING = 5;
	public static final int END_LOADING = 6;
	public static final int SHOW_MEMBER_CARD_IFNO = 7;
	public static final int RECHARGE_SUCCESS = 8;
	public static final int NO_PHONENUM = 9;

	private static final Logger LOGGER = LoggerFactory.getLogger("PayManageHelper");
	
	/**
	 * One shared instance. It and all its order state live until resetNull is called.
	 */
	public static PayManager instance = null;

	/**
	 * Only the first call constructs an instance. Later calls swap in the new activity and handler
	 * but keep every selection, card and price from before, so a fresh screen inherits them unless
	 * resetNull ran first.
	 */
	public static PayManager getInstance(final Activity context,
			final Handler handler) {
		if (PayManager.instance == null) {
			PayManager.instance = new PayManager(context, handler);
		} else {
			PayManager.instance.setBase(context, handler);
		}
		return PayManager.instance;
	}

	/**
	 * Drops the shared instance and calls clear on the four order helpers so they are reset
	 * together with it.
	 */
	public static void resetNull() {
		PayManager.instance = null;
		MemberCardOrderHelper.clear();
		TicketTypeHelper.clear();
		VoucherOrderHelper.clear();
		CashOrderHelper.clear();
	}

	// 影院
	private Cinema _cinema;
	// 传到后面界面的OrderShow对象
	private OrderShow _orderShow = null;
	// 影院默认服务参数
	private CinemaConfig _config;
	// 用来传到订单下达的order对象
	private OrderObject _orderObject; 
	// 选座结果对象
	private SeatLock _seatLock;
	// 场次信息
	private Show _showObject;
	// 当前界面
	private Activity _context;
	// Manager和界面的通信
	private Handler _handler;

	// 会员卡控制变量
	// 判断是否有会员卡
	private boolean _isMBC = false;
	// 用来保存dialog中显示的buymethod方法
	private String _showBuyMethod = "";
	// 已选优惠票数量
	private int disTicketCount = 0;
	// 所有选中的票数量
	private int selectTicketCount = 0;

	/**
	 * Chosen payment and booking method. null means nothing is selectable, and placeOrder then
	 * only shows a toast.
	 */
	private BookingType _bookingType = null;

	// 用户的卡列表
	private UserCards _userCards;
	// 当前选中的cardrelation
	private CardRelation _cardRelation = null;

	private Section _section;
	// 类型详情
	private TicketList selectedTicket = null;
	// 电话号码
	private String _phoneNumber = "";

	// 总支付金额（包含手续费）
	private float _totalMoney = 0.0f;
	/**
	 * Number of uses consumed: the sum of consume times × selected count, filled by getTicketMoney
	 * and passed on as the "ticketCount" extra.
	 */
	private int ticketCount;

	// 票列表
	private MemberPrice _memberPrice;
	// 会员卡详情
	private MemberCardInfo _memberCardInfo = null;

	// 订单参数1
	private String ticketTypeList = null;
	// 订单参数2
	private String priceList = null;
	// 订单参数3
	private String feeList = null;
	/**
	 * These defaults are replaced by the cinema config in init, which setParams calls.
	 */
	private String feeValue = "0"; // 手续费的值
	private String feeType = "T"; // 手续费类型
	
	// 手续费总价格
	private float feeMoney;
	// 票总价格（没有手续费的价格）
	private float ticketMoney;

	/**
	 * 显示要推到后面定单成功页的信息
	 */
	private String ticketBuyList = null;
	/**
	 * Set only on the Alipay path of placeOrder. actionSuccessResultForAli reads its payment id,
	 * so that path must have run first.
	 */
	private AliOrderHelper helper;

	public PayManager(final Activity context, final Handler handler) {
		setBase(context, handler);
	}

	//新增订单的几个方法
	public void setBase(final Activity context, final Handler handler){
		this._context = context;
		this._handler = handler;
	}
	/**
	 * Must be called before start or any count method, because init reads the locked seat list and
	 * the config straight away.
	 */
	public void setParams(OrderObject orderObject, Cinema cinema, CinemaConfig config, SeatLock seatLock, Section section, Show showObject){
		_orderObject = orderObject;
		this._cinema = cinema;
		this._config = config;
		this._seatLock = seatLock;
		this._section = section;
		this._showObject = showObject;
		init();
	}
	private void init(){
		// The number of locked seats is the target total that check and getSelectableNum compare
		// ticket counts against.
		selectTicketCount = _seatLock.getSeatList().size();
		//初始化手续费的参数
		feeValue = _config.getTicketFee();
		feeType = _config.getTicketType();
	}
	/**1. 初始化支付方式*/
	public void start(){
		MemberCardOrderHelper.getInstance(_context).setCinema(_cinema);
		// initBuyMethod returns null only when the config is missing or has no booking types. It
		// also sets _isMBC and _bookingType as side effects.
		_showBuyMethod = this.initBuyMethod();
		if (_showBuyMethod != null) {
			// With a member-card method, the card list load ends in refreshBuyType, which sends
			// the label and loads ticket types itself. Otherwise both happen here directly.
			if (_isMBC) {
				this.loadMemberCardList(false, false);//刷新会员卡布局
			} else {
				_memberCardInfo = null;
				_handler.sendMessage(MessageFactory.getInstance().create(
						SHOW_BUY_METHOD, _showBuyMethod));
				this.loadTicketType();
			}
		} else {
			_memberCardInfo = null;
			_handler.sendMessage(MessageFactory.getInstance().create(
					SHOW_BUY_METHOD, "暂不支持订购票"));
		}
	}
	
	public void setCardNumber(final String number) {
		if (_orderObject != null) {
			_orderObject.setCardFacadeCd(number);
		}
	}

	public String getCardNumber() {
		return (_orderObject != null) ? _orderObject.getCardFacadeCd() : null;
	}

	public void setCardPassword(final String number) {
		if (_orderObject != null) {
			_orderObject.setCardPass(number);
		}
		if (_cardRelation != null) {
			_cardRelation.setCardPass(number);
		}
	}

	public String getCardPassword() {
		return (_orderObject != null) ? _orderObject.getCardPass() : null;
	}

	public UserCards getUserCards() {
		return _userCards;
	}

	public void setUserCards(final UserCards usercards) {
		this._userCards = usercards;
	}

	/**
	 * Copies the card's facade code into the order so that loadTicketType asks for that card's
	 * prices. Passing null writes an empty string to the order.
	 */
	public void setCardRelation(final CardRelation card) {
		_cardRelation = card;
		if (card != null) {
			if (_orderObject != null) {
				_orderObject.setCardFacadeCd(_cardRelation.getCardFacadeCd());
			}
		} else {
			_orderObject.setCardFacadeCd("");
		}
	}

	public CardRelation getCardRelaltion() {
		return _cardRelation;
	}

	public void setBookingType(final BookingType bookingType) {
		this._bookingType = bookingType;
	}

	public BookingType getBookingType() {
		return this._bookingType;
	}

	public void setPhoneNumber(final String number) {
		this._phoneNumber = number;
	}

	public String getPhoneNumber() {
		return this._phoneNumber;
	}

	public void setTotalMoney(final float total) {
		this._totalMoney = total;
	}

	public float getTotalMoney() {
		return this._totalMoney;
	}
	
	public int getTotalCount(){
		return ticketCount;
	}
	public TicketList getTicketList() {
		return selectedTicket;
	}

	public OrderObject getOrderObject() {
		return this._orderObject;
	}

	public OrderShow getOrderShow() {
		return this._orderShow;
	}

	/**
	 * Asks for ticket types and prices for this cinema, show, hall, section and the current card
	 * number, and stores the answer in _memberPrice. A result code of "0" is success. When the app
	 * config sets auto-select to "Y", counts are pre-filled and the total is recomputed at once.
	 */
	public void loadTicketType() {
		TicketTypeHelper.getInstance(_context).loadTicketType(
				_cinema.getLinkId(), _cinema.getId(), _showObject.getDate(),
				_showObject.getFilm().getId(), _showObject.getTime(),
				_showObject.getHallId(), _section.getSectionId(),
				_showObject.getThrough().getFlag(),
				_orderObject.getCardFacadeCd(), new ServiceCallback() {

					@Override
					public void onPrevious() {
						_handler.sendEmptyMessage(SHOW_TICKET_TYPE_LOADING);
					}

					@Override
					public void onCancelled(final Exception e) {
						_handler.sendEmptyMessage(END_LOADING);
						// Retrying calls loadTicketType again, so it reads the fields as they are
						// at that moment.
						AndroidUtil.showNormalDialog(_context,
								"网络异常,是否重试?", "重试", "取消",
								new NormalDialogCallback() {

									@Override
									public void Positive() {
										loadTicketType();
									}

									@Override
									public void Negative() {
									}
								});
					}

					@Override
					public void onComplete(final Object o) {
						_handler.sendEmptyMessage(END_LOADING);
						_memberPrice = (MemberPrice) o;
						if (_memberPrice != null
								&& "0".equals(_memberPrice.getResult())) {
							_handler.sendMessage(MessageFactory.getInstance()
									.create(SHOW_TICKET_TYPE, o));
							if (SessionManager.appConfig != null
									&&"Y".equals(SessionManager.appConfig
											.getTicketTypeAutoSelect())) {
								autoSelectDisTicketEx();
								updateTotalMoney();
							}
						} else {
							String msg = "";
							if (_memberPrice != null) {
								msg = AppMessage.getAppMessage(_memberPrice.getResult(), _memberPrice.getMessage());
							}
							AndroidUtil.showNormalDialog(_context, msg
									+ ",是否重试?", "重试", "取消",
									new NormalDialogCallback() {

										@Override
										public void Positive() {
											loadTicketType();
										}

										@Override
										public void Negative() {
										}
									});
						}
					}
				});
	}
	/**
	 * Reuses the cached card list only when this is not a retry (applyOrBindBack false) and the
	 * cache belongs to the logged-in user. Retries pass true, which skips the cache. With
	 * loadBackGround set, failures show no dialog and the result is only cached, without touching
	 * the screen.
	 */
	public void loadMemberCardList(final Boolean applyOrBindBack, final Boolean loadBackGround){
		if(!applyOrBindBack&&(SessionManager.getLoginUser() != null)&&(SessionManager.getLoginUser().getUserName().equals(SessionManager.getCardUser())&&(SessionManager.getUsercards() != null))){
			_userCards = FilterCinemaCards(SessionManager.getUsercards());
			refreshBuyType();
		}else{
			// Clearing the cache before the request means a failed request leaves no stale card
			// list behind.
			SessionManager.setCardUser(null);
			SessionManager.setUsercards(null);
			MemberCardOrderHelper.getInstance(_context).loadMemberCardList(loadBackGround, new ServiceCallback(){

				@Override
				public void onPrevious() {
					_handler.sendEmptyMessage(SHOW_MBC_LOADING);
				}

				@Override
				public void onCancelled(final Exception e) {
					_handler.sendEmptyMessage(END_LOADING);
					if (!loadBackGround) {
						AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试",
								"取消", new NormalDialogCallback() {

									@Override
									public void Positive() {
										loadMemberCardList(true, loadBackGround);
									}

									@Override
									public void Negative() {

									}
								});
					}
				}

				@Override
				public void onComplete(final Object o) {
					_handler.sendEmptyMessage(END_LOADING);
					_userCards = (UserCards) o;
					if (_userCards != null
							&& "0".equals(_userCards.getResult())) {
						if ((_userCards.getCardList() != null) && 
								(_userCards.getCardList().isEmpty() == false)) {
							// 把usercard存储到缓存中
							SessionManager.setCardUser(SessionManager.getLoginUser().getUserName());
							// The cache holds the unfiltered list for the user. Filtering to this
							// cinema happens afterwards on a separate copy.
							SessionManager.setUsercards(getUsercards(_userCards));
							}
						if (!loadBackGround) {
							_userCards = FilterCinemaCards(_userCards);
							refreshBuyType();
						}
					} else {		
						String msg = "";
						if (_userCards != null)
							msg = AppMessage.getAppMessage(_userCards.getResult(), _userCards.getMessage())
							+ ",";
						// 51650表示该用户没有会员卡
						if ((_userCards != null)&&"51650".equals(_userCards.getResult())) {
							// 未找到多卡
							if (SessionManager.getLoginUser() != null)
								SessionManager.setCardUser(SessionManager.getLoginUser().getUserName());
							// An empty result is cached under the user so the next call reuses it
							// instead of asking again.
							UserCards u = new UserCards();
							u.setResult("51650");
							u.setCardList(new ArrayList<CardRelation>());
							SessionManager.setUsercards(u);
							if (!loadBackGround) {
								refreshBuyType();
							}
						} else {
							if (!loadBackGround) {
								AndroidUtil.showNormalDialog(_context, msg
										+ "是否重试?", "重试", "取消",
										new NormalDialogCallback() {

											@Override
											public void Positive() {
												loadMemberCardList(true,
														loadBackGround);
											}

											@Override
											public void Negative() {

											}
										});
							}
						}
					}

				}});
		}
	}
	/**
	 * When the filtered list has cards, the first one is selected and the label gets "尾号为" plus
	 * stringTruncation of its number with 4. With no card and more than one booking type, the
	 * first non-MBC type becomes the method. Otherwise the label says there is no card and the
	 * booking type is cleared. Ticket types are reloaded at the end because prices depend on the
	 * card number now in the order.
	 */
	private void refreshBuyType() {
		// 有本影院的会员卡时默认选中第一张
		if ((_userCards.getCardList() != null)&&(!_userCards.getCardList().isEmpty())) {
			setCardRelation((_userCards.getCardList().get(0)));
			if (_orderObject != null) {
				_showBuyMethod += ("尾号为" + AndroidUtil.stringTruncation(_orderObject.getCardFacadeCd(), 4));
			} else {
				LOGGER.debug("on PayManager, _oderObject is null");
			}
		} else {
			setCardRelation(null);
			 // 未找到卡的情况
			 if(_config.getBookingTypeList().size() > 1){
			 _showBuyMethod = null;
			 for (final BookingType bt : _config.getBookingTypeList()) {
			 if (!"MBC".equals(bt.getPaymentMethod())) {
			 _showBuyMethod = getOtherMethodShowString(bt);
			 setBookingType(bt);
			 break;
			 }
			 }
			 if (_showBuyMethod == null) {
			 _showBuyMethod = "暂无会员卡";
			 setBookingType(null);
			 }
			 } else {
			 _showBuyMethod = "暂无会员卡";
			 setBookingType(null);
			 }			
		}
		_handler.sendMessage(MessageFactory.getInstance().create(SHOW_BUY_METHOD, _showBuyMethod));
		this.loadTicketType();		
	}

	/**
	 * Builds a new list but adds the same CardRelation objects. A password later set on the
	 * selected card is therefore also seen through the cached list.
	 */
	private UserCards getUsercards(UserCards argUserCards) {
		UserCards userCards = new UserCards();
		userCards.setResult(argUserCards.getResult());
		List<CardRelation> cards = new ArrayList<CardRelation>();
		for(int i = 0;i<argUserCards.getCardList().size();i++){
			cards.add(argUserCards.getCardList().get(i));
		}
		userCards.setCardList(cards);
		return userCards;
	}
	
	/**
	 * Keeps only cards whose cinema link id equals the current cinema's. The result can be empty,
	 * and refreshBuyType treats that as having no card.
	 */
	private UserCards FilterCinemaCards(UserCards argUserCards) {
		UserCards userCards = new UserCards();
		userCards.setResult(argUserCards.getResult());
		List<CardRelation> cards = new ArrayList<CardRelation>();
		for(int i = 0;i<argUserCards.getCardList().size();i++){
			if(_cinema.getLinkId().equals(argUserCards.getCardList().get(i).getCinemaLinkId())){
			cards.add(argUserCards.getCardList().get(i));
			}
		}
		userCards.setCardList(cards);
		return userCards;
	}
	/**
	 * Does nothing without a selected card. The password comes from the card relation, which the
	 * password dialog fills on every keystroke.
	 */
	public void loadMemberCardDetail() {
		if (_cardRelation != null) {
			MemberCardOrderHelper.getInstance(_context).setPassword(_cardRelation.getCardPass());
			MemberCardOrderHelper.getInstance(_context).loadMemberCardDetail(
					_cardRelation.getCardFacadeCd(),
					_cardRelation.getCardPass(), new ServiceCallback() {

						@Override
						public void onPrevious() {
							_handler.sendEmptyMessage(SHOW_MBC_LOADING);
						}

						@Override
						public void onCancelled(final Exception e) {
							_handler.sendEmptyMessage(END_LOADING);
							AndroidUtil.showNormalDialog(_context,
									"网络异常,是否重试?", "重试", "取消",
									new NormalDialogCallback() {

										@Override
										public void Positive() {
											loadMemberCardDetail();
										}

										@Override
										public void Negative() {
										}
									});
						}

						@Override
						public void onComplete(final Object o) {
							_handler.sendEmptyMessage(END_LOADING);
							_memberCardInfo = (MemberCardInfo) o;
							if (_memberCardInfo != null
									&& "0".equals(_memberCardInfo.getResult())) {
								/**
								 * 使用计次卡购买不允许计次卡支付的票类时，不可购票
								 */
								if("Y".equals(_memberCardInfo.getIsCountPayCard())&&isContainNotCountTicket()){
									AndroidUtil.showNormalDialog(_context,
											"该次数卡不支持购买非次数支付的票类", "确定", "", new NormalDialogCallback() {
												
												@Override
												public void Positive() {
												}
												
												@Override
												public void Negative() {
												}
											});
								}else{
									_handler.sendMessage(MessageFactory.getInstance()
											.create(SHOW_MEMBER_CARD_IFNO, o));
								}
							} else {
								String msg = "获取会员卡详情失败";
								if (_memberCardInfo != null) {
									msg = AppMessage.getAppMessage(_memberCardInfo.getResult(), _memberCardInfo.getMessage());
								}
								AndroidUtil.showToast(_context, msg);
							}
						}
					});

		}
	}

	/**
	 * Two passes over the booking types. The first looks for member card + 订票 and the second for
	 * member card + 购票. The second pass runs even after the first found a match, so a 购票 entry
	 * replaces the 订票 choice. Example: [CASH 购票, MBC 订票, MBC 购票] ends with label "会员卡购票-" and the
	 * MBC 购票 type. With no MBC entry, the first booking type in the list is used, whatever its
	 * payment method.
	 */
	public String initBuyMethod() {
		String showStr = null;
		if (_config == null) {
			AndroidUtil.showToast(_context, "影院配置加载失败，请返回重试!");
		} else {
			final List<BookingType> bookingTypeList = _config.getBookingTypeList();
			showStr = "";
			if (!AndroidUtil.isEmpty(bookingTypeList)) {
				// 优先支持的是 MBC + buy ,之后是MBC + booking
				for (final BookingType bt : bookingTypeList) {
					if ("MBC".equals(bt.getPaymentMethod())
							&& "订票".equals(bt.getBookingMethod())) {
						showStr = getMBCShowString(bt);
						if (showStr == null || "".equals(showStr))
							continue;
						_isMBC = true;
						this.setBookingType(bt);
						break;
					}
				}
				for (final BookingType bt : bookingTypeList) {
					if ("MBC".equals(bt.getPaymentMethod())
							&& "购票".equals(bt.getBookingMethod())) {
						showStr = getMBCShowString(bt);
						if (showStr == null || "".equals(showStr))
							continue;
						_isMBC = true;
						this.setBookingType(bt);
						break;
					}
				}
				if ("".equals(showStr) || showStr == null) {

					showStr = getOtherMethodShowString(bookingTypeList.get(0));

					this.setBookingType(bookingTypeList.get(0));
				}
			} else {
				AndroidUtil.showToast(_context, "暂不支持订购票!");
				this.setBookingType(null);
				showStr = null;
			}
		}
		return showStr;
	}

	/**
	 * Returns null for a non-MBC type or a booking method other than 购票 or 订票.
	 */
	private String getMBCShowString(final BookingType bt) {
		String showStr = null;
		if ("MBC".equals(bt.getPaymentMethod())) {
			if ("购票".equals(bt.getBookingMethod())) {
				showStr = "会员卡购票-";
			} else if ("订票".equals(bt.getBookingMethod())) {
				showStr = "会员卡订票-";
			}
		}
		return showStr;
	}

	/**
	 * Returns an empty string for null, for MBC, and for any unrecognised payment or booking
	 * method.
	 */
	private String getOtherMethodShowString(final BookingType bt) {
		String showStr = "";
		if (bt == null) {
			showStr = "";
		} else if ("ALI".equals(bt.getPaymentMethod())) {
			if ("购票".equals(bt.getBookingMethod())) {
				showStr = "支付宝安全购票";
			} else if ("订票".equals(bt.getBookingMethod())) {
				showStr = "支付宝安全订票";
			}
		} else if ("CASH".equals(bt.getPaymentMethod())) {
			if ("购票".equals(bt.getBookingMethod())) {
				showStr = "现金购票";
			} else if ("订票".equals(bt.getBookingMethod())) {
				showStr = "现金订票";
			}
		} else if ("VOU".equals(bt.getPaymentMethod())) {
			if ("购票".equals(bt.getBookingMethod())) {
				showStr = "券购票";
			} else if ("订票".equals(bt.getBookingMethod())) {
				showStr = "券订票";
			}
		}

		return showStr;
	}

	/**
	 * The steps run in this order: fee list, favorable count (stored in disTicketCount), type and
	 * price lists together with selectedTicket, then the summary text. ticketMoney is only
	 * computed by getTicketMoney inside updateTotalMoney, so the money shown here is from the last
	 * updateTotalMoney call.
	 */
	public void setOrderObject() {
		// 生成手续费字符串
			getFeeListStr();
		getTotalSelectDisTkts();
		handleOrderPrice();
		handleShowTicket();
		_orderObject.setTicketCount(selectTicketCount);
		_orderObject.setTicketTypeList(ticketTypeList);
		_orderObject.setPriceList(priceList);
		_orderObject.setFeeList(feeList);
		_orderObject.setDisTicketCount(disTicketCount + "");
		// 把部分需要展示的数据保存，在后面页面进行展示
		_orderShow = new OrderShow();
		_orderShow.setFilmName(_showObject.getFilm().getName());
		_orderShow.setBuySeats(formateSeatStr());
		_orderShow.setBuyTickets(ticketBuyList);
		_orderShow.setCardNum(_orderObject.getCardFacadeCd());
		_orderShow.setCinemaName(_cinema.getName());
		_orderShow.setFilmLanguage(_showObject.getFilm().getLanguage());
		_orderShow.setShowHall(_showObject.getHallName());
		_orderShow.setShowTime(AndroidUtil.getShowDateTime(_showObject));
		_orderShow.setTicketMoney(AndroidUtil.formateFloatData(ticketMoney));
		_orderShow.setFeeMoney(AndroidUtil.formateFloatData(feeMoney));
		_orderShow.setTotalMoney(AndroidUtil.formateFloatData(ticketMoney
				+ feeMoney));
		// The POS flag is true when the config lists at least one POS type.
		_orderShow.setPOS(_config.getPosTypeList() != null
				&& _config.getPosTypeList().size() > 0);

	}

	/**
	 * Example: seats at row 5 column 7 and row 5 column 8 give "5排7号;5排8号;", with a trailing
	 * separator.
	 */
	private String formateSeatStr() {
		String seatStr = "";
		if (_seatLock != null) {
			final List<Seat> listSeat = _seatLock.getSeatList();
			if (listSeat != null) {
				for (int i = 0; i < listSeat.size(); i++) {
					final String rowId = listSeat.get(i).getRowId();
					final String colId = listSeat.get(i).getColumnId();
					seatStr += rowId + "排" + colId + "号;";
				}
			}
		}
		return seatStr;
	}

	/***
	 * 计算指定票类当前最多可选的数量
	 * 
	 * @param position 票类在列表中的位置
	 * @return 可选的最大数量，座位数已选满时返回-1
	 */
	public int getSelectableNum(final int position) {
		// Needs ticket types already loaded. The result is an upper bound for this type's count,
		// and -1 means it cannot grow.
		final List<Ticket> listTicket = _memberPrice.getSection()
				.getListTicket();

		// 判断票是不是超过总的，是不是超过类型的
		// 获取总数量
		int tempMaxTkts;
		final int totalSelectTicketNum = getTotalSelectTickets();
		final int totalSelectDicTicketNum = getTotalSelectDisTkts();
		// 首先去掉当前的选中的才是未选中的
		int selectNum = totalSelectTicketNum
				- listTicket.get(position).getSelectNum().intValue();
		// Seats not taken by other types. Example: 4 seats, 3 selected in total, 1 of them of this
		// type → 2 selected elsewhere, showNum 2.
		int showNum = selectTicketCount - selectNum;
		if (showNum > 0) {

			String tempFavorableFlg = listTicket.get(position).getFavorableFlg();
			tempMaxTkts = AndroidUtil.stringChangeNum(
					listTicket.get(position).getMaxTkts()).intValue();
			final String tempMaxDisTkt = _memberPrice.getSection()
					.getMaxDisTkts();
			int tempMaxDisTkts = AndroidUtil.stringChangeNum(tempMaxDisTkt)
					.intValue();
			if ("Y".equals(tempFavorableFlg)) {
				// 计算出当前可以选择的优惠票数
				int tempMaxSelectDisTkts = tempMaxDisTkts
						- totalSelectDicTicketNum
						+ listTicket.get(position).getSelectNum();

				// 最大数量进行计算
				if (tempMaxTkts != 0) {
					// 当前票可以选择的最大数小于已选的优惠票数
					final int filter = (tempMaxTkts > tempMaxSelectDisTkts) ? tempMaxSelectDisTkts
							: tempMaxTkts;

					if (showNum > filter) {
						showNum = filter;
					}
				} else {
					if (showNum > tempMaxSelectDisTkts) {
						showNum = tempMaxSelectDisTkts;
					}
				}
			} else if ("N".equals(tempFavorableFlg)) {
				if (tempMaxTkts != 0) {
					if (showNum > tempMaxTkts) {
						showNum = tempMaxTkts;
					}
				}
			}
			// A bound equal to the current count means no increase is possible. Example: 4 seats,
			// 2 selected elsewhere, 2 of this type → -1. Types flagged neither "Y" nor "N" are
			// capped only by the seat count.
			if (showNum == listTicket.get(position).getSelectNum()) {
				AndroidUtil.showToast(_context, "座位数已选满！");
				showNum = -1;
			}
		} else {
			AndroidUtil.showToast(_context, "座位数已选满！");
			showNum = -1;
		}

		return showNum;
	}

	// 计算已选的票总数
	public int getTotalSelectTickets() {
		// Returns 0 while ticket types are not loaded or empty. check then fails for any non-zero
		// seat count.
		int total = 0;

		if (_memberPrice == null || _memberPrice.getSection() == null
				|| AndroidUtil.isEmpty(_memberPrice.getSection().getListTicket())) {
				return total;
			}
		
		final List<Ticket> listTicket = _memberPrice.getSection()
				.getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {

			total += listTicket.get(i).getSelectNum().intValue();
		}
		return total;
	}

	// 计算出已经有了多少优惠票
	public int getTotalSelectDisTkts() {
		// Side effect: the running total is kept in disTicketCount, which setOrderObject writes
		// into the order. There is no null guard, so ticket types must be loaded.
		disTicketCount = 0;
		final List<Ticket> listTicket = _memberPrice.getSection()
				.getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {
			if (listTicket.get(i).getFavorableFlg().equals("Y")) {
				disTicketCount += listTicket.get(i).getSelectNum().intValue();
			}
		}
		return disTicketCount;
	}

	
	/**
	 * First pass over favorable types. If the section's favorable limit is 0, every favorable type
	 * is removed from the loaded list itself. Otherwise only the first favorable type gets
	 * min(seats, its max if non-zero, the section limit). Second pass: each "N" type that still
	 * has zero tickets takes the seats left, so in practice the first one takes them all. Example:
	 * 3 seats, favorable max 2, section limit 1 → favorable 1, first normal type 2.
	 */
	public void autoSelectDisTicketEx() {
		if (_memberPrice == null) {
			LOGGER.debug("on autoSelectDisTicket, _memberPrice is null");
		} else {

			final List<Ticket> listTicket = _memberPrice.getSection()
					.getListTicket();

			if (listTicket != null) {
				int showNum = selectTicketCount;
				int seatsLeft = -1;
				boolean mark = false;
				// 确保优惠票不选问题，能越过大于可选择优惠票数量的票类
				// 首先计算出最大的优惠票数量
				int tempMaxTkts;
				final String tempMaxDisTkt = _memberPrice.getSection()
						.getMaxDisTkts();
				int tempMaxDisTkts = AndroidUtil.stringChangeNum(tempMaxDisTkt)
						.intValue();
				for (int i = 0; i < listTicket.size(); i++) {
					final String temp = listTicket.get(i).getMaxTkts();
					tempMaxTkts = AndroidUtil.stringChangeNum(temp).intValue();
					String tempFavorableFlg = listTicket.get(i).getFavorableFlg();
					// 先循环一次，循环到满足优惠票，结束循环
					// dismaxtkt为0时，直接删除掉
					if ("Y".equals(tempFavorableFlg)) {
						if (tempMaxDisTkts == 0) {
							// Stepping i back keeps the next element, which shifted into this
							// index, from being skipped.
							listTicket.remove(i);
							i--;
						} else if (!mark) {
							if (tempMaxTkts != 0) {
								final int filter = tempMaxTkts <= 
								tempMaxDisTkts ? tempMaxTkts
										: tempMaxDisTkts;
								if (showNum > filter) { 
									// 当前票可以选择的最大数小于已选的优惠票数
									showNum = filter;
								}
							} else {
								if (showNum > tempMaxDisTkts) {
									showNum = tempMaxDisTkts;
								}
							}
							listTicket.get(i).setSelectNum(showNum);
							seatsLeft = selectTicketCount - showNum;
							break;
						}
					}
				}// for循环后设置的第一种票的值
				if (listTicket.size() != 0) {
					// 设置了用于减法的基础值。
					for (int i = 0; i < listTicket.size(); i++) {
						String tempFavorableFlg = listTicket.get(i)
								.getFavorableFlg();
						if (seatsLeft == 0) {
							break;
						}
						if ("N".equals(tempFavorableFlg)
								&& listTicket.get(i).getSelectNum()
								.intValue() == 0) {
							// -1 means no favorable type took seats, so this normal type receives
							// every seat.
							if (seatsLeft == -1) {
								listTicket.get(i).setSelectNum(
										selectTicketCount);
								seatsLeft = 0;
							} else {
								showNum = seatsLeft;
								listTicket.get(i).setSelectNum(showNum);
								seatsLeft -= showNum;
							}
						}

					}
				}
				// The screen is told to redraw the counts because the list may have been changed
				// in place.
				_handler.sendEmptyMessage(REFRESH_TICKET_TYPE_LIST);
			} else {
				LOGGER.debug("on autoSelectDisTicket, listTicket is null");
			}// listticket is null
		}
	}

	/*
	 * 按手续费类型生成手续费字符串并计算手续费总额
	 */
	private void getFeeListStr() {
		// The result is a '|'-separated fee per ticket, used as the order's fee list. It is null
		// when there are no seats, and the only signal then is a toast.
		feeList = null;
		if (selectTicketCount > 0) {
			// 根据选择的票数按照平均处理返回
			if (feeType.equals("X")) { // 座位选中的位置没有关系
				final float ffee = AndroidUtil.stringChangeNum(feeValue).floatValue(); //手续费总额
				feeMoney = ffee;
				final double ifee = AndroidUtil.stringChangeNum(feeValue).doubleValue();
				// 计算平均值的前几个数值
				double firstValue = Math.floor(ifee / selectTicketCount);
				firstValue = AndroidUtil.doubleRound(firstValue, 2);
				final double lastValue = AndroidUtil.doubleRound(
						(ffee - (selectTicketCount - 1) * firstValue),
						2);

				for (int i = 0; i < selectTicketCount - 1; i++) {
					if (feeList != null) {
						feeList = feeList + firstValue + "|";
					} else {
						feeList = firstValue + "|";
					}
				}
				if (feeList != null) {
					feeList += lastValue;
				} else {
					feeList = lastValue + "";
				}
			} else if (feeType.equals("T")) { // 座位选中的位置没有关系
				feeMoney = AndroidUtil.stringChangeNum(feeValue).floatValue()
						* selectTicketCount;
				
				for (int i = 0; i < selectTicketCount; i++) {
					if (feeList != null) {
						feeList = feeList + "|" + feeValue;
					} else {
						feeList = feeValue + "";
					}
				}
			} else { // 座位选中的位置没有关系
				for (int i = 0; i < selectTicketCount; i++) {
					if (feeList != null) {
						feeList = feeList + "|" + "0";
					} else {
						feeList = "0";
					}
				}
			}

			LOGGER.debug("手续费字符串:{}", feeList);
		} else {
			AndroidUtil.showToast(_context, "手续费数据出错");

		}
	}

	/**
	 * Example: two tickets priced "35" with consume times "1" → ticketMoney 70, ticketCount 2.
	 */
	private void getTicketMoney() {
		ticketMoney = 0;
		ticketCount = 0;
		final List<Ticket> listTicket = _memberPrice.getSection()
				.getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {
			final Number tempTicketPrice = AndroidUtil.stringChangeNum(listTicket.get(i).getPrice());
			final Number tempConsumeTimes = AndroidUtil.stringChangeNum(listTicket.get(i).getConsumeTimes());
			final Number tempTicketNum = listTicket.get(i).getSelectNum();
			ticketMoney += tempTicketPrice.floatValue()
					* tempTicketNum.intValue();
			ticketCount += tempConsumeTimes.intValue()*tempTicketNum.intValue();
		}
	}

	/** 保存界面展示的数据 */
	private void handleShowTicket() {
		// Builds name + count + "张" for each type with a non-zero count, joined by ';'. It stays
		// null when nothing is selected.
		ticketBuyList = null;
		final List<Ticket> listTicket = _memberPrice.getSection()
				.getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {
			if (listTicket.get(i).getSelectNum().intValue() > 0) {
				if (ticketBuyList != null) {
					ticketBuyList += ";" + listTicket.get(i).getName()
							+ listTicket.get(i).getSelectNum() + "张";
				} else {
					ticketBuyList = listTicket.get(i).getName()
							+ listTicket.get(i).getSelectNum() + "张";
				}
			}
		}
	}

	/**
	 * 生成订单的tickettypelist,pricelist
	 */
	private void handleOrderPrice() {
		// Writes one entry per ticket, not per type. Example: type A with 2 tickets and type B
		// with 1 give types "A|A|B" and prices "pA|pA|pB". selectedTicket wraps the whole list,
		// zero-count types included.
		selectedTicket = new TicketList();
		priceList = null;
		ticketTypeList = null;
		final List<Ticket> listTicket = _memberPrice.getSection()
				.getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {
			final int selectNum = listTicket.get(i).getSelectNum().intValue();

			for (int j = 0; j < selectNum; j++) {
				final Ticket tempTicket = listTicket.get(i);
				if (ticketTypeList != null) {
					ticketTypeList = ticketTypeList + "|" + tempTicket.getName();
				} else {
					ticketTypeList = tempTicket.getName();
				}

				if (priceList != null) {
					priceList = priceList + "|" + tempTicket.getPrice();
				} else {
					priceList = tempTicket.getPrice();
				}

			}
		}

		selectedTicket.setTicketList(_memberPrice.getSection().getListTicket());
		LOGGER.debug("票类字符串:{}", ticketTypeList);
		LOGGER.debug("价格字符串:{}", priceList);
	}
	
	/**
	 * 检测票是否包含非次数支付的票
	 * @return true-包含 false--不包含
	 */
	private boolean isContainNotCountTicket(){
		if(_memberPrice != null){
			final List<Ticket> listTicket = _memberPrice.getSection()
					.getListTicket();
			for (int i = 0; i < listTicket.size(); i++) {
				final int selectNum = listTicket.get(i).getSelectNum().intValue();
				if(selectNum>0&&"N".equals(listTicket.get(i).getIsAllowPayCountCard())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 用于更新票类中的总价格
	 */
	public void updateTotalMoney() {
		// Ticket money must be computed before the total is added up. Fees are rebuilt from the
		// seat count, so they do not change with the ticket types chosen.
		getTicketMoney();
		getFeeListStr();
		_totalMoney = ticketMoney + feeMoney;
		String totalMoney = AndroidUtil.formateFloatData(_totalMoney);
		final String fee = AndroidUtil.formateFloatData(feeMoney);
		totalMoney += "(手续费:￥" + fee + ")";
		_handler.sendMessage(MessageFactory.getInstance().create(
				SHOW_TOTAL_MONEY, totalMoney));
	}

	/**
	 * 用于选择支付方式后,刷新界面的显示
	 */
	public void updateBuyMethod() {
		// The member-card label is used only when a card is selected and the method is MBC.
		// Otherwise the card details are dropped. Ticket types are reloaded because prices depend
		// on the card number in the order.
		if (_cardRelation != null && _bookingType != null
				&& "MBC".equals(_bookingType.getPaymentMethod())) {
			_showBuyMethod = getMBCShowString(_bookingType);
			_showBuyMethod += ("尾号为" + AndroidUtil.stringTruncation(_orderObject.getCardFacadeCd(), 4));
		} else {
			_showBuyMethod = getOtherMethodShowString(_bookingType);
			_memberCardInfo = null;
		}
		_handler.sendMessage(MessageFactory.getInstance().create(SHOW_BUY_METHOD,_showBuyMethod));
		loadTicketType();
	}

	/* 输入会员卡密码的对话框 */
	public void popupInputDialog() {
		// Each text change writes the trimmed password into the order and the selected card. The
		// ensure button therefore only needs to dismiss the dialog and load card details, which
		// read the password from the card.
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.input_memcard_password_layout);
		final View view = dialog.findViewById(R.id.header_layout);
		final Button left = (Button) dialog.findViewById(R.id.headerBack);
		final TextView title = (TextView) dialog.findViewById(R.id.headerName);
		final TextView cardNum = (TextView) dialog
				.findViewById(R.id.impl_card_number);
		final TextView cinemaName = (TextView) dialog
				.findViewById(R.id.impl_cinema_name);
		cinemaName.setText(_cinema.getName());
		final Button right = (Button) dialog.findViewById(R.id.headerRight);
		final Button ensure = (Button) dialog.findViewById(R.id.impl_ensure);
		final EditText passwordET = (EditText) dialog
				.findViewById(R.id.impl_password);
		final Bitmap b = BitmapFillet
				.fillet(BitmapFillet.TOP,
						BitmapFactory.decodeResource(_context.getResources(),
								R.drawable.header_bg), 5);
		final Drawable d = new BitmapDrawable(_context.getResources(), b);
		view.setBackgroundDrawable(d);
		cardNum.setText(this.getCardNumber());
		left.setVisibility(View.GONE);
		title.setText("会员卡密码");
		right.setBackgroundResource(R.drawable.bt_close_selector);

		right.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				dialog.dismiss();
				loadMemberCardDetail();
			}
		});
		passwordET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {

			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				setCardPassword(s.toString().trim());
			}
		});
		// Touching outside the dialog does not close it, so it closes only through the close or
		// ensure buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	/* 卡信息确定对话框设计 */
	public void popupInfoConfirm(final String cardN, final String cardB,
			final String total) {
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.card_info_confirm_layout);
		final View view = dialog.findViewById(R.id.header_layout);
		final Button left = (Button) dialog.findViewById(R.id.headerBack);
		final TextView title = (TextView) dialog.findViewById(R.id.headerName);
		final Button right = (Button) dialog.findViewById(R.id.headerRight);
		final TextView cardNum = (TextView) dialog
				.findViewById(R.id.cicl_card_number);
		final TextView cardBalance = (TextView) dialog
				.findViewById(R.id.cicl_card_balance);
		final TextView totalMoney = (TextView) dialog
				.findViewById(R.id.cicl_total_money);
		final TextView moneyNotEnough = (TextView) dialog
				.findViewById(R.id.cicl_money_notenough);
		final Button ensure = (Button) dialog.findViewById(R.id.cicl_ensure);
		final Button recharge = (Button) dialog.findViewById(R.id.cicl_recharge);
		cardNum.setText(cardN);
		cardBalance.setText(cardB);
		totalMoney.setText(total);
		// Only the number of both strings is parsed. Example: "￥120.5" parses to 120.5 and a count
		// card's "10次" to 10.
		final float cardBalanceNum = Float.parseFloat(cardB.replaceAll("[^0-9.]", ""));
		final float totalMoneyNum = Float.parseFloat(total.replaceAll("[^0-9.]", ""));
		// The recharge button and the warning are shown only when the balance is below the total.
		if (cardBalanceNum >= totalMoneyNum) {
			recharge.setVisibility(View.GONE);
			moneyNotEnough.setVisibility(View.GONE);
		} else {
			recharge.setVisibility(View.VISIBLE);
			moneyNotEnough.setVisibility(View.VISIBLE);
		}
		final Bitmap b = BitmapFillet
				.fillet(BitmapFillet.TOP,
						BitmapFactory.decodeResource(_context.getResources(),
								R.drawable.header_bg), 5);
		final Drawable d = new BitmapDrawable(_context.getResources(), b);
		view.setBackgroundDrawable(d);
		left.setVisibility(View.GONE);
		title.setText("信息确认");
		right.setBackgroundResource(R.drawable.bt_close_selector);

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The same comparison is checked again here, so a short balance shows a toast and
				// no order is placed.
				if (cardBalanceNum < totalMoneyNum) {
					AndroidUtil.showToast(_context, "你的卡余额不足，请充值再进行支付");
				} else {
					dialog.dismiss();
					placeOrder();
				}

			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				final Intent intent = new Intent();
				intent.setClass(_context, MemberCardRechargeActivity.class);
				intent.putExtra("CardRelation", _cardRelation);
				intent.putExtra("MemberCardInfo", _memberCardInfo);
				intent.putExtra("CinemaConfig", Global.sharedGlobal(_context).getCinemaConfig());
				intent.putExtra("RechargeForPay", "payForbuy");
				// Opened for a result with RECHARGE_SUCCESS as the request code, and the extras
				// carry the card, its details and the config.
				_context.startActivityForResult(intent, RECHARGE_SUCCESS);
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	// 检查选中的票数是否与座位数一致
	public boolean check() {
		// Passes only when the selected counts add up to the locked seat count. Example: 3 seats
		// with 2 tickets chosen → dialog, false.
		boolean cheakTickets = false;

		if (selectTicketCount != getTotalSelectTickets()) {
			AndroidUtil.showNormalDialog(_context, "请你正确选择电影票数量！", "确定", "", null);
		} else {
			cheakTickets = true;
		}
		return cheakTickets;
	}
	/**
	 * 获得所选票类中的券号，用"|"连接，用于券支付
	 * @return 券号字符串，没有券时为null
	 */
	private String getVoucherMarkIdList() {
		String list = null;
		// selectedTicket is set in handleOrderPrice, so this must run after setOrderObject. Every
		// voucher number of every type in the list is taken, whatever the type's count.
		if (selectedTicket != null) {
			final int count = selectedTicket.getTicketList().size();
			final List<Ticket> tickets = selectedTicket.getTicketList();
			for (int i = 0; i < count; i++) {
				for (int k = 0; k < tickets.get(i).getVoucherNumber().size(); k++) {
					if (list == null) {
						list = tickets.get(i).getVoucherNumber().get(k);
					} else {
						list += ("|" + tickets.get(i).getVoucherNumber().get(k));
					}
				}
			}
		}
		return list;
	}
	/** 下单函数 */
	public void placeOrder() {
		// The order strings are rebuilt on every call, retries included, so they always match the
		// current counts.
		this.setOrderObject();

		OrderHelperAbstract.OrderType orderType = null;
		if (_bookingType == null) {
			AndroidUtil.showToast(_context, "请选择支付方式！");
		} else {
			// 区分购票和订票
			if ("购票".equals(_bookingType.getBookingMethod())) {
				orderType = OrderHelperAbstract.OrderType.BUY;
			} else if ("订票".equals(_bookingType.getBookingMethod())) {
				orderType = OrderHelperAbstract.OrderType.BOOKING;
			}

			// Dispatch by payment method: MBC, ALI, VOU and CASH each have a branch, and any other
			// value places no order.
			if ("MBC".equals(_bookingType.getPaymentMethod())) {
				MemberCardOrderHelper.getInstance(_context).setOrderType(orderType);
				MemberCardOrderHelper.getInstance(_context).setOrderObject(_orderObject);
				MemberCardOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {

							@Override
							public void onPrevious() {
								_handler.sendEmptyMessage(SHOW_MBC_LOADING);
							}

							@Override
							public void onCancelled(final Exception e) {
								_handler.sendEmptyMessage(END_LOADING);
								placeOrderException();
							}

							@Override
							public void onComplete(final Object o) {
								_handler.sendEmptyMessage(END_LOADING);
								if (resultDeal(o)) {
									OrderResult result = (OrderResult) o;
									actionSuccessResult(result);
								}
							}
						});
			} else if ("ALI".equals(_bookingType.getPaymentMethod())) {
				// A new Alipay helper is made for each attempt and kept in the field so that its
				// payment id can be read later. It is given no callback.
				helper = new AliOrderHelper(_context, _handler);
				helper.setCinema(_cinema);
				helper.setOperationType(PaymentServiceWebservice.OperationType.FIX_CASH_ORDER);
				helper.setOrderType(orderType);
				helper.setOrderObject(_orderObject);
				helper.setTotalMoney(_totalMoney+"");
				helper.placeOrder(null);

			} else if ("VOU".equals(_bookingType.getPaymentMethod())) {
				_orderObject.setVoucherNumList(getVoucherMarkIdList());

				VoucherOrderHelper.getInstance(_context).setOrderType(orderType);
				VoucherOrderHelper.getInstance(_context).setOrderObject(_orderObject);
				VoucherOrderHelper.getInstance(_context).setPhoneNumber(_phoneNumber);
				VoucherOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {
							@Override
							public void onPrevious() {
								_handler.sendEmptyMessage(SHOW_MBC_LOADING);
							}

							@Override
							public void onCancelled(final Exception e) {
								_handler.sendEmptyMessage(END_LOADING);
								placeOrderException();
							}

							@Override
							public void onComplete(final Object o) {
								_handler.sendEmptyMessage(END_LOADING);
								if (resultDeal(o)) {
									OrderResult result = (OrderResult) o;
									actionSuccessResult(result);
								}
							}
						});

			} else if ("CASH".equals(_bookingType.getPaymentMethod())) {
				// Cash orders need a phone number. Without one, the screen gets NO_PHONENUM and no
				// request is made.
				if(AndroidUtil.isEmpty(_phoneNumber)){
					_handler.sendEmptyMessage(NO_PHONENUM);
				}else{
					CashOrderHelper.getInstance(_context).setOrderType(orderType);
					CashOrderHelper.getInstance(_context).setOrderObject(_orderObject);
					CashOrderHelper.getInstance(_context).setPhoneNumber(_phoneNumber);
					CashOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {
									@Override
									public void onPrevious() {
										_handler.sendEmptyMessage(SHOW_MBC_LOADING);
									}
		
									@Override
									public void onCancelled(final Exception e) {
										_handler.sendEmptyMessage(END_LOADING);
										placeOrderException();
									}
		
									@Override
									public void onComplete(final Object o) {
										_handler.sendEmptyMessage(END_LOADING);
										if (resultDeal(o)) {
											OrderResult result = (OrderResult) o;
											actionSuccessResult(result);
										}
									}
								});
				}

			}
		}
	}
	private void placeOrderException(){
		// Retrying starts placeOrder again from the beginning.
		AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试", "取消", new NormalDialogCallback() {
			@Override
			public void Positive() {
				placeOrder();
			}
			@Override
			public void Negative() {
			}
		});
	}
	/**
	 * Returns true only for a non-null result with code "0". Any other result shows a toast and a
	 * retry dialog, and returns false.
	 */
	private boolean resultDeal(Object o){
		boolean result = true;
		String msg = "";
		if (o == null) {
			msg = "未知异常";
			AndroidUtil.showToast(_context, msg);
		} else if(!("0".equals(((OrderResult) o).getResult()))){
			msg = AppMessage.getAppMessage(((OrderResult) o).getResult(), ((OrderResult) o).getMessage());
			AndroidUtil.showToast(_context, msg);
		}
		if(!AndroidUtil.isEmpty(msg)){
			result = false;
			AndroidUtil.showNormalDialog(_context, msg+",是否重试?", "重试", "取消", new NormalDialogCallback() {
				@Override
				public void Positive() {
					placeOrder();
				}
				@Override
				public void Negative() {
				}
			});
		}
		return result;
	}
	// 下单成功之后一些操作
	public void actionSuccessResult(final OrderResult orderResult) {
		// Cancels the shared countdown timer, hands the result to AndroidUtil.saveTicket, opens
		// the result screen with the order data, and finishes this activity.
		AndroidUtil.showToast(_context, "下单成功");
		MyCountDownTimer.globalTimer.cancel();
		saveTicket(orderResult);
		final Intent intent = new Intent();
		intent.putExtra("orderObject", _orderObject);
		intent.putExtra("orderShow", _orderShow);
		intent.putExtra("bookingType", _bookingType);
		intent.putExtra("config", _config);
		intent.putExtra("orderResult", orderResult);
		intent.putExtra("phoneNumber", _phoneNumber);
		intent.putExtra("memberCardInfo", _memberCardInfo);
		intent.putExtra("ticketCount", ticketCount + "");
		
		intent.setClass(_context, AccomplishPayActivity.class);

		_context.startActivity(intent);
		_context.finish();
	}

	// 支付宝支付成功之后一些操作
	public void actionSuccessResultForAli() {
		// Unlike actionSuccessResult, nothing is saved here and no order result is passed. The
		// Alipay payment id is added instead, and it needs helper set by placeOrder.
		AndroidUtil.showToast(_context, "支付成功");
		MyCountDownTimer.globalTimer.cancel();
		final Intent intent = new Intent();
		intent.putExtra("PaymentId", helper.getPaymentId());
		intent.putExtra("orderObject", _orderObject);
		intent.putExtra("orderShow", _orderShow);
		intent.putExtra("bookingType", _bookingType);
		intent.putExtra("config", _config);
		intent.putExtra("phoneNumber", _phoneNumber);
		intent.setClass(_context, AccomplishPayActivity.class);

		_context.startActivity(intent);
		_context.finish();
	}

	private void saveTicket(OrderResult resultObject) {
		AndroidUtil.saveTicket(_context, resultObject, _orderObject, _orderShow);
	}
}
