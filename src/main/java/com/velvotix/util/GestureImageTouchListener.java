/*
 * Turns touches on a GestureImageView into panning, pinch zoom, double-tap zoom and flings. It
 * keeps its own copy of the image scale and offset, plus the offset range in which the scaled
 * image still covers the view, and pushes both to the view through setScale and setPosition.
 * onTouch first hands events to a tap detector and a fling detector, then handles down, move and
 * up itself, with up calling resetPosition to settle the image. Fling and zoom animations run
 * through view.startAnimation and report back through listener objects built with this instance,
 * which is why several fields are package-private.
 */
package com.velvotix.util;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvotix.view.GestureImageView;

public final class GestureImageTouchListener
  implements View.OnTouchListener
{
  final PointF midPoint = new PointF();
  /**
   * Last finger position already applied to the offset, so each move adds only the new delta.
   */
  private final PointF downPoint = new PointF();
  /**
   * Image position sent to setPosition; clampOffset pulls it into minX..maxX and minY..maxY.
   */
  private final PointF offsetPoint = new PointF();
  private final PointF midTouchPoint = new PointF();
  private final PointVector zoomVector = new PointVector();
  private final PointVector pinchVector = new PointVector();
  /**
   * Finger distance at pinch start; 0 means the next two-finger move sets up a new pinch instead
   * of scaling.
   */
  private float pinchDistance;
  private boolean dragged = false;
  boolean scaling = false;
  /**
   * Scale at the start of the current pinch; pinch scale is a ratio applied to it.
   */
  private float baseScale = 1.0F;
  float scale = 1.0F;
  private float minX = 0.0F;
  private float minY = 0.0F;
  private float maxX = 0.0F;
  private float maxY = 0.0F;
  float maxScale = 5.0F;
  float minScale = 0.25F;
  float fitScale = 1.0F;
  float fillScale = 1.0F;
  /**
   * centerTolerance and fitTolerance are compared with the scaled image width and height in
   * startZoom.
   */
  int centerTolerance = 0;
  int fitTolerance = 0;
  private float centerX = 0.0F;
  private float centerY = 0.0F;
  GestureImageView view;
  private int viewWidth;
  private int viewHeight;
  private float initScale = 0.0F;
  private int imageWidth;
  private int imageHeight;
  private boolean overflowX = false;
  private boolean overflowY = false;
  View.OnClickListener clickListener;
  private FlingDetector flingDetector;
  private FlingAnimation flingAnimation;
  ZoomAnimator zoomAnimator;
  private PanAnimation panAnimation;
  private GestureDetector tapDetector;
  private GestureDetector flingGestureDetector;
  private boolean pinching = false;

  public GestureImageTouchListener(GestureImageView view, int width, int height)
  {
    this.view = view;
    this.viewWidth = width;
    this.viewHeight = height;
    this.centerX = (width / 2.0F);
    this.centerY = (height / 2.0F);
    this.imageWidth = view.getImageWidth();
    this.imageHeight = view.getImageHeight();
    this.initScale = view.getScale();
    this.baseScale = this.initScale;
    this.scale = this.initScale;
    // Bounds start as the whole view and are narrowed by updateBounds only on an axis where the
    // image overflows.
    this.maxX = width;
    this.maxY = height;
    this.minX = 0.0F;
    this.minY = 0.0F;
    this.offsetPoint.x = view.getImageX();
    this.offsetPoint.y = view.getImageY();
    this.flingDetector = new FlingDetector();
    this.flingAnimation = new FlingAnimation();
    this.zoomAnimator = new ZoomAnimator();
    this.panAnimation = new PanAnimation();
    this.flingAnimation.setListener(new FlingMoveListener(this));
    this.zoomAnimator.setScale(2.0F);
    this.zoomAnimator.setListener(new ZoomStepListener(this));
    this.panAnimation.setListener(new TranslateListener(this,view));
    this.tapDetector = new GestureDetector(view.getContext(), new TapListener(this, view));
    this.flingGestureDetector = new GestureDetector(view.getContext(), flingDetector);
    updateBounds();
  }

  // picks the zoom target and focus point for a double tap and starts the animation
  final void startZoom(MotionEvent event)
  {
    // While scaling is true, onTouch swallows every event. ZoomStepListener clears it.
    this.scaling = true;
    this.zoomAnimator.reset();
    float zoomTo;
    // The branch depends on whether the image is landscape, on the device orientation, and on how
    // the scaled size compares with a tolerance.
    if (this.view.isLandscape())
    {
      if (this.view.getDeviceOrientation() == Configuration.ORIENTATION_PORTRAIT)
      {
        if (this.view.getScaledHeight() < this.fitTolerance)
        {
          // Targets are fitScale or fillScale divided by the current scale, e.g. 3 / 1.5 gives 2.
          zoomTo = this.fillScale / this.scale;
          this.zoomAnimator.setFocusX(event.getX());
          this.zoomAnimator.setFocusY(this.view.getCenterY());
        }
        else
        {
          zoomTo = this.fitScale / this.scale;
          this.zoomAnimator.setFocusX(this.view.getCenterX());
          this.zoomAnimator.setFocusY(this.view.getCenterY());
        }
      }
      else
      {
        int scaledWidth = this.view.getScaledWidth();
        // Only an exact match with the tolerance takes the fixed factor 4 and focuses on the
        // tapped point.
        if (scaledWidth == this.centerTolerance)
        {
          zoomTo = 4.0F;
          this.zoomAnimator.setFocusX(event.getX());
          this.zoomAnimator.setFocusY(event.getY());
        }
        else if (scaledWidth < this.centerTolerance)
        {
          zoomTo = this.fitScale / this.scale;
          this.zoomAnimator.setFocusX(this.view.getCenterX());
          this.zoomAnimator.setFocusY(event.getY());
        }
        else
        {
          zoomTo = this.fitScale / this.scale;
          this.zoomAnimator.setFocusX(this.view.getCenterX());
          this.zoomAnimator.setFocusY(this.view.getCenterY());
        }
      }
    }
    else if (this.view.getDeviceOrientation() == Configuration.ORIENTATION_PORTRAIT)
    {
      int scaledHeight = this.view.getScaledHeight();
      if (scaledHeight == this.fitTolerance)
      {
        zoomTo = 4.0F;
        this.zoomAnimator.setFocusX(event.getX());
        this.zoomAnimator.setFocusY(event.getY());
      }
      else if (scaledHeight < this.fitTolerance)
      {
        zoomTo = this.fillScale / this.scale;
        this.zoomAnimator.setFocusX(event.getX());
        this.zoomAnimator.setFocusY(this.view.getCenterY());
      }
      else
      {
        zoomTo = this.fillScale / this.scale;
        this.zoomAnimator.setFocusX(this.view.getCenterX());
        this.zoomAnimator.setFocusY(this.view.getCenterY());
      }
    }
    else if (this.view.getScaledWidth() < this.centerTolerance)
    {
      zoomTo = this.fitScale / this.scale;
      this.zoomAnimator.setFocusX(this.view.getCenterX());
      this.zoomAnimator.setFocusY(event.getY());
    }
    else
    {
      zoomTo = this.fillScale / this.scale;
      this.zoomAnimator.setFocusX(this.view.getCenterX());
      this.zoomAnimator.setFocusY(this.view.getCenterY());
    }
    this.zoomAnimator.setScale(zoomTo);
    this.view.startAnimation(this.zoomAnimator);
  }

  private void clampOffset()
  {
    if (this.offsetPoint.x < this.minX)
      this.offsetPoint.x = this.minX;
    else if (this.offsetPoint.x > this.maxX)
      this.offsetPoint.x = this.maxX;
    if (this.offsetPoint.y < this.minY)
      this.offsetPoint.y = this.minY;
    else if (this.offsetPoint.y > this.maxY)
      this.offsetPoint.y = this.maxY;
  }

  private void updateBounds()
  {
    // Sizes are rounded to whole pixels before they are compared with the view.
    int scaledWidth = Math.round(this.imageWidth * this.scale);
    int scaledHeight = Math.round(this.imageHeight * this.scale);
    this.overflowX = (scaledWidth > this.viewWidth);
    this.overflowY = (scaledHeight > this.viewHeight);
    if (this.overflowX)
    {
      // The offset may move halfExcess to either side of the center; e.g. a scaled width of 1000
      // in a 480 wide view gives halfExcess 260, so x ranges from -20 to 500 around the center
      // 240.
      float halfExcess = (scaledWidth - this.viewWidth) / 2.0F;
      this.minX = (this.centerX - halfExcess);
      this.maxX = (this.centerX + halfExcess);
    }
    if (this.overflowY)
    {
      float halfExcess = (scaledHeight - this.viewHeight) / 2.0F;
      this.minY = (this.centerY - halfExcess);
      this.maxY = (this.centerY + halfExcess);
    }
  }

  protected final void resetPosition()
  {
    // Clearing pinchDistance makes the next two-finger move start a fresh pinch.
    this.pinching = false;
    this.pinchDistance = 0.0F;
    // Commits the current scale as the base for the next pinch.
    this.baseScale = this.scale;
    if (!this.overflowX)
      this.offsetPoint.x = this.centerX;
    if (!this.overflowY)
      this.offsetPoint.y = this.centerY;
    clampOffset();
    // When the image fits inside the view on both axes, scale snaps to fitScale for a landscape
    // image and to fillScale otherwise.
    if ((!this.overflowX) && (!this.overflowY))
      if (this.view.isLandscape())
      {
        this.scale = this.fitScale;
        this.baseScale = this.fitScale;
      }
      else
      {
        this.scale = this.fillScale;
        this.baseScale = this.fillScale;
      }
    this.view.setScale(this.scale);
    this.view.setPosition(this.offsetPoint.x, this.offsetPoint.y);
    this.view.postInvalidate();
  }

  public final void setMaxScale(float maxScale)
  {
    this.maxScale = maxScale;
  }

  protected final void applyScale(float scale, float x, float y)
  {
    this.scale = scale;
    // When the request is clamped, the offset stays where it was; only an in-range scale moves it
    // to (x, y). e.g. with maxScale 5 a request of 6 sets scale 5 and keeps the offset.
    if (this.scale > this.maxScale)
      this.scale = this.maxScale;
    else if (this.scale < this.minScale)
      this.scale = this.minScale;
    else{
      this.offsetPoint.x = x;
      this.offsetPoint.y = y;
    }
    // Bounds are recomputed because overflow depends on the new scale.
    updateBounds();
    this.view.setScale(this.scale);
    this.view.setPosition(this.offsetPoint.x, this.offsetPoint.y);
    this.view.postInvalidate();
  }

  public final void setCenterTolerance(int centerTolerance)
  {
    this.centerTolerance = centerTolerance;
  }

  public final void setClickListener(View.OnClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  protected final boolean applyTranslation(float x, float y)
  {
    this.midPoint.x = x;
    this.midPoint.y = y;
    // Delta from the last applied point, e.g. down at x 100 and a move to 130 give dx 30.
    float dx = this.midPoint.x - this.downPoint.x;
    float dy = this.midPoint.y - this.downPoint.y;
    if ((dx != 0.0F) || (dy != 0.0F))
    {
      // Only an axis that overflows the view moves; an axis that fits stays put.
      if (this.overflowX)
      {
        this.offsetPoint.x += dx;
      }
      if (this.overflowY)
      {
        this.offsetPoint.y += dy;
      }
      clampOffset();
      // Advancing downPoint keeps each later move incremental.
      this.downPoint.x = this.midPoint.x;
      this.downPoint.y = this.midPoint.y;
      // Returns true whenever some axis overflows, even if clamping left the offset unchanged;
      // onTouch then redraws.
      if ((this.overflowX) || (this.overflowY))
      {
        this.view.setPosition(this.offsetPoint.x, this.offsetPoint.y);
        return true;
      }
    }
    return false;
  }

  public final void setMinScale(float minScale)
  {
    this.minScale = minScale;
  }

  public final void setFitTolerance(int fitTolerance)
  {
    this.fitTolerance = fitTolerance;
  }

  public final void setFitScale(float fitScale)
  {
    this.fitScale = fitScale;
  }

  public final void setFillScale(float fillScale)
  {
    this.fillScale = fillScale;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    // A true from the tap detector consumes the event before any pan or pinch handling.
    if ((this.scaling) || (this.tapDetector.onTouchEvent(event)))
      return true;
    // The event that yields a fling also falls through below, so on an up both the fling and
    // resetPosition run.
    if ((event.getPointerCount() == 1) && (this.flingGestureDetector.onTouchEvent(event)))
    {
      this.flingAnimation.setVelocityX(this.flingDetector.getVelocityX());
      this.flingAnimation.setVelocityY(this.flingDetector.getVelocityY());
      this.view.startAnimation(this.flingAnimation);
    }
    // The actions are compared unmasked, so secondary-pointer up and down events match none of
    // these branches.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      resetPosition();
    }
    else if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Stops a running fling or zoom so the finger takes over.
      this.view.stopAnimation();
      this.downPoint.x = event.getX();
      this.downPoint.y = event.getY();
      this.dragged = true;
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      if (event.getPointerCount() > 1)
      {
        this.pinching = true;
        // The first two-finger move only sets up the pinch; later ones scale.
        if (this.pinchDistance > 0.0F)
        {
          this.pinchVector.start.x = event.getX(0);
          this.pinchVector.start.y = event.getY(0);
          this.pinchVector.end.x = event.getX(1);
          this.pinchVector.end.y = event.getY(1);
          float distance = this.pinchVector.computeLength();
          if (this.pinchDistance != distance)
          {
            // e.g. fingers 200 apart at the start and 300 now, with baseScale 1.5, give 2.25; a
            // result above maxScale is ignored for this move.
            float newScale = distance / this.pinchDistance * this.baseScale;
            if (newScale <= this.maxScale)
            {
              // The midpoint-to-offset vector, stored at scale 1, is stretched to the new scale to
              // find the new offset and then restored; e.g. midpoint (240, 400) and offset (340,
              // 400) at base 1 with new scale 2 give offset (440, 400).
              this.zoomVector.length *= newScale;
              this.zoomVector.updateEnd();
              this.zoomVector.length /= newScale;
              applyScale(newScale, this.zoomVector.end.x, this.zoomVector.end.y);
            }
          }
        }
        else
        {
          float dx = event.getX(0) - event.getX(1);
          float dy = event.getY(0) - event.getY(1);
          this.pinchDistance = FloatMath.sqrt(dx * dx + dy * dy);
          // The midpoint is fixed for the rest of the pinch; later moves do not update it.
          this.midTouchPoint.x = (event.getX(0) + event.getX(1)) / 2.0F;
          this.midTouchPoint.y = (event.getY(0) + event.getY(1)) / 2.0F;
          this.zoomVector.setStart(this.midTouchPoint);
          this.zoomVector.setEnd(this.offsetPoint);
          this.zoomVector.computeLength();
          this.zoomVector.computeAngle();
          // Dividing by baseScale stores the length at scale 1, so later moves can multiply it by
          // the new scale directly.
          this.zoomVector.length /= this.baseScale;
        }
      }
      else if (!this.dragged)
      {
        // A move with no recorded down seeds the drag from the view's current image position
        // instead of translating.
        this.dragged = true;
        this.downPoint.x = event.getX();
        this.downPoint.y = event.getY();
        this.offsetPoint.x = this.view.getImageX();
        this.offsetPoint.y = this.view.getImageY();
      }
      else if ((!this.pinching) && (applyTranslation(event.getX(), event.getY())))
      {
        // Single-finger panning is skipped while pinching stays set, which lasts until the up that
        // calls resetPosition; a redraw is posted only when applyTranslation reports true.
        this.view.postInvalidate();
      }
    }
    // Always true, so the view keeps receiving the rest of the gesture.
    return true;
  }
}
