/*
 * Adapts a list of cinemas to ListView rows, inflating the cinema_item layout only when no
 * recycled row is offered and then filling in the name and address. refreshAdapter swaps the list
 * and notifies the view so the rows are rebuilt.
 */
package com.quanonix.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.whhy.R;

import java.util.List;

/**
 * Rows of the cinema list: name and address.
 */
public class CinemaListAdapter extends BaseAdapter {
	private final Context context;
	private List<Cinema> cinemas;

	public CinemaListAdapter(Context context, List<Cinema> cinemas) {
		this.context = context;
		this.cinemas = cinemas;
	}

	/** Shows the given cinemas instead, e.g. a search result. */
	public void refreshAdapter(List<Cinema> cinemas) {
		this.cinemas = cinemas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both texts are overwritten below, so nothing from its
		// previous cinema is left.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.cinema_item, parent, false);
		Cinema cinema = cinemas.get(position);
		((TextView) row.findViewById(R.id.cinemaItemName)).setText(cinema.getName());
		((TextView) row.findViewById(R.id.cinemaItemAddress)).setText(cinema.getAddress());
		return row;
	}
}
