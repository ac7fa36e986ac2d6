/*
 * Contract for reacting when the user taps a ConfirmDialog button.
 */
package com.velvotix.view;

/**
 * Called when a ConfirmDialog button is tapped.
 */
public interface ConfirmListener {
	public void onConfirm();
}
