/*
 * Runnable behind DetailInfoControl.addComment. It sends userid, content and subid to the
 * add-comment action under request code 10017, logging each value as it is added.
 * DetailInfoControl posts a reply as 10017 without setting obj, and a failure as 10018 with a
 * text.
 */
package com.velvotix.control;

import android.util.Log;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class SetCommentTask implements Runnable {
    final DetailInfoControl owner;
    private final int userId; //用户id
    private final String content; //评论内容
    private final int subId; // 帖子ID

    SetCommentTask(DetailInfoControl owner, int userId,String content, int subId) {
        this.owner = owner;
        this.userId = userId;
        this.content = content;
        this.subId = subId;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("userid", userId);
            Log.i("DetailInfoControl", "\u7528\u6237id = "+userId);
            // content goes in as given; a null content makes JSONObject.put remove the key rather
            // than throw.
            postData.put("content", content);
            Log.i("DetailInfoControl", "\u8bc4\u8bba\u5185\u5bb9 = "+content);
            postData.put("subid", subId);
            Log.i("DetailInfoControl", "\u4e3b\u9898id = "+subId);

            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //添加评论
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$setSearchComment");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10017);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
