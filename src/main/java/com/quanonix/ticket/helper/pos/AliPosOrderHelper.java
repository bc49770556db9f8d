/*
 * Places an Alipay order for concession goods: callers set the cinema, goods, goods id/count/price
 * lists and total amount, then call placeOrder. placeOrder builds the trade description from the
 * cinema and the logged-in user. It also builds a request map whose fields are serialized into one
 * ksoap parameter string. Both go to an AliPaymentHelper started with the FIX_POS_CASH_HOLD
 * operation, and the helper is kept for later access through getPayHelper.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;
import android.os.Handler;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AliPosOrderHelper {
	private Activity activity;
	private Handler handler;
	private Goods buyGoods;
	private Cinema cinemaObject;
	/**
	 * Kept as text and parsed with new BigDecimal when the order is placed, so it must be a plain
	 * decimal string such as "25.50"; a non-numeric value makes that constructor throw
	 * NumberFormatException.
	 */
	private String totalMoney="0";
	private String paymentMethod;
	/**
	 * Null until placeOrder runs; each placeOrder call replaces it with a new helper.
	 */
	private AliPaymentHelper payHelper=null;
	private String goodsIdList;
	private String goodsCountList;
	private String goodsPriceList;
	private String goodsCreditList;
	private String goodsAmountList;
	private PaymentServiceWebservice.OperationType operationType = PaymentServiceWebservice.OperationType.FIX_POS_CASH_HOLD;
	public AliPaymentHelper getPayHelper() {
		return payHelper;
	}
	public AliPosOrderHelper(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
		this.paymentMethod = "ALI";
	}
	public void setTotalMoney(String totalMoney){
		this.totalMoney = totalMoney;
	}
	
	/**
	 * cinemaObject and buyGoods must be set and a user must be logged in before this call, since
	 * getTradeInfo and getMap dereference them. getTradeInfo runs first, as a constructor
	 * argument, before getMap builds the parameters.
	 */
	public void placeOrder(ServiceCallback callback) {
		payHelper = new AliPaymentHelper(activity, getTradeInfo(),
				"posplaceorder", PaymentServiceWebservice.PaymentType.ALIPAY,handler);

		payHelper.start(getMap(),operationType);
	}
	/**
	 * The subject is the cinema name followed by a fixed suffix, and the amount is totalMoney, so
	 * with the default "0" the trade amount is zero.
	 */
	private AlipayTradeInfo getTradeInfo() {
		return new AlipayTradeInfo(cinemaObject
				.getName()
				+ "电影票", "购买卖品", new BigDecimal(totalMoney),
				Configure.getUserId(), cinemaObject.getLinkId(),
				SessionManager.getLoginUser().getUserName(),
				PaymentServiceWebservice.AlipayType.INTERGRATION, SessionManager.getLoginUser()
						.getToken());
	}
	private Map<String, String> getMap() {
		Map<String, String> tm = new HashMap<String, String>();
		tm.put("userId", Configure.getUserId());
		tm.put("userPass", Configure.getUserPass());
		tm.put("cinemaId", this.buyGoods.getCinemaId());
		tm.put("cinemaLinkId", this.buyGoods.getCinemaLinkId());
		tm.put("phoneUserName", SessionManager.getLoginUser().getUserName());
		tm.put("goodsIdList", this.goodsIdList);
		tm.put("goodsCountList", this.goodsCountList);
		tm.put("goodsPriceList", this.goodsPriceList);
		

		tm.put("randKey", WebService.generateRandom());
		
	
		tm.put("payment", "ALI");
		tm.put("token", null);
		String paramString = KsoapWebserviceUtil
				.gernerateParameterStrKsoap(tm);
		// The map is reused: after clearing, the returned map holds exactly one entry,
		// "fixPosHold", whose value is the serialized string of every entry put above, including a
		// fresh randKey per call.
		tm.clear();

		tm.put("fixPosHold", paramString);

		return tm;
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

	public Goods getBuyGoods() {
		return buyGoods;
	}

	public void setBuyGoods(Goods buyGoods) {
		this.buyGoods = buyGoods;
	}

	public Cinema getCinemaObject() {
		return cinemaObject;
	}

	public void setCinemaObject(Cinema cinemaObject) {
		this.cinemaObject = cinemaObject;
	}

	public String getTotalMoney() {
		return totalMoney;
	}
}
