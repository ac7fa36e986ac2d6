/*
 * Turns gesture-detector taps on a GestureImageView into actions of its GestureImageTouchListener:
 * a double tap starts a zoom at the tap point, and a confirmed single tap is forwarded as a click.
 */
package com.velvotix.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvotix.view.GestureImageView;

final class TapListener extends GestureDetector.SimpleOnGestureListener {
	final GestureImageTouchListener owner;
	private final GestureImageView imageView;

	TapListener(GestureImageTouchListener owner, GestureImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		this.owner.startZoom(event);
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		boolean bool;
		// Clicks are suppressed while the owner is scaling, and returning false tells the detector
		// the tap was not consumed.
		if ((!this.owner.scaling) && (this.owner.clickListener != null)) {
			this.owner.clickListener.onClick(this.imageView);
			bool = true;
		} else {
			bool = false;
		}
		return bool;
	}
}
