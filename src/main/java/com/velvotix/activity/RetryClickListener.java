/*
 * Click listener that calls FormListActivity's onLoadMore on every click of the view it is set on.
 */
package com.velvotix.activity;

import android.view.View;

final class RetryClickListener
    implements android.view.View.OnClickListener
{

    final FormListActivity activity;

    RetryClickListener(FormListActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onLoadMore();
    }
}
