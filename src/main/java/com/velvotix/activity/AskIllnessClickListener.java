/*
 * Click listener that calls the owning AskIllnessActivity's loadPage on every click of the view it
 * is attached to.
 */
package com.velvotix.activity;

import android.view.View;

final class AskIllnessClickListener
    implements android.view.View.OnClickListener
{

    final AskIllnessActivity activity;

    AskIllnessClickListener(AskIllnessActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.loadPage();
    }
}
