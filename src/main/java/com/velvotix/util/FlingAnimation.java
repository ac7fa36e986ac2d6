/*
 * Frame updater for a fling: each frame it turns the current velocities into a displacement for
 * its listener, then slows both by a fixed friction factor.
 */
package com.velvotix.util;

import com.velvotix.view.GestureImageView;

public final class FlingAnimation
  implements FrameUpdater
{
  private float velocityX;
  private float velocityY;
  private VelocityListener listener;
  private float friction = 0.95F;
  private float minVelocity = 10.0F;

  public final void setVelocityX(float velocityX)
  {
    this.velocityX = velocityX;
  }

  public final void setListener(VelocityListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final boolean updateFrame(GestureImageView view, long delta)
  {
    // delta is in milliseconds; e.g. 1000 per second over 16 ms moves 16, and the velocity becomes
    // 950 for the next frame.
    float seconds = (float)delta / 1000.0F;
    float dx = seconds * this.velocityX;
    float dy = seconds * this.velocityY;
    this.velocityX *= this.friction;
    this.velocityY *= this.friction;
    // The animation continues only while both components stay above 10 in magnitude.
    boolean moving = (Math.abs(this.velocityX) > this.minVelocity) && (Math.abs(this.velocityY) > this.minVelocity);
    if (this.listener != null)
      this.listener.onMove(dx, dy);
    return moving;
  }

  public final void setVelocityY(float velocityY)
  {
    this.velocityY = velocityY;
  }
}
