/*
 * Reports a tap on a collected row's delete control to the adapter's OnCollectDeleteListener, with
 * the position captured when the row was bound.
 */
package com.velvotix.adapter;

import android.view.View;

final class MyCollectDeleteListener implements View.OnClickListener {
	
	final MyCollectAdapter adapter;
	
	private final int position;
	
    MyCollectDeleteListener(MyCollectAdapter adapter, int position) {
    	this.adapter = adapter;
    	this.position = position;
    }

	@Override
	public final void onClick(View v) {
		this.adapter.listener.onDelete(this.position);
	}
	
}
