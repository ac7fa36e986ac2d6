package com.velvotix.util;

/**
 * Marker type. It is only null-checked by the touch listener.
 */
public abstract interface GestureTracker
{
}
