/*
 * Callback receiving the list position of a tapped content image.
 */
package com.velvotix.adapter;

public interface OnImageClickListener {
	
	public void onImageClick(int position);
	
}
