/*
 * Frame updater for an animated zoom. The caller sets a scale factor and a focus point. Each
 * updateFrame call then adds the elapsed time and sends the listener a scale and position
 * interpolated from the state captured on the first frame. The last call sends the exact end
 * values and an end notice. reset lets the same object run again with new settings.
 */
package com.velvotix.util;

import android.graphics.PointF;

import com.velvotix.view.GestureImageView;

/**
 * Zoom animation. Over 200 ms it moves the image scale from its current value to current × scale,
 * and moves the position toward a focus-based target.
 */
public final class ZoomAnimator
  implements FrameUpdater
{
  private float focusY;
  private float startY;
  private float deltaX;
  private float startX;
  private float focusX;
  /**
   * A factor applied to the starting scale, not an absolute scale; 1 leaves the scale unchanged.
   */
  private float scale;
  private float deltaY;
  private float startScale;
  private boolean started;
  private float deltaScale;
  private ZoomAnimatorListener listener;
  private long duration;
  private long elapsed;

  public ZoomAnimator()
  {
    // The first frame after construction or reset() captures the starting state.
    this.started = true;
    this.duration = 200L;
    this.elapsed = 0L;
  }

  /**
   * Needed before reusing the object; otherwise the next frame would skip the capture and go
   * straight to the end, since elapsed has already passed duration.
   */
  public final void reset()
  {
    this.started = true;
    this.elapsed = 0L;
  }

  public final void setScale(float scale)
  {
    this.scale = scale;
  }

  public final void setListener(ZoomAnimatorListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final boolean updateFrame(GestureImageView view, long delta)
  {
    boolean running = false;
    float progress;
    float stepScale;
    float stepX;
    if (this.started)
    {
      this.started = false;
      this.startX = view.getImageX();
      this.startY = view.getImageY();
      this.startScale = view.getScale();
      // scale is a factor relative to the start. For example, scale 2 and startScale 1.5 give
      // deltaScale 1.5, ending at 3.0.
      this.deltaScale = (this.scale * this.startScale - this.startScale);
      if (this.deltaScale > 0.0F)
      {
        // move the image away from the focus point in proportion to the zoom
        PointVector vector = new PointVector();
        vector.setStart(new PointF(this.focusX, this.focusY));
        vector.setEnd(new PointF(this.startX, this.startY));
        vector.computeAngle();
        // The target lies on the ray from the focus through the image position, scale times as
        // far. For example, focus (100,100), image (200,100) and scale 2 give end (300,100), so
        // deltaX is 100.
        vector.length = (this.scale * vector.computeLength());
        vector.updateEnd();
        this.deltaX = (vector.end.x - this.startX);
        this.deltaY = (vector.end.y - this.startY);
      }
      else
      {
        // Zooming out, or not changing scale, moves the image toward the view center.
        this.deltaX = (view.getCenterX() - this.startX);
        this.deltaY = (view.getCenterY() - this.startY);
      }
    }
    this.elapsed += delta;
    // Linear progress. For example, elapsed 50 ms gives 0.25.
    progress = (float)this.elapsed / (float)this.duration;
    // Frames continue while progress is under 1; a single frame longer than 200 ms goes straight
    // to the end step.
    if (progress < 1.0F)
    {
      // A zero-length first frame emits no step but still asks for another frame.
      if (progress > 0.0F)
      {
        // For example, startScale 1.5, deltaScale 1.5 and progress 0.5 give 2.25.
        stepScale = this.startScale + this.deltaScale * progress;
        stepX = this.startX + this.deltaX * progress;
        float stepY = this.startY + this.deltaY * progress;
        if (this.listener != null)
          this.listener.onAnimationStep(stepScale, stepX, stepY);
      }
      running = true;
    }
    else
    {
      // The last step uses the exact end values, so rounding in the progress cannot leave the
      // animation short.
      stepScale = this.startScale + this.deltaScale;
      stepX = this.startX + this.deltaX;
      float stepY = this.startY + this.deltaY;
      if (this.listener != null)
      {
        this.listener.onAnimationStep(stepScale, stepX, stepY);
        this.listener.onAnimationEnd();
      }
    }
    // false only after the end step, which stops the animation thread.
    return running;
  }

  public final void setFocusX(float focusX)
  {
    this.focusX = focusX;
  }

  public final void setFocusY(float focusY)
  {
    this.focusY = focusY;
  }
}
