/*
 * Caches the title text view of one inflated group row, kept in that row's tag.
 */
package com.velvotix.adapter;

import android.widget.TextView;

final class AskillGroupHolder {
	
	final AskillGroupListAdapter adapter;
	
	TextView titleView;
	
	AskillGroupHolder(AskillGroupListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
