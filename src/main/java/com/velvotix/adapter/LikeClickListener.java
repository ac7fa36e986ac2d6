/*
 * Forwards a tap on a search row's like control to the adapter's SearchItemListener, using the
 * position captured at bind time.
 */
package com.velvotix.adapter;

import android.view.View;

final class LikeClickListener implements View.OnClickListener {
	
	final SearchListAdapter adapter;
	
	private final int position;
	
    LikeClickListener(SearchListAdapter adapter, int position) {
    	this.adapter = adapter;
    	this.position = position;
    }

	@Override
	public final void onClick(View v) {
		this.adapter.listener.onLike(this.position);
	}
	
}
