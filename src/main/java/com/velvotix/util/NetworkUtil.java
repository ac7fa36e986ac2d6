/*
 * Reads the active network from ConnectivityManager: 0 when there is none or it is not connected,
 * else its type plus one, so mobile (type 0) gives 1 and Wi-Fi gives 2.
 */
package com.velvotix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtil {

	/**
	 * @return 0 没有网络，否则为当前网络类型加1
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() + 1;
	}
}
