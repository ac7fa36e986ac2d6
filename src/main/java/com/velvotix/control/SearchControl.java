/*
 * Control for the search result list, plus liking and collecting from that list. The three public
 * methods each start a thread running a task that sends under 10001, 10003 or 10023, and replies
 * come back here as RequestCallback calls. onResponse stores the reply in lastResponse and posts
 * only the request code; onError posts the code plus one with a text. Unlike DetailInfoControl,
 * this control gives no text for a like or collect reply.
 */
package com.velvotix.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvotix.callback.RequestCallback;
import com.velvotix.model.ActionResponse;
import com.velvotix.util.NetworkUtil;

/**
 * The control for search results, likes and collections
 * 
 */
public final class SearchControl extends BaseControl 
                               implements RequestCallback {
    // Store the application context, helps to get network state
    private Context context;
    
    //Store the ui handler
    private Handler handler;
    
    public SearchControl(Context context, 
                            Handler handler) {
        super(context, handler);
        //保存上下文句柄和UI句柄
        this.context = context;
        this.handler = handler;
        requestSender.setup(this, context);
    }

    /**
     * 加载搜索结果列表
     * @param keyword 搜索关键词
     * @param page  页码
     * @param tol  总条数，为-1时不传
     */
    public void searchSubjects(final String keyword, final int page, final int tol) {
        // SearchListTask leaves a tol of -1 out of the payload; any other value, including 0, is
        // sent.
        new Thread(new SearchListTask(this, keyword, page, tol)).start();
    }
    
    /**
     * 点赞
     * @param personId  用户id
     * @param subId  主题id
     */
    public void likeSubject(final int personId, final int subId) {
        new Thread(new LikeSearchTask(this, personId, subId)).start();
    }
    
    /**
     * 收藏
     * @param personId  用户id
     * @param subId  主题id
     */
    public void collectSubject(final int personId, final int subId) {
        new Thread(new CollectSearchTask(this, personId, subId)).start();
    }
    
    
    @Override
    public void onResponse(int what, ActionResponse response) {
        int i=response.getCode();
        Log.e("SearchControl", "code = " +i);
        // Store response
        lastResponse = response;
        Message msg = handler.obtainMessage();
        // The handler gets only the code; the result rows and the response code stay in
        // lastResponse.
        msg.what = what;
        
        handler.sendMessage(msg);
    }

    @Override
    public void onError(int what, String text) {
        Message msg = handler.obtainMessage();
        // 10001, 10003 and 10023 become 10002, 10004 and 10024; any other code leaves what at 0.
        switch(what) {
            case 10001:
                msg.what = 10002;
                break;
            case 10003:
                msg.what = 10004;
                break;
            case 10023:
                msg.what = 10024;
                break;
        }
        if(text == null || text.equals("")){
            // 0 表示没有网络
            if(NetworkUtil.getNetworkState(context) == 0){
                text = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!";
            }else{
                text = "\u64cd\u4f5c\u5931\u8d25!";
            }
        }
        msg.obj = text;
        handler.sendMessage(msg);

    }
}
