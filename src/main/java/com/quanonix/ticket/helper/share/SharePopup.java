/*
 * Shows a bottom share menu for one image URL and one text, and routes every button tap through
 * onClick. Sina and Tencent taps close the menu and start WeiboPlayActivity through skipToShare.
 * The WeChat tap swaps the menu for a second popup that offers two ShareToWeixinService targets.
 * The menu popup and its inflated view are created in showPopup and reused whenever the WeChat
 * popup closes, so showPopup must run before showShareToWeixinWindow or any tap handling.
 */
package com.quanonix.ticket.helper.share;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.activity.WeiboPlayActivity;
import com.quanonix.ticket.common.AppEnum;
import com.quanonix.ticket.generic.wxapi.ShareToWeixinService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.net.URI;
import java.net.URISyntaxException;

public class SharePopup implements View.OnClickListener {

	Activity context;
	private ShareToWeixinService shareToWeixinService;
	CustomPopupWindow popup;
	ShareHelper shareHelper;
	private PopupWindow weixinWindow;

	private Button shareWeixinCancel;

	private Button shareToFriends;

	private Button shareToFriend;


	/**
	 * shareCancelBt - 取消按钮
	 * shareSinaBt - 分享到sianWeibo
	 * shareTencentBt - 分享到tencentWeibo
	 * shareMessage - 分享到短信
	 */
	Button shareCancelBt,shareSinaBt,shareTencentBt,shareMessage,shareWeixnBt;

	private View weixinView;

	private String imageUrl = null;
	private String content = null;
	View view;
	
	/**
	 * imageUrl and content are kept for every later share, and imageUrl also decides whether
	 * skipToShare launches anything.
	 */
	public SharePopup(Activity context, String imageUrl, String content) {
        super();
		this.context = context;
		this.imageUrl = imageUrl;
		this.content = content;
	}

	public void showPopup(){

	    view = LayoutInflater.from(context).inflate(R.layout.share_menu, null);
		
		//cancel button
		shareCancelBt = (Button)view.findViewById(R.id.share_menu_cancel);
		shareCancelBt.setOnClickListener(this);

		//sina Button
		shareSinaBt = (Button)view.findViewById(R.id.share_menu_sina);
		shareSinaBt.setOnClickListener(this);

		//tencent Button
		shareTencentBt = (Button)view.findViewById(R.id.share_menu_tencent);
		shareTencentBt.setOnClickListener(this);
		
		//message button
		shareMessage = (Button)view.findViewById(R.id.share_menu_message);
		shareMessage.setOnClickListener(this);
		//weixin buttpn
		shareWeixnBt=(Button)view.findViewById(R.id.share_menu_weixin);
		shareWeixnBt.setOnClickListener(this);
        // The WeChat entry is offered only when appFeature is generic. Otherwise the button is
        // hidden and takes no layout space.
        if(AppConfig.appFeature != AppEnum.AppFeature.generic){
            shareWeixnBt.setVisibility(View.GONE);
        }
		popup = new CustomPopupWindow(context,view);
		popup.setBackground(context.getResources().getDrawable(
				R.drawable.share_bg));
        popup.setAnimationStyle(R.style.popup_in_out);
        popup.show(view,Gravity.BOTTOM,0,0);
		
	}
	public void showShareToWeixinWindow(){
		final LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        weixinView = mLayoutInflater.inflate(R.layout.share_weixin_select, null);
        shareToFriend = (Button) weixinView.findViewById(R.id.shareToFriend);
        shareToFriend.setOnClickListener(this);
        shareToFriends = (Button) weixinView.findViewById(R.id.shareToFriends);
        shareToFriends.setOnClickListener(this);
        shareWeixinCancel = (Button) weixinView.findViewById(R.id.cancle);
        shareWeixinCancel.setOnClickListener(this);
        // A new PopupWindow is built on each call, full width and as tall as its content.
        weixinWindow = new PopupWindow(weixinView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		weixinWindow.setFocusable(true);
		weixinWindow.setOutsideTouchable(true);
		weixinWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.share_bg));
		weixinView.setFocusableInTouchMode(true);
		weixinWindow.setAnimationStyle(R.style.popup_in_out);
		// A touch outside the WeChat popup closes it and brings the main menu back; returning
		// false leaves the event to the window's own handling as well.
		weixinWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					weixinWindow.dismiss();
					popup.show(view, Gravity.BOTTOM, 0, 0);
				}
				return false;
			}
		});

		// Only one of the two popups is on screen at a time, so opening the WeChat choice hides
		// the main menu.
		if (!weixinWindow.isShowing()) {
			weixinWindow.showAtLocation(weixinView, Gravity.BOTTOM, 0, 0);
			popup.dismiss();
		} else {
			weixinWindow.dismiss();
			popup.show(view, Gravity.BOTTOM, 0, 0);
		}
	}
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields set in showPopup and
		// showShareToWeixinWindow, so a tap from any other view does nothing.
		if(v == shareCancelBt){
			popup.dismiss();
		} else if(v == shareSinaBt){
			popup.dismiss();
			skipToShare("SinaWeibo",imageUrl,content);						
		} else if(v == shareTencentBt){
			popup.dismiss();
			skipToShare("TencentWeibo",imageUrl,content);
		} else if(v == shareMessage){
			popup.dismiss();
		} else if(v == shareWeixnBt){
			showShareToWeixinWindow();
			popup.dismiss();
		} else if (v == shareToFriend) {
            shareToWeixinService = new ShareToWeixinService();
            // The boolean is true for shareToFriend and false for shareToFriends, and content
            // comes before imageUrl here, the reverse of skipToShare's order.
            shareToWeixinService.shareToWeixin(context, content, imageUrl, true);
            weixinWindow.dismiss();
        } else if (v == shareToFriends) {
            shareToWeixinService = new ShareToWeixinService();
            shareToWeixinService.shareToWeixin(context, content, imageUrl, false);
            weixinWindow.dismiss();
        } else if (v == shareWeixinCancel) {
            // Cancel restores the main menu only while the WeChat popup is still up.
            if (weixinWindow.isShowing()) {
				weixinWindow.dismiss();
				popup.show(view, Gravity.BOTTOM, 0, 0);
			}

		}
	}

	private void skipToShare(String platform,String imageUrl, String content) {
		// Nothing is launched when AndroidUtil.isEmpty reports imageUrl as empty, so a share
		// without an image ends after the menu closes.
		if(!AndroidUtil.isEmpty(imageUrl)){
			try {
				// Spaces become %20 before parsing, so "a b.jpg" is sent as "a%20b.jpg"; if
				// parsing throws, the assignment is skipped and the original URL, spaces included,
				// is sent.
				imageUrl = (new URI(imageUrl.replace(" ", "%20"))).toString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// The text is wrapped in hashes, so "show" becomes "#show#".
			content = "#" + content + "#";
			Intent intent = new Intent();
			// The platform string is "SinaWeibo" or "TencentWeibo", as chosen in onClick.
			intent.putExtra("flag", platform);
			intent.putExtra("imageUrl", imageUrl);
			intent.putExtra("shareMessage", content);
			intent.setClass(context, WeiboPlayActivity.class);
			context.startActivity(intent);
		}
	}

}
