/*
 * Mutable 2D vector held both as endpoints and in polar form. computeLength and computeAngle
 * derive length and angle from start and end and cache them; updateEnd goes the other way,
 * rebuilding end from start, angle and length.
 */
package com.velvotix.util;

import android.graphics.PointF;
import android.util.FloatMath;

public final class PointVector
{
  public float angle;
  public float length;
  public final PointF start = new PointF();
  public final PointF end = new PointF();

  public final void updateEnd()
  {
    // e.g. start (0, 0), angle atan2(4, 3) and length 10 give end (6, 8).
    this.end.x = (FloatMath.cos(this.angle) * this.length + this.start.x);
    this.end.y = (this.start.y + FloatMath.sin(this.angle) * this.length);
  }

  public final void setStart(PointF point)
  {
    this.start.x = point.x;
    this.start.y = point.y;
  }

  public final float computeLength()
  {
    this.length = FloatMath.sqrt((this.start.x - this.end.x) * (this.start.x - this.end.x) + (this.start.y - this.end.y) * (this.start.y - this.end.y));
    return this.length;
  }

  public final void setEnd(PointF point)
  {
    this.end.x = point.x;
    this.end.y = point.y;
  }

  public final float computeAngle()
  {
    this.angle = ((float)Math.atan2(this.end.y - this.start.y, this.end.x - this.start.x));
    return this.angle;
  }
}
