/*
 * Routes each Handler message to the fragment's handleMessage; returning false lets the Handler's
 * own handleMessage run afterwards too.
 */
package com.velvotix.fragment;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler implements Handler.Callback {
	final BaseFragment fragment;

	FragmentHandler(BaseFragment baseFragment) {
		fragment = baseFragment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		fragment.handleMessage(msg);
		return false;
	}
}
