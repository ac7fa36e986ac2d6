/*
 * Dialog key listener that finishes the owning UpdateChecker's activity when Back is pressed. It
 * returns false, so the dialog also handles the key in its usual way.
 */
package com.velvotix.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    final UpdateChecker owner;

    BackKeyListener(UpdateChecker owner)
    {
	this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog,
	    int keyCode, KeyEvent event)
    {
	if (KeyEvent.KEYCODE_BACK == keyCode)
	{
	    this.owner.activity.finish();
	}
	return false;
    }
}
