/*
 * Gesture listener that keeps the velocities of the latest fling; returning true makes
 * GestureDetector.onTouchEvent report the fling, so the caller can start an animation.
 */
package com.velvotix.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingDetector extends GestureDetector.SimpleOnGestureListener
{
  private float velocityX;
  private float velocityY;

  public final float getVelocityX()
  {
    return this.velocityX;
  }

  public final float getVelocityY()
  {
    return this.velocityY;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    return true;
  }
}
