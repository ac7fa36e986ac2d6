/*
 * Click listener that asks the SubDetailActivity it holds to load its comments again each time the
 * view is clicked.
 */
package com.velvotix.activity;

import android.view.View;

final class ReloadClickListener
    implements android.view.View.OnClickListener
{

    final SubDetailActivity activity;

    ReloadClickListener(SubDetailActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.loadComments();
    }
}
