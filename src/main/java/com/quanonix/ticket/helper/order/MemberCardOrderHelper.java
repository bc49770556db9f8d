package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.concurrent.Callable;

/**
 * Loads the user's member cards and places ticket orders paid by member card.
 */
public class MemberCardOrderHelper extends OrderHelperAbstract {
	private static MemberCardOrderHelper instance;
	private Cinema cinema;
	private String password;

	private MemberCardOrderHelper(Activity activity) {
		super(activity, "fixMemberCardOrder");
	}

	public static MemberCardOrderHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new MemberCardOrderHelper(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public static void clear() {
		instance = null;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void placeOrder(ServiceCallback callback) {
		// Runs just before the base placeOrder so the order carries the latest password;
		// setPassword has to come first, or the order gets a null password.
		orderObject.setCardPass(password);
		super.placeOrder(callback);
	}

	/**
	 * The logged-in user's cards of all cinemas (asked with an empty name when no one is logged in);
	 * a background load does not call onPrevious.
	 */
	public void loadMemberCardList(final boolean loadBackground, final ServiceCallback callback) {
		// The name is read once on the calling thread before the task starts, so a login change
		// during the load does not affect the query.
		final String userName = SessionManager.getLoginUser() == null ? "" : SessionManager.getLoginUser().getUserName();
		new AsyncTaskEx<Void, Void, UserCards>(activity, false) {
			@Override
			protected void onPreExecute() {
				if (!loadBackground) {
					callback.onPrevious();
				}
			}

			@Override
			protected UserCards doInBackground(Void... params) throws Exception {
				return MemberService.phoneUserCardRelationList(userName);
			}

			@Override
			protected void onPostExecute(UserCards cards) {
				callback.onComplete(cards);
			}

			@Override
			protected void onCancelled(Exception e) {
				// The superclass's cancel handling runs before the callback is told of the
				// failure.
				super.onCancelled(e);
				callback.onCancelled(e);
			}
		}.execute();
	}

	/**
	 * Reads a card of the current cinema with its password.
	 */
	public void loadMemberCardDetail(final String cardFacadeCd, final String cardPass, final ServiceCallback callback) {
		AsyncTaskEx.execute(activity, callback, new Callable<MemberCardInfo>() {
			@Override
			public MemberCardInfo call() throws Exception {
				// Needs setCinema first: the cinema's link id picks the cinema the card is read
				// from.
				return MemberService.getMemberCardInfo(cinema.getLinkId(), cardFacadeCd, cardPass,
						AndroidUtil.introspectBean(MemberCardInfo.class));
			}
		});
	}
}
