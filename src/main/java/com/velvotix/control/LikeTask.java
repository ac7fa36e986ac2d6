/*
 * Runnable behind DetailInfoControl.likeSubject. It sends person_id and subid to the like action
 * under request code 10003, after applying the HttpHelper defaults. DetailInfoControl picks the
 * handler text by whether the response code is 1, and maps a failure to 10004.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class LikeTask implements Runnable {
    final DetailInfoControl owner;
    private final int personId; // 用户ID
    private final int subId;

    LikeTask(DetailInfoControl owner, int personId,
                int subId) {
        this.owner = owner;
        this.personId = personId;
        this.subId = subId;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("person_id", personId);
            postData.put("subid", subId);

            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //点赞
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$setDz");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            // Same action and code as LikeSearchTask; only the owner that receives the reply
            // differs.
            owner.requestSender.sendRequest(conReq, 10003);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
