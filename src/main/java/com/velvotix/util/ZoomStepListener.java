/*
 * Bridges ZoomAnimator to GestureImageTouchListener: each step sets the owner's scale and position
 * within its limits, and the end clears its scaling flag and resets its position.
 */
package com.velvotix.util;

/**
 * Applies zoom animation steps to the touch listener.
 */
final class ZoomStepListener implements ZoomAnimatorListener
{
    final GestureImageTouchListener owner;

    ZoomStepListener(GestureImageTouchListener owner)
    {
	this.owner = owner;
    }

    @Override
    public final void onAnimationEnd()
    {
	// Cleared first so touches resume once the final position is applied.
	this.owner.scaling = false;
	this.owner.resetPosition();
    }

    @Override
    public final void onAnimationStep(float scale, float x,
	    float y)
    {
	// Steps outside the scale limits are ignored rather than clamped.
	if ((scale <= this.owner.maxScale)
		&& (scale >= this.owner.minScale))
	    this.owner.applyScale(scale, x, y);
    }
}
