/*
 * Contract for receiving the position of the chosen tag.
 */
package com.velvotix.view;

/**
 * Receives the position of the tag chosen in a TagCloudView.
 */
public interface SearchSubmitListener {
	public void onTagSelected(int position);
}
