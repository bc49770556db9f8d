/*
 * Wraps the fixPosMemberCardHold SOAP operation: the eleven arguments go out as parameters of the
 * same names, WebService.call adds the account and a random key, and the answer becomes a
 * GoodsHoldDetail.
 */
package com.quanonix.ticket.service;

import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.webservice.WebService;

/**
 * Backend calls about goods (卖品).
 */
public class PosService {

	public static GoodsHoldDetail fixPosMemberCardHold(String cinemaId, String cinemaLinkId, String phoneUserName,
			String goodsIdList, String goodsCountList, String goodsPriceList, String goodsCreditList,
			String goodsAmountList, String cardFacadeCd, String cardPass, String token) throws Exception {
		// Arguments are read as name, value pairs; a null response yields null.
		return WebService.toBean(WebService.call(WebService.request("fixPosMemberCardHold", "cinemaId", cinemaId,
				"cinemaLinkId", cinemaLinkId, "phoneUserName", phoneUserName, "goodsIdList", goodsIdList,
				"goodsCountList", goodsCountList, "goodsPriceList", goodsPriceList, "goodsCreditList",
				goodsCreditList, "goodsAmountList", goodsAmountList, "cardFacadeCd", cardFacadeCd, "cardPass",
				cardPass, "token", token)), GoodsHoldDetail.class);
	}
}
