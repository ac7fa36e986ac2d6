/*
 * Lists collected Doctor entries, each with a title, an optional hot marker, text, an optional
 * image, a secondary line and a delete control. Delete taps go through a MyCollectDeleteListener
 * built on each bind to the OnCollectDeleteListener set with setListener. Rows are reused through
 * a MyCollectHolder in each view tag.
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
import com.velvotix.model.Doctor;
import com.velvotix.util.ImageLoader;

import java.util.ArrayList;

public final class MyCollectAdapter extends BaseAdapter {
	
	private final String logTag = "MyCollectAdapter";
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	
	/**
	 * Package-private so MyCollectDeleteListener can read it at tap time. It must be set before
	 * any delete control is tapped.
	 */
	OnCollectDeleteListener listener;
	
	public MyCollectAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	public final void setListener(OnCollectDeleteListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null argument is ignored and the current list is kept. A non-null list is stored by
	 * reference, not copied.
	 */
	public final void setItems(ArrayList items) {
		if(items != null){
			this.items = items;
		}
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
		MyCollectHolder holder = null;
		// Only tagged rows carry a holder, so an untagged recycled row is inflated fresh.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.mycollect_item, null);
			holder = new MyCollectHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.collect_tital);
			holder.hotIconView = (ImageView) convertView.findViewById(R.id.collect_hot_icon);
			holder.contentView = (TextView) convertView.findViewById(R.id.collect_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.collect_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.collect_time);
			holder.deleteView = (TextView) convertView.findViewById(R.id.collect_delete);
			convertView.setTag(holder);
		} else {
			holder = (MyCollectHolder) convertView.getTag();
		}
		final Doctor item = (Doctor) this.items.get(position);
		if (item != null) {
			holder.titleView.setText(item.getName());
			// The hot marker shows only when the score is exactly 0. Any other score hides it.
			if(item.getScore() == 0){
				holder.hotIconView.setVisibility(View.VISIBLE);
			}else{
				holder.hotIconView.setVisibility(View.GONE);	
			}
			holder.contentView.setText(item.getHospital());
			
			// The title value serves as the image source. With no source, the image view is set to
			// GONE so it takes no space in the row.
			final String src = item.getTitle();
			if (src != null) {
				holder.imageView.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(src, holder.imageView, R.drawable.defalut_list_image);
			} else {
				holder.imageView.setVisibility(View.GONE);	
			}
			holder.timeView.setText(item.getDepartment());
		}
		
		// A fresh listener is attached on every bind. This way the position it reports matches the
		// row now shown, even when the view was recycled from another position.
		holder.deleteView.setOnClickListener(new MyCollectDeleteListener(this, position));
		return convertView;
	}

}
