/*
 * Caches the title, hot icon, content, image, time, delete and status views of one uploaded row.
 */
package com.velvotix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MyUploadHolder {
	
	final MyUploadAdapter adapter;
	
	TextView titleView;
	ImageView hotIconView;
	TextView contentView;
	ImageView imageView;
	TextView timeView;
	TextView deleteView;
	TextView statusView;
	
	MyUploadHolder(MyUploadAdapter adapter) {
		this.adapter = adapter;
	}
}
