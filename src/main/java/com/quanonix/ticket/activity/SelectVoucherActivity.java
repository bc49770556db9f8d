/*
 * Reads the selected tickets from PayManager's shared instance and adds one voucher field for each
 * selected seat, noting which ticket each field belongs to. On confirm it rebuilds every ticket's
 * voucher list from the fields, then has PayManager place the order.
 */
package com.quanonix.ticket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quanonix.ticket.helper.order.PayManager;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One voucher-number field for each selected ticket of the payment in progress; confirming puts
 * the numbers on the tickets and places the order.
 */
public class SelectVoucherActivity extends BaseActivity implements View.OnClickListener {
	private final List<EditText> fields = new ArrayList<EditText>();
	/**
	 * Parallel to fields: entry i is the ticket of field i, so a ticket with selectNum 2 appears
	 * twice in a row.
	 */
	private final List<Ticket> fieldTickets = new ArrayList<Ticket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_voucher);
		initHeader("输入券号");
		LinearLayout voucherLay = (LinearLayout) findViewById(R.id.voucherLay);
		for (Ticket ticket : PayManager.instance.getTicketList().getTicketList()) {
			for (int i = 0; i < ticket.getSelectNum(); i++) {
				EditText field = new EditText(this);
				field.setHint(ticket.getName() + "券号");
				voucherLay.addView(field);
				fields.add(field);
				fieldTickets.add(ticket);
			}
		}
		findViewById(R.id.voucherEnsure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clearing every list first makes a second confirm replace the numbers instead of adding
		// to them.
		for (Ticket ticket : fieldTickets) {
			ticket.getVoucherNumber().clear();
		}
		for (int i = 0; i < fields.size(); i++) {
			// Trimmed texts are added in field order, so each ticket's numbers keep the order of
			// its fields.
			fieldTickets.get(i).getVoucherNumber().add(fields.get(i).getText().toString().trim());
		}
		PayManager.instance.placeOrder();
		finish();
	}
}
