/*
 * Callback pair for a request: the request code comes back with either the parsed response or
 * error text.
 */
package com.velvotix.callback;

import com.velvotix.model.ActionResponse;

/**
 * Answers to a request sent with a request code: the whole response, or the error text.
 */
public abstract interface RequestCallback
{
  public abstract void onResponse(int what, ActionResponse response);

  public abstract void onError(int what, String text);
}
