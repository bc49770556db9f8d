package com.quanonix.ticket.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;

import java.util.Locale;

/**
 * The app-wide payment countdown. The screen bound last shows the time left; when it runs out that
 * screen shows the timeout and closes.
 */
public class MyCountDownTimer extends CountDownTimer {
	public static MyCountDownTimer globalTimer;
	private Activity activity;
	private TextView view;

	private MyCountDownTimer(long millisInFuture) {
		super(millisInFuture, 1000);
	}

	/** Replaces the global timer with a new one of the configured length and starts it. */
	public static void initMyCountDownTimer() {
		if (globalTimer != null) {
			globalTimer.cancel();
		}
		globalTimer = new MyCountDownTimer(SessionManager.appConfig.getPayCountdownSeconds() * 1000L);
		globalTimer.start();
	}

	public void setMyCountDownTimer(Activity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (view != null) {
			long seconds = (millisUntilFinished + 500) / 1000;
			view.setText(String.format(Locale.US, "剩余支付时间 %02d:%02d", seconds / 60, seconds % 60));
		}
	}

	@Override
	public void onFinish() {
		if (activity != null) {
			view.setText("支付超时");
			AndroidUtil.showToast(activity, "支付超时，请重新选座");
			activity.finish();
		}
	}
}
