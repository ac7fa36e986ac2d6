/*
 * Lists uploaded Doctor entries with the same fields as the collected list, plus a status line
 * showing the review state. Delete taps reach the OnUploadDeleteListener set with setListener
 * through a MyUploadDeleteListener created on each bind. Rows are reused through a MyUploadHolder
 * in each view tag. The list reference given to the constructor is never replaced.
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

public final class MyUploadAdapter extends BaseAdapter {
	
	private final String logTag = "MyUploadListAdapter";
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	
	/**
	 * Read by MyUploadDeleteListener at tap time, so it has to be set before a delete control is
	 * tapped.
	 */
	OnUploadDeleteListener listener;
	
	public MyUploadAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	public final void setListener(OnUploadDeleteListener listener) {
		this.listener = listener;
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
		MyUploadHolder holder = null;
		// An untagged recycled row carries no holder, so it is inflated fresh instead of cast.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.myupload_item, null);
			holder = new MyUploadHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.upload_tital);
			holder.hotIconView = (ImageView) convertView.findViewById(R.id.upload_hot_icon);
			holder.contentView = (TextView) convertView.findViewById(R.id.upload_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.upload_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.upload_time);
			holder.deleteView = (TextView) convertView.findViewById(R.id.upload_delete);
			holder.statusView = (TextView) convertView.findViewById(R.id.upload_status);
			convertView.setTag(holder);
		} else {
			holder = (MyUploadHolder) convertView.getTag();
		}
		
		final Doctor item = (Doctor) this.items.get(position);
		if (item != null) {
			holder.titleView.setText(item.getName());
			// A score of 0 shows the hot icon. Any other score hides it.
			if(item.getScore() == 0){
				holder.hotIconView.setVisibility(View.VISIBLE);
			}else{
				holder.hotIconView.setVisibility(View.GONE);	
			}
			holder.contentView.setText(item.getHospital());
			
			// The title value serves as the image source. A null source sets the image to GONE.
			final String src = item.getTitle();
			if (src != null) {
				holder.imageView.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(src, holder.imageView, R.drawable.defalut_list_image);
			} else {
				holder.imageView.setVisibility(View.GONE);	
			}
			holder.timeView.setText(item.getDepartment());
			// The fans value encodes the review status: 0 is under review, 1 approved, 2 rejected
			// and 3 not approved. Other values leave the status text untouched.
			int status = item.getFans();
			switch (status) {
			case 0:
				holder.statusView.setText("正在审核");
				break;
			case 1:
				holder.statusView.setText("审核通过");
				break;
			case 2:
				holder.statusView.setText("驳回");
				break;
			case 3:
				holder.statusView.setText("审核未通过");
				break;
			default:
				break;
			}
		}
		
		
		// A new listener on each bind keeps the reported position in step with the row after
		// recycling.
		holder.deleteView.setOnClickListener(new MyUploadDeleteListener(this, position));
		return convertView;
	}

}
