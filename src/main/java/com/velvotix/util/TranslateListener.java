/*
 * Applies translate callbacks to a GestureImageView by moving it to the given position and
 * requesting a redraw.
 */
package com.velvotix.util;

import com.velvotix.view.GestureImageView;

final class TranslateListener implements OnTranslateListener {
	private final GestureImageView imageView;
	final GestureImageTouchListener owner;

	TranslateListener(GestureImageTouchListener owner, GestureImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public final void translate(float x, float y) {
		this.imageView.setPosition(x, y);
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		this.imageView.postInvalidate();
	}
}
