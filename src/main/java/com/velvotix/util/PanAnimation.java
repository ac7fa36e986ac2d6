/*
 * Frame updater that slides the image linearly to the target over 100 ms, starting from where the
 * image is on the first frame, and passes each position to the translate listener.
 */
package com.velvotix.util;

import com.velvotix.view.GestureImageView;

/**
 * 平移效果
 * 
 */
public final class PanAnimation implements FrameUpdater {
	private float startX;
	private float startY;
	private float targetX;
	private float targetY;
	private long duration = 100L;
	private OnTranslateListener listener;
	private boolean started = true;
	private long elapsed = 0L;

	public final void setListener(OnTranslateListener listener) {
		this.listener = listener;
	}

	public final void setTargetX(float targetX) {
		this.targetX = targetX;
	}

	public final void setTargetY(float targetY) {
		this.targetY = targetY;
	}

	@Override
	public final boolean updateFrame(GestureImageView imageView, long elapsed) {
		boolean flag = false;
		this.elapsed += elapsed;
		// The start is read on the first frame, not when the targets are set, so the slide begins
		// from the image's position at that moment.
		if (this.started) {
			this.started = false;
			this.startX = imageView.getImageX();
			this.startY = imageView.getImageY();
		}
		if (this.elapsed < this.duration) {
			// For example, 25 ms of 100 gives t 0.25, a quarter of the way.
			float t = (float) this.elapsed / (float) this.duration;
			float translateX = this.startX + t
					* (this.targetX - this.startX);
			float translateY = this.startY + t
					* (this.targetY - this.startY);
			if (listener != null) {
				listener.translate(translateX, translateY);
			}
			flag = true;
		} else if (listener != null) {
			listener.translate(this.targetX, this.targetY);
		}
		return flag;
	}
}
