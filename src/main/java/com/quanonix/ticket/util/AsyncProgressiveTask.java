/*
 * Subclasses supply only doInBackground; the dialog opens in onPreExecute, takes its text from
 * publishProgress and closes on success or failure, and a failure also shows a retry toast.
 */
package com.quanonix.ticket.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * AsyncTaskEx that shows a non-cancelable progress dialog while it runs; published progress
 * strings become the dialog's message.
 */
public abstract class AsyncProgressiveTask<Params, Result> extends AsyncTaskEx<Params, String, Result> {
	private final Activity activity;
	private ProgressDialog progressDialog;

	public AsyncProgressiveTask(Activity activity) {
		// false stops the base class toast, since onCancelled here shows its own.
		super(activity, false);
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		progressDialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Result result) {
		// Subclasses overriding onPostExecute must call super, or the dialog stays open.
		dismissProgressDialog();
	}

	@Override
	protected void onCancelled(Exception e) {
		super.onCancelled(e);
		dismissProgressDialog();
		AndroidUtil.showToast(activity, "网络异常，请重试");
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
