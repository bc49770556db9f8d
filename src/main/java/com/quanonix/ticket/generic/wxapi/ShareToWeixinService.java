/*
 * Registers with the WeChat SDK using the app id resource, stops with a toast when WeChat is not
 * installed, and otherwise sends one message. A non-empty imageUrl is sent as a webpage link, with
 * the content as title and description; without one the content goes as plain text. toFriend picks
 * a chat rather than the timeline.
 */
package com.quanonix.ticket.generic.wxapi;

import android.app.Activity;

import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares text, or a link when there is an image URL, to a WeChat chat or to the moments timeline.
 */
public class ShareToWeixinService {

	public void shareToWeixin(Activity activity, String content, String imageUrl, boolean toFriend) {
		String appId = activity.getString(R.string.weixin_app_id);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
		api.registerApp(appId);
		if (!api.isWXAppInstalled()) {
			AndroidUtil.showToast(activity, "未安装微信");
			return;
		}
		WXMediaMessage message;
		if (!AndroidUtil.isEmpty(imageUrl)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = imageUrl;
			message = new WXMediaMessage(webpage);
		} else {
			message = new WXMediaMessage(new WXTextObject(content));
		}
		message.title = content;
		message.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that tags this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// A false return from sendReq shows a failure toast; a true return shows nothing here.
		if (!api.sendReq(req)) {
			AndroidUtil.showToast(activity, "分享失败");
		}
	}
}
