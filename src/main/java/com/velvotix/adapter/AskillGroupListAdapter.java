/*
 * Binds Department objects to title rows and marks one row as selected with inverted colors.
 * selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition is
 * called. Both setters call notifyDataSetChanged, so visible rows are rebound with the new state.
 * Rows are reused through an AskillGroupHolder kept in each row's tag.
 */
package com.velvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.model.Department;

import java.util.ArrayList;

public final class AskillGroupListAdapter extends BaseAdapter {
	
	private final String logTag = "SearchListAdapter";
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	/**
	 * Index of the highlighted row, compared with each bound position. A value outside
	 * 0..getCount()-1 highlights no row.
	 */
	private int selectedPosition = 0;

	public AskillGroupListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
	public final void setItems(ArrayList items) {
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
		AskillGroupHolder holder = null;
		// An untagged recycled row carries no holder, so it is inflated again rather than cast.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.askill_list_group_item, null);
			holder = new AskillGroupHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (AskillGroupHolder) convertView.getTag();
		}
		final Department item = (Department) this.items.get(position);
		holder.titleView.setText(item.getName());
		//决定选中的position显示样式
		if (position == selectedPosition) {
			// The selected row gets white text on dark blue and every other row gets dark blue on
			// white. Both branches set text color and background because a recycled row may still
			// carry the other state from its previous position. For example, with selectedPosition
			// 2, only row 2 is inverted.
			holder.titleView.setTextColor(context.getResources(). getColor(R.color.white));
			holder.titleView.setBackgroundResource(R.color.dark_blue);
		} else {
			holder.titleView.setTextColor(context.getResources(). getColor(R.color.dark_blue));
			holder.titleView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

}
