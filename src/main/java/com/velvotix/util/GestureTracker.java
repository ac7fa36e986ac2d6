package com.velvotix.util;

/**
 * Marker type that GestureImageView hands out.
 */
public abstract interface GestureTracker
{
}
