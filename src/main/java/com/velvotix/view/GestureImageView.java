/*
 * Shows one drawable that the user can zoom and move. onLayout fits the picture inside the view,
 * centres it and installs a GestureImageTouchListener with the scale limits. onDraw then paints
 * the picture centred on (x, y) at the current scale. The touch listener and the AnimationThread
 * change that state only through setScale and setPosition, so onDraw is its only reader.
 * waitForDraw pairs with onDraw through drawLock so the animation thread can pace itself to
 * frames. The thread lives from attach to detach, and startAnimation and stopAnimation do nothing
 * before the first attach.
 */
package com.velvotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvotix.util.AnimationThread;
import com.velvotix.util.FrameUpdater;
import com.velvotix.util.GestureImageTouchListener;
import com.velvotix.util.GestureTracker;

/**
 * An image that zooms on a double tap, pinches, drags and flings. The image is drawn centred on
 * (x, y) at the current scale; GestureImageTouchListener moves it and AnimationThread animates it.
 */
public class GestureImageView extends ImageView {
	/**
	 * Guards drawn. onDraw sets it and notifies, and waitForDraw consumes it, so the two threads
	 * meet once per frame.
	 */
	private final Object drawLock = new Object();
	private boolean drawn = false;
	private float x = 0;
	private float y = 0;
	private float scale = 1.0F;
	private float fitScale = 1.0F;
	private AnimationThread animationThread;
	private Drawable laidOutDrawable;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable drawable = getDrawable();
		int width = right - left;
		int height = bottom - top;
		// Returns without work when there is no sized image. It also returns when a relayout
		// changes neither the bounds nor the drawable, so a zoom and pan survive an ordinary
		// relayout; a new drawable or new bounds resets them.
		if (drawable == null || getImageWidth() <= 0 || getImageHeight() <= 0 || width <= 0
				|| (!changed && drawable == laidOutDrawable)) {
			return;
		}
		laidOutDrawable = drawable;
		// Example: a 1000x500 image in a 500x800 view gives scaleX 0.5 and scaleY 1.6. Fit 0.5
		// shows the whole image, fill 1.6 covers the view, and the limits become 0.125 and 2.5.
		float scaleX = (float) width / getImageWidth();
		float scaleY = (float) height / getImageHeight();
		fitScale = Math.min(scaleX, scaleY);
		scale = fitScale;
		x = width / 2.0F;
		y = height / 2.0F;
		// A new listener is made on each accepted layout, so its view size and scales always match
		// the current bounds.
		GestureImageTouchListener listener = new GestureImageTouchListener(this, width, height);
		listener.setFitScale(fitScale);
		listener.setFillScale(Math.max(scaleX, scaleY));
		listener.setMinScale(fitScale * 0.25F);
		listener.setMaxScale(fitScale * 5.0F);
		listener.setCenterTolerance(width);
		listener.setFitTolerance(height);
		setOnTouchListener(listener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		animationThread = new AnimationThread(this, "GestureImageViewAnimator");
		animationThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animationThread.stopThread();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// The bounds are centred on the origin, so translating to (x, y) puts the image centre
			// there and the scale grows about that centre. The integer halves drop a pixel for odd
			// sizes.
			int halfWidth = getImageWidth() / 2;
			int halfHeight = getImageHeight() / 2;
			canvas.save();
			canvas.translate(x, y);
			canvas.scale(scale, scale);
			drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
			drawable.draw(canvas);
			canvas.restore();
		}
		// The signal is sent even when there is no drawable, so a waiting animation thread is
		// released on every draw.
		synchronized (drawLock) {
			drawn = true;
			drawLock.notifyAll();
		}
	}

	/**
	 * Waits at most one frame for the next draw, so that an animation goes on where nothing
	 * draws.
	 */
	public final boolean waitForDraw() throws InterruptedException {
		// A draw that happened since the last call returns at once. Otherwise the thread waits up
		// to 40 ms. Clearing drawn afterwards means each draw releases one wait only.
		synchronized (drawLock) {
			if (!drawn) {
				drawLock.wait(40);
			}
			drawn = false;
		}
		return true;
	}

	public final void startAnimation(FrameUpdater updater) {
		if (animationThread != null) {
			animationThread.start(updater);
		}
	}

	public final void stopAnimation() {
		if (animationThread != null) {
			animationThread.pause();
		}
	}

	public final int getImageWidth() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicWidth();
	}

	public final int getImageHeight() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicHeight();
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final float getImageX() {
		return x;
	}

	public final float getImageY() {
		return y;
	}

	public final void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float getCenterX() {
		return getWidth() / 2.0F;
	}

	public final float getCenterY() {
		return getHeight() / 2.0F;
	}

	/**
	 * Rounded to the nearest pixel; the touch code and canScrollHorizontally compare edges with
	 * this value.
	 */
	public final int getScaledWidth() {
		return Math.round(getImageWidth() * scale);
	}

	public final int getScaledHeight() {
		return Math.round(getImageHeight() * scale);
	}

	/**
	 * True while the scaled image reaches past the view's edge on that side (negative: left), so
	 * that a pager turns the page only once the image's edge is shown.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		float halfWidth = getScaledWidth() / 2.0F;
		// Example: a view 1080 wide, scaled width 1620 and x 540 put the edges at -270 and 1350,
		// so both directions return true. Direction 0 always returns false.
		return direction < 0 ? x - halfWidth < 0 : direction > 0 && x + halfWidth > getWidth();
	}

	public final boolean isLandscape() {
		return getImageWidth() >= getImageHeight();
	}

	public final int getDeviceOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public final GestureTracker getGestureTracker() {
		return null;
	}
}
