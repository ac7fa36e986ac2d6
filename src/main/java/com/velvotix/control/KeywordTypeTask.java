/*
 * Runnable behind HotTagControl.loadKeywordsByType. It sends type, page and size to the
 * keyword-by-type action under request code 10021, after applying the HttpHelper defaults. All
 * three values pass through unchanged. A reply reaches HotTagControl as 10021 and a failure as
 * 10022. If a JSONException is thrown, its trace is printed and nothing is sent.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class KeywordTypeTask implements Runnable {
    final HotTagControl owner;
	private final int type; // 搜索分类
	private final int page; // 页码
	private final int size; // 每页条数

    KeywordTypeTask(HotTagControl owner, int type, int page, int size) {
        this.owner = owner;
        this.type = type;
        this.page = page;
        this.size = size;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("type", type);
            postData.put("page", page);
            postData.put("size", size);
            ConnectRequest conReq = new ConnectRequest();
            //按分类获取热门关键词
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getSkeywordType");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10021);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
