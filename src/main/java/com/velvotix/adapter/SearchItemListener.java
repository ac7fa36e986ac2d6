/*
 * Callbacks for like and collect taps on a search row, each given the row's position.
 */
package com.velvotix.adapter;

public interface SearchItemListener {
	public void onLike(int position);
	public void onCollect(int position);
}
