/*
 * ZoomAnimator calls onAnimationStep for each frame and onAnimationEnd once, after the final step.
 */
package com.velvotix.util;

/**
 * Receives interpolated scale and position per frame, then one end notice.
 */
public abstract interface ZoomAnimatorListener
{
  public abstract void onAnimationEnd();

  public abstract void onAnimationStep(float scale, float x, float y);
}
