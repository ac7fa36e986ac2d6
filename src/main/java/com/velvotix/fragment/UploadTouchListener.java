/*
 * Touch listener for the upload fragment that inspects nothing and returns false, so every touch
 * passes on to the view's normal handling.
 */
package com.velvotix.fragment;

import android.view.MotionEvent;
import android.view.View;

final class UploadTouchListener implements View.OnTouchListener
{
    final UploadFragment fragment;

    UploadTouchListener(UploadFragment fragment)
    {
	this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        return false;
    }
}
