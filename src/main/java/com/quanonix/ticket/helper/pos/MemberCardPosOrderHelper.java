/*
 * Drives a member-card payment for concession goods through a chain of background tasks whose
 * results reach the caller through ServiceCallback. A typical order is loadMemberCardList, then
 * loadMemberCardDetail with the chosen card number and password, after which the caller stores the
 * card with setMemberCard. Mempay then fetches a token into tokenObject, and actionSubmitForMemPay
 * sends the goods lists, card facade code, password and token to PosService.fixPosMemberCardHold.
 * This state lives in fields shared through the single instance from getInstance, and a successful
 * hold clears the token so another submit needs Mempay again.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OtherService;
import com.quanonix.ticket.service.PosService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberCardPosOrderHelper {
	private static final Logger LOGGER = LoggerFactory
			.getLogger("MemberCardOrderHelper");
	private Activity activity;
	private Goods buyGoods;
	private Cinema cinemaObject;
	private TokenObject tokenObject;
	/**
	 * Field map of MemberCardInfo built once per instance and passed to
	 * MemberService.getMemberCardInfo when a card's details are loaded.
	 */
	private Map<String, Field> cardFields = AndroidUtil.introspectBean(MemberCardInfo.class);
	private String goodsIdList;
	private String goodsCountList;
	private String goodsPriceList;
	private String goodsCreditList;
	private String goodsAmountList;
	private String paymentMethod = null;
	private String password = null;
	private MemberCardInfo memberCard = null;
	/**
	 * Shared instance; because getInstance reuses it, the card, password, goods lists and token
	 * set earlier stay in place until overwritten.
	 */
	private static MemberCardPosOrderHelper instance;
	
	/** 获取单例 */
	public static MemberCardPosOrderHelper getInstance(Activity activity) {
		// One instance is kept, and each call binds it to the Activity passed in.
		if (instance == null) {
			instance = new MemberCardPosOrderHelper(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * Card password sent with the hold request; loadMemberCardDetail does not store it, so it must
	 * be set separately before actionSubmitForMemPay.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public MemberCardPosOrderHelper(Activity activity) {
		super();
		this.activity = activity;
		this.paymentMethod = "MBC";

	}

	/** 加载用户下的会员卡列表 */
	public void loadMemberCardList(final ServiceCallback loadCardCallback) {
		// With no logged-in user the lookup still runs, using an empty user name.
		String userName = "";
		if (SessionManager.getLoginUser() != null) {
			userName = SessionManager.getLoginUser().getUserName();
		}
		final String searchValue = userName;
		AsyncTaskEx<Void, Void, UserCards> ast = new AsyncTaskEx<Void, Void, UserCards>(
				activity, false) {
			@Override
			protected UserCards doInBackground(Void... params) throws Exception {
				return MemberService.phoneUserCardRelationList(searchValue);
			}

			@Override
			protected void onPreExecute() {
				if (loadCardCallback != null) {
					loadCardCallback.onPrevious();
				}
			}

			@Override
			protected void onCancelled(Exception result) {
				if (loadCardCallback != null) {
					loadCardCallback.onCancelled(result);
				}
			}

			@Override
			protected void onPostExecute(UserCards cards) {
				if (loadCardCallback != null) {
					loadCardCallback.onComplete(cards);
				}
			}
		};
		ast.execute();
	}
	/** 加载会员卡信息 */
	public void loadMemberCardDetail(final String memberCardNum,
			final String memberCardPass, final ServiceCallback callback) {

		// Without a cinema no task starts and no callback method is called, not even onPrevious;
		// only an error is logged.
		if (cinemaObject != null) {
			AsyncTaskEx<Void, Void, MemberCardInfo> ast = new AsyncTaskEx<Void, Void, MemberCardInfo>(
					activity, false) {

				@Override
				protected void onPreExecute() {
					if (callback != null) {
						callback.onPrevious();
					}

				}

				@Override
				protected MemberCardInfo doInBackground(Void... params)
						throws Exception {

					return MemberService.getMemberCardInfo(
							cinemaObject.getLinkId(), memberCardNum,
							memberCardPass, cardFields);

				}

				@Override
				protected void onCancelled(Exception result) {
					result.printStackTrace();
					if (callback != null) {
						callback.onCancelled(result);
					}
				}

				@Override
				protected void onPostExecute(MemberCardInfo resultObject) {
					if (callback != null) {
						callback.onComplete(resultObject);
					}
				}
			};
			ast.execute();
		} else {
			LOGGER.error("the params: cinema can not be null!");
		}
	}
	/**
	 * Fetches a token for the hold request. The result is stored in tokenObject only after
	 * callback.onComplete returns, so a getTokenObject call inside onComplete still sees the
	 * previous token.
	 */
	public void Mempay(final ServiceCallback callback) {
		
		AsyncTaskEx<Void, Void, TokenObject> ast = new AsyncTaskEx<Void, Void, TokenObject>(
				activity, false) {

			@Override
			protected TokenObject doInBackground(Void... params)
					throws Exception {
				return OtherService.getToken();
			}

			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onPrevious();
				}
			}

			@Override
			protected void onCancelled(Exception result) {
				if (callback != null) {
					callback.onCancelled(result);
				}

			}

			@Override
			protected void onPostExecute(TokenObject resultObject) {
				if (callback != null) {
					callback.onComplete(resultObject);
				}
			
				tokenObject=resultObject;

			}

		};
		ast.execute();
	}

	/***
	 * 提交会员卡支付的卖品锁定请求
	 */
	public void actionSubmitForMemPay(final ServiceCallback callback) {
		final User user = SessionManager.getLoginUser();
		if (user != null) {
			AsyncTaskEx<Void, Void, GoodsHoldDetail> ast = new AsyncTaskEx<Void, Void, GoodsHoldDetail>(
					activity, false) {

				@Override
				protected GoodsHoldDetail doInBackground(Void... params)
						throws Exception {

					GoodsHoldDetail resultObject = null;
					// A token from Mempay is required, and memberCard must have been set with
					// setMemberCard; buyGoods must also be set, as its cinema ids are read here.
					// If the token is missing only a toast is shown and null is returned, which
					// leads onPostExecute to its generic message without calling onComplete.
					if (tokenObject!=null&&tokenObject.getToken() != null) {
						if (memberCard != null) {
							resultObject = PosService.fixPosMemberCardHold(
									buyGoods.getCinemaId(),
									buyGoods.getCinemaLinkId(),
									user.getUserName(), goodsIdList,
									goodsCountList, goodsPriceList,
									goodsCreditList, goodsAmountList,
									memberCard.getCardFacadeCd(),
									password, tokenObject.getToken());
						} else {
							AndroidUtil.showToast(activity, "读取会员卡异常，请重新读取");
							if (callback != null) {
								// The callback gets onCancelled with a null exception on the main
								// thread. Null is then returned, so onPostExecute also shows its
								// generic message and skips onComplete.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callback.onCancelled(null);
									}
								});
							}
						}
						
					} else {
						AndroidUtil.showToast(activity, "获取信息失败，请重新选择支付方式");
					}

					return resultObject;
				}

				@Override
				protected void onPreExecute() {
					if (callback != null) {
						callback.onPrevious();
					}
				}

				@Override
				protected void onCancelled(Exception result) {
					if (callback != null) {
						callback.onCancelled(result);
					}
				}

				@Override
				protected void onPostExecute(GoodsHoldDetail resultObject) {
					if (resultObject == null) {
						AndroidUtil.showToast(activity, "未知异常");
					} else {
						// Result "0" means success: the token is cleared so it is not reused, and
						// a new Mempay is needed before submitting again. Any other code is shown
						// through AppMessage, and onComplete still receives the detail in both
						// cases.
						if ("0".equals(resultObject.getResult())) {
							tokenObject=null;
						
						} else {
							// 失败时提示返回结果对应的消息
							AndroidUtil.showToast(activity,
									AppMessage.getAppMessage(resultObject
											.getResult()));
						}
						if (callback != null) {
							callback.onComplete(resultObject);
						}
					}
				}

			};
			ast.execute();
		} else {
			// Without a logged-in user no task starts and the callback is not called; only this
			// toast asks the user to log in again.
			AndroidUtil.showToast(activity, "请重新登录");
		}

	}

	public Cinema getCinemaObject() {
		return cinemaObject;
	}

	public void setCinemaObject(Cinema cinemaObject) {
		this.cinemaObject = cinemaObject;
	}

	public MemberCardInfo getMemberCard() {
		return memberCard;
	}

	public void setMemberCard(MemberCardInfo memberCard) {
		this.memberCard = memberCard;
	}

	public String getGoodsIdList() {
		return goodsIdList;
	}

	public void setGoodsIdList(String goodsIdList) {
		this.goodsIdList = goodsIdList;
	}

	public String getGoodsCountList() {
		return goodsCountList;
	}

	public void setGoodsCountList(String goodsCountList) {
		this.goodsCountList = goodsCountList;
	}

	public String getGoodsPriceList() {
		return goodsPriceList;
	}

	public void setGoodsPriceList(String goodsPriceList) {
		this.goodsPriceList = goodsPriceList;
	}

	public String getGoodsCreditList() {
		return goodsCreditList;
	}

	public void setGoodsCreditList(String goodsCreditList) {
		this.goodsCreditList = goodsCreditList;
	}

	public String getGoodsAmountList() {
		return goodsAmountList;
	}

	public void setGoodsAmountList(String goodsAmountList) {
		this.goodsAmountList = goodsAmountList;
	}

	public TokenObject getTokenObject() {
		return tokenObject;
	}

	public void setTokenObject(TokenObject tokenObject) {
		this.tokenObject = tokenObject;
	}

	public Goods getBuyGoods() {
		return buyGoods;
	}

	public void setBuyGoods(Goods buyGoods) {
		this.buyGoods = buyGoods;
	}

	
}
