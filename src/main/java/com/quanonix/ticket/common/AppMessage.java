package com.quanonix.ticket.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Text shown for a backend result code.
 */
public class AppMessage {
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		MESSAGES.put("51200", "用户已存在");
		MESSAGES.put("51204", "用户名过长");
		MESSAGES.put("51300", "用户名或密码错误");
		MESSAGES.put("51499", "参数错误");
		MESSAGES.put("51601", "会员卡不存在");
		MESSAGES.put("51602", "会员卡密码错误");
		MESSAGES.put("51603", "会员卡余额不足");
		MESSAGES.put("51650", "该用户没有绑定会员卡");
		MESSAGES.put("51701", "券号无效或已使用");
		MESSAGES.put("51801", "令牌无效");
	}

	public static String getAppMessage(String code) {
		return getAppMessage(code, null);
	}

	/**
	 * The known text for the code, else the server's message, else a generic text with the code.
	 */
	public static String getAppMessage(String code, String message) {
		String text = MESSAGES.get(code);
		if (text != null) {
			return text;
		}
		if (message != null && !"".equals(message)) {
			return message;
		}
		return "未知错误(" + code + ")";
	}
}
