/*
 * Contract for one animation step; returning false ends the animation.
 */
package com.velvotix.util;

import com.velvotix.view.GestureImageView;

public abstract interface FrameUpdater
{
  public abstract boolean updateFrame(GestureImageView view,
      long delta);
}
