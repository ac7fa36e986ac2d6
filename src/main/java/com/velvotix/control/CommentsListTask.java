/*
 * Runnable behind DetailInfoControl.loadComments that asks for one page of comments for a subject.
 * It sends subid, page and a fixed size of 10 under request code 10015. A failure comes back to
 * DetailInfoControl.onError as 10016, and a success is forwarded as 10015 without setting msg.obj.
 */
package com.velvotix.control;

import android.util.Log;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentsListTask implements Runnable {
    final DetailInfoControl owner;
    private final int subId; // 帖子ID
    private final int page; //页码

    CommentsListTask(DetailInfoControl owner, int subId, int page) {
        this.owner = owner;
        this.subId = subId;
        this.page = page;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("subid", subId);
            postData.put("page", page);
            // The page size is fixed here, so callers can only choose the page number.
            postData.put("size", 10); //10条信息
            Log.e("DetailInfoControl", "subId = "+subId);
            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //获取评论列表
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getSearchCommentsList");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10015);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
