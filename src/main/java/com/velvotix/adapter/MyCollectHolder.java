/*
 * Caches the title, hot icon, content, image, time and delete views of one collected row.
 */
package com.velvotix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MyCollectHolder {
	
	final MyCollectAdapter adapter;
	
	TextView titleView;
	ImageView hotIconView;
	TextView contentView;
	ImageView imageView;
	TextView timeView;
	TextView deleteView;
	
	MyCollectHolder(MyCollectAdapter adapter) {
		this.adapter = adapter;
	}
	
}
