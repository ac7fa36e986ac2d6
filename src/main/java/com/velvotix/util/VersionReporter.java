/*
 * Sends the current app version to the update action on a worker thread, using SHOW_UPDATE_DIALOG
 * as the request code so the reply returns to UpdateChecker.onResponse or onError with that code.
 */
package com.velvotix.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

final class VersionReporter implements Runnable {
	final UpdateChecker owner;

	VersionReporter(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appVersion", owner.getAppVersion());
			ConnectRequest connectRequest = new ConnectRequest();
			connectRequest
					.setActionName("com.xguanjia.client.action.UpdateAction$upload");
			connectRequest.setMap(jsonObject);
			// Fills in the shared request defaults before sending.
			HttpHelper.applyDefaults(connectRequest);
			owner.requestSender.sendRequest(connectRequest,
					UpdateChecker.SHOW_UPDATE_DIALOG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
