/*
 * Runnable behind DetailInfoControl.loadReadRecord. It logs subid and loginName, then sends them
 * to the read-record action under request code 10027. DetailInfoControl posts the reply's own code
 * as obj under 10027, and a failure as 10028. If a JSONException is thrown, its trace is printed
 * and nothing is sent.
 */
package com.velvotix.control;

import android.util.Log;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class ReadRecordTask implements Runnable {
    final DetailInfoControl owner;
    private final int subId;
    private final String loginName; //用户登录号

    /**
     * The argument order is subId then loginName; loadReadRecord swaps its own parameters to
     * match.
     */
    ReadRecordTask(DetailInfoControl owner, int subId, String loginName) {
        this.owner = owner;
        this.subId = subId;
        this.loginName = loginName;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("subid", subId);
            postData.put("loginName", loginName);
            Log.i("DetailInfoControl", "\u7528\u6237loginName = "+loginName);
            Log.i("DetailInfoControl", "\u5e16\u5b50ID = "+subId);
            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //阅读记录
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getReadrecord");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10027);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
