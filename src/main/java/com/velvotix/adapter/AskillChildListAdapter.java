/*
 * Binds a list of Keyword objects to rows that each show the keyword's text. Inflated rows are
 * reused through an AskillChildHolder stored in each row's tag. setItems swaps the backing list
 * and makes the list view rebind its rows.
 */
package com.velvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.model.Keyword;

import java.util.List;

public final class AskillChildListAdapter extends BaseAdapter {
	
	private final String logTag = "SearchListAdapter";
	
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds Keyword instances. getView casts each entry, so an entry of any other type throws
	 * ClassCastException.
	 */
	private List items = null;

	public AskillChildListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	/**
	 * Stores the new list reference without copying it, then calls notifyDataSetChanged so the
	 * view asks again for the count and the rows.
	 */
	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AskillChildHolder holder = null;
		// A recycled row without a tag has no cached holder, so it is treated like a missing row
		// and inflated fresh.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.askill_list_child_item, null);
			holder = new AskillChildHolder(this);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (AskillChildHolder) convertView.getTag();
		}
		final Keyword item = (Keyword) this.items.get(position);
		holder.contentView.setText(item.getText());
		return convertView;
	}

}
