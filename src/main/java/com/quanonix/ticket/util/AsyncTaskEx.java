package com.quanonix.ticket.util;

import android.content.Context;
import android.os.AsyncTask;

import com.quanonix.ticket.listener.ServiceCallback;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background task whose doInBackground may throw: a throw is handed to onCancelled(Exception) on
 * the main thread, otherwise the result goes to onPostExecute.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
	private static final Logger LOGGER = LoggerFactory.getLogger("AsyncTaskEx");
	private final Context context;
	private final boolean toastOnError;
	private Task task;

	public AsyncTaskEx(Context context, boolean toastOnError) {
		this.context = context;
		this.toastOnError = toastOnError;
	}

	protected abstract Result doInBackground(Params... params) throws Exception;

	/** Runs on the main thread before doInBackground; nothing by default. */
	protected void onPreExecute() {
	}

	/** Runs on the main thread with the result when doInBackground returned; nothing by default. */
	protected void onPostExecute(Result result) {
	}

	/** Runs on the main thread when doInBackground threw. */
	protected void onCancelled(Exception e) {
		LOGGER.error("task failed", e);
		if (toastOnError) {
			AndroidUtil.showToast(context, "网络异常");
		}
	}

	/** Runs on the main thread for each publishProgress; nothing by default. */
	protected void onProgressUpdate(Progress... values) {
	}

	protected void publishProgress(Progress... values) {
		task.progress(values);
	}

	/**
	 * Runs call in the background for a ServiceCallback: onPrevious first, then onComplete with
	 * the result, or onCancelled with what call threw.
	 */
	public static <R> void execute(Context context, final ServiceCallback callback, final Callable<R> call) {
		new AsyncTaskEx<Void, Void, R>(context, false) {
			@Override
			protected void onPreExecute() {
				callback.onPrevious();
			}

			@Override
			protected R doInBackground(Void... params) throws Exception {
				return call.call();
			}

			@Override
			protected void onPostExecute(R result) {
				callback.onComplete(result);
			}

			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				callback.onCancelled(e);
			}
		}.execute();
	}

	public void execute(Params... params) {
		task = new Task();
		task.execute(params);
	}

	/** The platform task that carries the calls between the threads. */
	private class Task extends AsyncTask<Params, Progress, Result> {
		private Exception error;

		void progress(Progress... values) {
			publishProgress(values);
		}

		@Override
		protected void onPreExecute() {
			AsyncTaskEx.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				return AsyncTaskEx.this.doInBackground(params);
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			AsyncTaskEx.this.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Result result) {
			if (error != null) {
				AsyncTaskEx.this.onCancelled(error);
			} else {
				AsyncTaskEx.this.onPostExecute(result);
			}
		}
	}
}
