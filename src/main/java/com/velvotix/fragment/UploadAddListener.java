/*
 * Click listener that makes the upload fragment reload through refreshUploads on any click.
 */
package com.velvotix.fragment;

import android.view.View;

final class UploadAddListener implements View.OnClickListener
{
    final MyUploadFragment fragment;

    UploadAddListener(MyUploadFragment fragment)
    {
	this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
	fragment.refreshUploads();
    }
}
