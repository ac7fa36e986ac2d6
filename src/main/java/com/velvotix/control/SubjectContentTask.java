/*
 * Runnable behind DetailInfoControl.loadSubjectContent that asks for one subject's detail. It
 * sends subid, type and code, plus userId when that is not 0, under request code 10013, after
 * applying the HttpHelper defaults. DetailInfoControl may turn the reply into 10014 depending on
 * its message, and it always reports a failure as 10014.
 */
package com.velvotix.control;

import android.util.Log;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class SubjectContentTask implements Runnable {
    final DetailInfoControl owner;
    private final int userId; //用户id
    private final int subId; //帖子ID
    private final int type; // 帖子type
    private final int code; //是否需要扣分

    SubjectContentTask(DetailInfoControl owner, int userId, int subId, int type, int code) {
        this.owner = owner;
        this.userId = userId;
        this.subId = subId;
        this.type = type;
        this.code = code;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
        	//userId为0时不传
             if (userId!=0)
        	    postData.put("userId", userId);
            // For a userId of 0 the payload holds only subid, type and code. For example, userId 0
            // with subId 5 gives a map with no userId key; note that this key is spelled userId,
            // not userid.
            postData.put("subid", subId);
            postData.put("type", type);
            postData.put("code", code);
            Log.i("DetailInfoControl", "\u7528\u6237ID = "+userId);
            Log.i("DetailInfoControl", "\u5e16\u5b50ID = "+subId);
            Log.i("DetailInfoControl", "\u5e16\u5b50type = "+type);
            Log.i("DetailInfoControl", "\u662f\u5426\u9700\u8981\u6263\u5206 = "+code);
            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //帖子详情接口
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getSearchSubjectContent");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10013);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
