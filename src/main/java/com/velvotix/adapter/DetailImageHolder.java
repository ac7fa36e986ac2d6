/*
 * Caches the image view of one inflated image content row, kept in the row's tag.
 */
package com.velvotix.adapter;

import android.widget.ImageView;

final class DetailImageHolder {
	
	final DetailContentAdapter adapter;
	
	ImageView imageView;
	
	DetailImageHolder(DetailContentAdapter adapter) {
		this.adapter = adapter;
	}
	
}
