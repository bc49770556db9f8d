package com.quanonix.ticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderShow;
import com.quanonix.ticket.model.Show;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers of the screens: the loading dialog, simple dialogs and toasts, money and number
 * formatting, cinema search, bean field lookup and keeping a bought ticket on the device.
 */
public class AndroidUtil {
	/** The one loading dialog of the app; showing a new one dismisses the old one. */
	private static ProgressDialog loadingDialog;

	public static void ShowLoadingDialog(Context context, String msg, boolean cancelable) {
		cancellLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	public static void cancellLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static boolean isLoadingDialog() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	/**
	 * Message dialog with a positive button and, unless negative is empty, a negative one. The
	 * callback may be null.
	 */
	public static void showNormalDialog(Context context, String msg, String positive, String negative,
			final NormalDialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.Positive();
				}
			}
		});
		if (!isEmpty(negative)) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.Negative();
					}
				}
			});
		}
		builder.show();
	}

	/** Callers may toast from a background task: the toast is then posted to the main thread. */
	public static void showToast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/** "12.5" gives "12.50"; null or non-numeric text gives "0.00". */
	public static String formatMoney(String money) {
		try {
			return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0.00";
		}
	}

	public static String formateFloatData(float value) {
		return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The number in s as a Double; null, blank or non-numeric text gives 0. */
	public static Number stringChangeNum(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (RuntimeException e) {
			return Double.valueOf(0);
		}
	}

	public static double doubleRound(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** The last n characters of s, e.g. the tail of a card number. */
	public static String stringTruncation(String s, int n) {
		if (s == null) {
			return "";
		}
		return s.length() <= n ? s : s.substring(s.length() - n);
	}

	public static String getShowDateTime(Show show) {
		return show.getDate() + " " + show.getTime();
	}

	public static void hideSoftInputMethod(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The cinemas whose name contains s; an empty s keeps the whole list. */
	public static List<Cinema> SearchCinema(CharSequence s, List<Cinema> list) {
		if (list == null) {
			return new ArrayList<Cinema>();
		}
		if (s == null || s.length() == 0) {
			return list;
		}
		List<Cinema> result = new ArrayList<Cinema>();
		for (Cinema cinema : list) {
			if (cinema.getName() != null && cinema.getName().contains(s)) {
				result.add(cinema);
			}
		}
		return result;
	}

	/**
	 * The balance in points: balance ÷ gradeDiscount with two decimals. Without a discount the
	 * balance is returned as it is.
	 */
	public static String computeDiscountBalance(String balance, String gradeDiscount) {
		double discount = stringChangeNum(gradeDiscount).doubleValue();
		if (discount == 0) {
			return balance;
		}
		return BigDecimal.valueOf(stringChangeNum(balance).doubleValue())
				.divide(BigDecimal.valueOf(discount), 2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Points text for cards of upgrade policy "5", e.g. "≈100.00". The first character is a sign;
	 * PayManager.popupInfoConfirm parses only the number. isPrice only tells whether value is the
	 * price or the balance; both use the same formula.
	 */
	public static String computeForGrade(String value, MemberCardInfo info, boolean isPrice) {
		return "≈" + computeDiscountBalance(formatMoney(value), info.getGradeDiscount());
	}

	/** Field name to accessible Field for clazz and its superclasses, without static or synthetic fields. */
	public static Map<String, Field> introspectBean(Class<?> clazz) {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| fields.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				fields.put(field.getName(), field);
			}
		}
		return fields;
	}

	/** Keeps a readable line about the bought ticket in the "tickets" preferences, keyed by order number. */
	public static void saveTicket(Context context, OrderResult orderResult, OrderObject orderObject,
			OrderShow orderShow) {
		String line = "影片:" + orderShow.getFilmName() + " 影院:" + orderShow.getCinemaName() + " 场次:"
				+ orderShow.getShowTime() + " 座位:" + orderShow.getBuySeats() + " 票:" + orderShow.getBuyTickets()
				+ " 总价:￥" + orderShow.getTotalMoney() + " 取票码:" + orderResult.getConfirmCode();
		context.getSharedPreferences("tickets", Context.MODE_PRIVATE).edit().putString(orderResult.getOrderNo(), line)
				.apply();
	}
}
