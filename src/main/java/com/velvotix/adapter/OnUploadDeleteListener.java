/*
 * Callback receiving the list position of an uploaded row whose delete control was tapped.
 */
package com.velvotix.adapter;

public interface OnUploadDeleteListener {
	public void onDelete(int position);
}
