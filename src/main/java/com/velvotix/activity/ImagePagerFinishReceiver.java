/*
 * Receiver for ImagePagerActivity that logs every action it gets. On the finish-activity action,
 * the one HomeKeyReceiver sends, it calls AppManager's removeAll and then exit.
 */
package com.velvotix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ImagePagerFinishReceiver extends BroadcastReceiver {

	final ImagePagerActivity activity;

	ImagePagerFinishReceiver(ImagePagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("ImagePagerActivity", "ImagePagerActivity----" + action);
		if (action.equals("com.velvotix.finish.activity.action")) {
			AppManager.getInstance().removeAll();
			AppManager.exit();
		}
	}
}
