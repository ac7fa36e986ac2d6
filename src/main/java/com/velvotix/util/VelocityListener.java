/*
 * Receives the per-frame displacement that FlingAnimation computes from its velocities.
 */
package com.velvotix.util;

public abstract interface VelocityListener
{
  public abstract void onMove(float dx, float dy);
}
