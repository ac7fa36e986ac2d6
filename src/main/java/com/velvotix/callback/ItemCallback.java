package com.velvotix.callback;

import com.velvotix.model.ActionResponse;

/**
 * Callbacks for a list item changing, by response or by text.
 */
public abstract interface ItemCallback
{
  public abstract void onItemChanged(int position, ActionResponse response);

  public abstract void onItemTextChanged(int position, String text);
}
