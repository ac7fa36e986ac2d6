/*
 * Control for the search-type list and the per-type hot keywords. loadSearchTypes and
 * loadKeywordsByType each start a thread running a task that sends under code 10019 or 10021, and
 * the reply comes back here as a RequestCallback call. onResponse stores the reply in lastResponse
 * and posts only the request code; onError posts the code plus one with a text.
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
 * The control for search types and hot keywords
 * 
 */
public final class HotTagControl extends BaseControl 
                               implements RequestCallback {
    // Store the application context, helps to get network state
    private Context context;
    
    //Store the ui handler
    private Handler handler;
    
	public HotTagControl(Context context, 
			                    Handler handler) {
		super(context, handler);
        //保存上下文句柄和UI句柄
        this.context = context;
        this.handler = handler;
        requestSender.setup(this, context);
	}

	/**
	 * 加载搜索分类信息
	 */
	public void loadSearchTypes() {
		new Thread(new SearchTypeTask(this)).start();
	}
	
	/**
	 * 按分类加载热门关键词
	 * @param type
	 * @param page
	 * @param size
	 */
	public void loadKeywordsByType(final int type, final int page, final int size) {
		// page and size go to the server unchanged, with no range check here.
		new Thread(new KeywordTypeTask(this, type, page, size)).start();
	}
	
	@Override
	public void onResponse(int what, ActionResponse response) {
        int i=response.getCode();
        Log.e("HotTagControl", "code = " +i);
        // Store response
		lastResponse = response;
		Message msg = handler.obtainMessage();
		// The message carries no obj, so the reply data can only be reached through lastResponse.
		msg.what = what;
		
		handler.sendMessage(msg);
	}

	@Override
	public void onError(int what, String text) {
		Message msg = handler.obtainMessage();
		// 10019 becomes 10020 and 10021 becomes 10022; any other code leaves what at 0.
		switch(what) {
		    case 10019:
		    	msg.what = 10020;
		    	break;
		    case 10021:
		    	msg.what = 10022;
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
