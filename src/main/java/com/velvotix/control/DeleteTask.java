/*
 * Runnable behind MyUploadListControl.deleteSubject. It sends only the subid, under request code
 * 10007, after applying the HttpHelper defaults. MyUploadListControl forwards a reply as what
 * 10007 and a failure as 10008 with error text.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteTask implements Runnable {
    final MyUploadListControl owner;
    private final int subId; //帖子ID

    DeleteTask(MyUploadListControl owner, int subId) {
        this.owner = owner;
        this.subId = subId;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("subid", subId);
            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //删除帖子
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$setDelete");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10007);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
