/*
 * Caches the text view of one inflated text content row, kept in the row's tag.
 */
package com.velvotix.adapter;

import android.widget.TextView;

final class DetailTextHolder {
	
	final DetailContentAdapter adapter;
	
	TextView textView;
	
	DetailTextHolder(DetailContentAdapter adapter) {
		this.adapter = adapter;
	}
	
}
