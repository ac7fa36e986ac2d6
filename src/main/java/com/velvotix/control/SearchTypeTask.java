/*
 * Runnable behind HotTagControl.loadSearchTypes. It sends an empty JSON map to the search-type
 * action under request code 10019, after applying the HttpHelper defaults. Nothing is put into the
 * map, so no JSONException can arise and there is no catch.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONObject;

final class SearchTypeTask implements Runnable {
    final HotTagControl owner;

    SearchTypeTask(HotTagControl owner){
        this.owner = owner;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        //组装request
        ConnectRequest conReq = new ConnectRequest();
        //搜索首页图表分类
        conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getSearchType");
        conReq.setMap(postData);
        
        HttpHelper.applyDefaults(conReq);
        owner.requestSender.sendRequest(conReq, 10019);
    }
}
