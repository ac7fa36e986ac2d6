/*
 * Runnable behind MyUploadListControl.loadMySubjects that asks for one page of a person's uploaded
 * subjects. It sends person_id, page and a fixed size of 10 under request code 10005, after
 * applying the HttpHelper defaults. MyUploadListControl posts the reply as 10005 and a failure as
 * 10006.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class MySubjectListTask implements Runnable {
    final MyUploadListControl owner;
    private final int personId; // 用户ID
    private final int page; // 页码

    MySubjectListTask(MyUploadListControl owner, int personId, int page) {
        this.owner = owner;
        this.personId = personId;
        this.page = page;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("person_id", personId);
            postData.put("page", page);
            //每页10条
            postData.put("size", 10);

            //组装request
            ConnectRequest conReq = new ConnectRequest();
            //获取上传帖子列表
            conReq.setActionName("com.xguanjia.client.action.zw.SearchAction$getMySubjectList");
            conReq.setMap(postData);
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 10005);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
