/*
 * Callback interface with a single no-argument onRetry notification.
 */
package com.velvotix.fragment;

public abstract interface RetryCallback
{
  public abstract void onRetry();
}
