/*
 * Caches the content text view of one inflated child row, stored as that row's tag.
 */
package com.velvotix.adapter;

import android.widget.TextView;

final class AskillChildHolder {
	final AskillChildListAdapter adapter;
	
	TextView contentView;
	
	AskillChildHolder(AskillChildListAdapter adapter) {
		this.adapter = adapter;
	}
}
