/*
 * Shows each Ticket as a row with its name, price and selected count, and changes that ticket's
 * selectNum in place when its minus or plus button is tapped. After a change it has the hosting
 * activity's PayManager recompute the total, then redraws the rows.
 */
package com.quanonix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.activity.TicketPayMethodActivity;
import com.quanonix.ticket.helper.order.PayManager;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.whhy.R;

import java.util.List;

/**
 * Ticket types of the payment screen, each with its price and a minus/plus counter. The context
 * must be the TicketPayMethodActivity, whose PayManager caps the counts and sums the total.
 */
public class TicketTypeListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Ticket> tickets;

	public TicketTypeListAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.ticket_type_item, parent, false);
		final Ticket ticket = tickets.get(position);
		((TextView) row.findViewById(R.id.ticketTypeName)).setText(ticket.getName());
		((TextView) row.findViewById(R.id.ticketTypePrice)).setText("￥" + ticket.getPrice());
		((TextView) row.findViewById(R.id.ticketTypeCount)).setText(String.valueOf(ticket.getSelectNum()));
		// Listeners are set again on every getView, so a recycled row's buttons act on the ticket
		// at its current position.
		row.findViewById(R.id.ticketTypeMinus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at zero: a tap at 0 changes nothing and does not recompute the total.
				if (ticket.getSelectNum() > 0) {
					ticket.setSelectNum(ticket.getSelectNum() - 1);
					((TicketPayMethodActivity) context).getHelper().updateTotalMoney();
					notifyDataSetChanged();
				}
			}
		});
		row.findViewById(R.id.ticketTypePlus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayManager helper = ((TicketPayMethodActivity) context).getHelper();
				// getSelectableNum is -1 when all seats have tickets; it shows its own toast then.
				int max = helper.getSelectableNum(position);
				// Example: max 2 with selectNum 2 leaves the count at 2, and max -1 never allows
				// an increase; the total is still recomputed and the rows redrawn when nothing
				// changed.
				if (max > ticket.getSelectNum()) {
					ticket.setSelectNum(ticket.getSelectNum() + 1);
				}
				helper.updateTotalMoney();
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
