/*
 * Caches the avatar, name, time and content views of one inflated comment row, stored in its tag.
 */
package com.velvotix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DetailCommentHolder {
	
	final DetailCommentAdapter adapter;
	
	ImageView avatarView;
	TextView nameView;
	TextView timeView;
	TextView contentView;
	
	DetailCommentHolder(DetailCommentAdapter adapter) {
		this.adapter = adapter;
	}
	
}
