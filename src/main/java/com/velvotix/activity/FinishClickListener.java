/*
 * Click listener that finishes the BaseActivity it holds whenever the view it is set on is
 * clicked.
 */
package com.velvotix.activity;

import android.view.View;

final class FinishClickListener
    implements android.view.View.OnClickListener
{

    final BaseActivity activity;

    FinishClickListener(BaseActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
