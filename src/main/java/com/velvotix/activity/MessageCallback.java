/*
 * Handler callback that forwards every message to the BaseActivity's handleMessage and returns
 * false, so the Handler still goes on to its own handleMessage.
 */
package com.velvotix.activity;

import android.os.Handler;
import android.os.Message;

final class MessageCallback
    implements Handler.Callback
{

    final BaseActivity activity;

    MessageCallback(BaseActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        activity.handleMessage(message);
        return false;
    }
}
