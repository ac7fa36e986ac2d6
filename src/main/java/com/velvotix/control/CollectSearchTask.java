/*
 * Runnable that SearchControl.collectSubject runs on a new thread. It puts person_id and subid
 * into a JSON map, names the collect action, applies the HttpHelper defaults and sends under
 * request code 10023, which SearchControl.onError maps to 10024.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class CollectSearchTask implements Runnable {
    final SearchControl owner;
    private final int personId; // 用户ID
    private final int subId; //帖子ID

    CollectSearchTask(SearchControl owner, int personId, int subId) {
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
            //收藏
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$setCollect");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            // The reply goes to the owner's callback. If a JSONException is thrown while building
            // the map, the trace is printed and nothing is sent.
            owner.requestSender.sendRequest(conReq, 10023);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
