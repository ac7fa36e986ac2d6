/*
 * Callback receiving the list position of a collected row whose delete control was tapped.
 */
package com.velvotix.adapter;

public interface OnCollectDeleteListener {
	public void onDelete(int position);
}
