/*
 * Runnable behind SearchControl.searchSubjects. It sends keyword and page, plus tol when one is
 * given, to the search-list action under request code 10001, after applying the HttpHelper
 * defaults. SearchControl posts the reply as 10001 and a failure as 10002.
 */
package com.velvotix.control;

import android.util.Log;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchListTask implements Runnable {
    final SearchControl owner;
    private final String keyword;
    private final int page;
    /**
     * Sent under the key tol; a value of -1 means no total was given.
     */
    private final int total;

    SearchListTask(SearchControl owner, String keyword, int page, int total) {
        this.owner = owner;
        this.keyword = keyword;
        this.page = page;
        this.total = total;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("keyword", keyword);
            postData.put("page", page);
            // Only -1 counts as absent. A total of 0 still sends the key with value 0, while -1
            // leaves the payload with just keyword and page.
            if(total != -1){
            	postData.put("tol", total);
                Log.i("SearchControl", "tol = "+total);
            }
            Log.i("SearchControl", "\u5173\u952e\u8bcd = "+keyword);
            Log.i("SearchControl", "\u9875\u7801 = "+page);
            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //搜索结果列表
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getSearchList");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
