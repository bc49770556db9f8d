package com.quanonix.ticket;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanonix.ticket.helper.order.PayManager;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ticketserver.TicketServer;

/**
 * Each test gets its own stubs/server on a free port, with the app's service URL pointed at it,
 * and no one logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected TicketServer server;
	/** What `callback` was handed: completed objects and exceptions, in order. */
	protected final List<Object> done = Collections.synchronizedList(new ArrayList<Object>());
	protected final ServiceCallback callback = new ServiceCallback() {
		@Override
		public void onPrevious() {
		}

		@Override
		public void onComplete(Object object) {
			done.add(object);
		}

		@Override
		public void onCancelled(Exception e) {
			done.add(e);
		}
	};
	private ThreadPoolExecutor pool;

	@Before
	public void startServer() throws Exception {
		server = TicketServer.start(0);
		Configure.setServiceUrl(server.url());
		pool = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(pool);
		SessionManager.setLoginUser(null);
		SessionManager.setCardUser(null);
		SessionManager.setUsercards(null);
		PayManager.resetNull();
	}

	@After
	public void stopServer() {
		server.stop();
		pool.shutdownNow();
	}

	/** Runs background tasks and the main looper until both are idle. */
	protected void settle() {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("background work did not finish");
	}

	/** Logs the seed user in through the backend. */
	protected User login() throws Exception {
		User user = UserService.phoneUserLogin("test", "123456");
		SessionManager.setLoginUser(user);
		return user;
	}
}
