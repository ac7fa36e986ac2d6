/*
 * Binds ContactInfo entries to comment rows showing an avatar, a name, a time and the comment
 * text. Row fields come from ContactInfo getters: the phone value is the avatar image source, the
 * title is the name, the address fills the time, and the email fills the text. Rows are reused
 * through a DetailCommentHolder stored as the view tag. The list reference passed to the
 * constructor is kept, and no method replaces it.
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
import com.velvotix.model.ContactInfo;
import com.velvotix.util.ImageLoader;

import java.util.ArrayList;

public final class DetailCommentAdapter extends BaseAdapter {
	
	private final String logTag = "DetaiCommentAdaper";
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList comments = null;
	
	public DetailCommentAdapter(Context context, ArrayList comments) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.comments = comments;
	}
	
	@Override
	public final int getCount() {
		return this.comments.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}  

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DetailCommentHolder holder = null;
		// A recycled row with no tag has no holder to reuse, so a fresh row is inflated.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.comment_list_item, null);
			holder = new DetailCommentHolder(this);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.comment_user_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (DetailCommentHolder) convertView.getTag();
		}
		final ContactInfo item = (ContactInfo) this.comments.get(position);
		// A null entry skips binding entirely.
		if (item != null) {
			final String src = item.getPhone();
			// Without an image source, the default user icon is set directly. With a source,
			// ImageLoader gets the same icon as its placeholder.
			if (src != null) {
				ImageLoader.displayImage(src, holder.avatarView, R.drawable.defalut_user_icon);
			} else {
				holder.avatarView.setImageResource(R.drawable.defalut_user_icon);	
			}
			holder.nameView.setText(item.getTitle());
			holder.timeView.setText(item.getAddress());
			holder.contentView.setText(item.getEmail());
		}
		return convertView;
	}

	
	
	
}
