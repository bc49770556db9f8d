package com.quanonix.ticket.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a bean's fields into display rows: Chinese label to value, in a given field order.
 */
public class BeanUtil {
	/** Field name to display label. */
	private static final Map<String, String> LABELS = new HashMap<String, String>();

	static {
		LABELS.put("cardFacadeCd", "卡面流水号");
		LABELS.put("gradeDesc", "会员卡等级描述");
		LABELS.put("type", "卡类型");
		LABELS.put("state", "卡状态");
		LABELS.put("balance", "可用余额");
		LABELS.put("cumulationMarking", "累积积分");
		LABELS.put("tradeMarking", "换领积分");
		LABELS.put("addmoneyTm", "最近充值时间");
		LABELS.put("consumeUpgradeTime", "消费升级时间");
		LABELS.put("registerDt", "注册日期");
		LABELS.put("saleDate", "售卡日期");
		LABELS.put("invalidationDate", "失效日期");
		LABELS.put("firstDate", "首次消费日期");
		LABELS.put("lastDate", "最后消费日期");
		LABELS.put("userId", "用户编号");
		LABELS.put("cardName", "持卡人姓名");
		LABELS.put("idCard", "身份证号");
		LABELS.put("address", "地址");
		LABELS.put("mobilePhone", "手机号码");
		LABELS.put("birthdate", "生日");
		LABELS.put("mailAddress", "电子邮箱");
		LABELS.put("phone", "电话");
		LABELS.put("sex", "性别");
		LABELS.put("avaiFlg", "是否可用");
		LABELS.put("upgradePolicyCd", "升级策略");
		LABELS.put("gradeDiscount", "等级折扣");
		LABELS.put("balanceTime", "余额次数");
		LABELS.put("isCountPayCard", "是否次数卡");
		LABELS.put("availyableTime", "可用次数");
	}

	/** Label to value for the named fields of bean, in the order of names; null values are left out. */
	public static LinkedHashMap<String, String> parseBeanContent(Object bean, String[] names) {
		Map<String, Field> fields = AndroidUtil.introspectBean(bean.getClass());
		LinkedHashMap<String, String> pairs = new LinkedHashMap<String, String>();
		try {
			for (String name : names) {
				Object value = fields.get(name).get(bean);
				if (value != null) {
					pairs.put(LABELS.get(name), String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return pairs;
	}
}
