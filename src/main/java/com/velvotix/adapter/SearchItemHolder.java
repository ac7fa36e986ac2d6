/*
 * Caches the ten views of one search result row: the top and hot icons, title, content, image and
 * time, and the comment, like, collect and watch counters.
 */
package com.velvotix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchItemHolder {
	
	final SearchListAdapter adapter;
	
	ImageView topIconView;
	TextView titleView;
	ImageView hotIconView;
	TextView contentView;
	ImageView imageView;
	TextView timeView;
	TextView commentView;
	TextView likeView;
	TextView collectView;
	TextView watchView;
	
	SearchItemHolder(SearchListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
