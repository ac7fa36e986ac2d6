/*
 * Fills a grid with ChoiceOption cells, each showing an icon and a label. A red dot appears when
 * the option's selected flag is true. Cells are reused through a MainGridHolder in the view tag.
 * The adapter reads the options from the list reference given to its constructor on every bind.
 */
package com.velvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.model.ChoiceOption;

import java.util.List;

public final class MainGridAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List items = null;
	private Context context = null;
	
	public MainGridAdapter(Context context, List items) {
		this.inflater=LayoutInflater.from(context);
		this.context = context;
		this.items = items;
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
		MainGridHolder holder = null;
		// Any non-null convertView is reused and its tag cast directly, with no tag check. Every
		// cell handed back must therefore come from this adapter.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.main_grid_item, null);
			holder = new MainGridHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);  
			holder.titleView = (TextView) convertView.findViewById(R.id.txt);  
			holder.redDotView = (ImageView) convertView.findViewById(R.id.iv_red_icon); 
			convertView.setTag(holder);
		} else {
			holder = (MainGridHolder) convertView.getTag();
		}
		// Visibility is set in both branches so a recycled cell does not keep the dot from its
		// previous option.
		if (((ChoiceOption) this.items.get(position)).selected) {
			holder.redDotView.setVisibility(View.VISIBLE);
		} else {
			holder.redDotView.setVisibility(View.GONE);
		}
		holder.iconView.setImageResource(((ChoiceOption) this.items.get(position)).iconId);  
		holder.titleView.setText(((ChoiceOption) this.items.get(position)).label);  
		return convertView;
	}


}
