/*
 * Velocity listener used during a fling: each step is added to the owner's midPoint and passed to
 * applyTranslation.
 */
package com.velvotix.util;

/**
 * Applies fling steps as drag movement.
 */
final class FlingMoveListener implements VelocityListener
{
  final GestureImageTouchListener owner;

  FlingMoveListener(GestureImageTouchListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onMove(float dx, float dy)
  {
    // Offsets from the last translated point, so each frame adds dx and dy.
    this.owner.applyTranslation(this.owner.midPoint.x + dx, this.owner.midPoint.y + dy);
  }
}
