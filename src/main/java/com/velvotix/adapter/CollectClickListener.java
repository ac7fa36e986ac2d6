/*
 * Forwards a tap on a search row's collect control to the adapter's SearchItemListener. It passes
 * the row position captured when the row was bound. The listener is read at tap time, so it must
 * already be set.
 */
package com.velvotix.adapter;

import android.view.View;

final class CollectClickListener implements View.OnClickListener {
	
	final SearchListAdapter adapter;
	
	private final int position;
	
    CollectClickListener(SearchListAdapter adapter, int position) {
    	this.adapter = adapter;
    	this.position = position;
    }

	@Override
	public final void onClick(View v) {
		this.adapter.listener.onCollect(this.position);
	}
	
}
