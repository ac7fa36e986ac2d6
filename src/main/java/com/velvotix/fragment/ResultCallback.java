/*
 * Callback interface delivering one string result to its implementer.
 */
package com.velvotix.fragment;

public abstract interface ResultCallback
{
  public abstract void onResult(String result);
}
