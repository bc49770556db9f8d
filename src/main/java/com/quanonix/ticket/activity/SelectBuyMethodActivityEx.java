/*
 * Builds one list row for each payment choice from the cinema config that Global holds, and keeps
 * three parallel lists (labels, types, cards) whose indexes match row positions. A member-card
 * booking type becomes one row for each card whose cinema link id matches the intent's cinema; any
 * other type becomes a single row with no card. Every result intent carries the user cards back,
 * and a tap also adds the chosen type and card.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the loaded cinema config's booking types, a member-card type once for each of the user's
 * cards of this cinema. The choice goes back with isback=false; leaving without one, isback=true.
 */
public class SelectBuyMethodActivityEx extends BaseActivity {
	/**
	 * Display names keyed by payment method code; a row label is this name followed by the booking
	 * method text.
	 */
	private static final Map<String, String> PAYMENT_NAMES = new HashMap<String, String>();
	static {
		PAYMENT_NAMES.put("MBC", "会员卡");
		PAYMENT_NAMES.put("ALI", "支付宝");
		PAYMENT_NAMES.put("VOU", "券");
		PAYMENT_NAMES.put("CASH", "现金");
	}
	private UserCards userCards;
	private final List<BookingType> types = new ArrayList<BookingType>();
	private final List<CardRelation> cards = new ArrayList<CardRelation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initHeader("选择支付方式");
		// Replaces the listener that initHeader set, which only calls finish, so the header back
		// button goes through onBackPressed and also sets the isback=true result.
		findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		userCards = (UserCards) getIntent().getSerializableExtra("userCards");
		Cinema cinema = (Cinema) getIntent().getSerializableExtra("cinemaObject");
		List<String> labels = new ArrayList<String>();
		for (BookingType bt : Global.sharedGlobal(this).getCinemaConfig().getBookingTypeList()) {
			String label = PAYMENT_NAMES.get(bt.getPaymentMethod()) + bt.getBookingMethod();
			if (!"MBC".equals(bt.getPaymentMethod())) {
				add(labels, label, bt, null);
			} else if (userCards != null && userCards.getCardList() != null) {
				for (CardRelation card : userCards.getCardList()) {
					if (cinema.getLinkId().equals(card.getCinemaLinkId())) {
						add(labels, label + "-尾号为" + AndroidUtil.stringTruncation(card.getCardFacadeCd(), 4), bt, card);
					}
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes types and cards directly because add keeps all three lists in
				// step; for a row that is not a card the card extra is null.
				Intent data = result(false);
				data.putExtra("bookingType", types.get(position));
				data.putExtra("selectMemberCard", cards.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Appends to the three lists together, so a row's position is also its index in types and
	 * cards.
	 */
	private void add(List<String> labels, String label, BookingType type, CardRelation card) {
		labels.add(label);
		types.add(type);
		cards.add(card);
	}

	private Intent result(boolean isback) {
		Intent data = new Intent();
		data.putExtra("isback", isback);
		data.putExtra("usercards", userCards);
		return data;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the page, so the caller still
		// receives isback=true together with the cards.
		setResult(RESULT_OK, result(true));
		super.onBackPressed();
	}
}
