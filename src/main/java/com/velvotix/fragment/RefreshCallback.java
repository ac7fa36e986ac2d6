package com.velvotix.fragment;

/**
 * Callback for a component asking its owner to reload content.
 */
public abstract interface RefreshCallback
{
  public abstract void refresh();
}
