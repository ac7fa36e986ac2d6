/*
 * Sends a parameterless request for the search-type action through the UploadControl's shared
 * sender; UploadControl.loadSearchType runs it on a new thread.
 */
package com.velvotix.control;

import com.velvotix.model.ConnectRequest;

import org.json.JSONObject;

import com.velvotix.json.HttpHelper;

final class GetSearchTypeTask implements Runnable {
    private final UploadControl uploadControl;

    /**
     * @param uploadControl
     *            uploadControl
     */
    GetSearchTypeTask(final UploadControl uploadControl) {
        this.uploadControl = uploadControl;
    }

    @Override
    public void run() {
        JSONObject helpParams = new JSONObject();
        ConnectRequest request = new ConnectRequest();
        request.setActionName("com.xguanjia.client.action.zw.SearchAction$getSearchType2");
        request.setMap(helpParams);
        HttpHelper.applyDefaults(request);
        // Success reaches the handler as what 10025; UploadControl.onError reports a failure as
        // 10026.
        uploadControl.requestSender.sendRequest(request, 10025);
    }
}
