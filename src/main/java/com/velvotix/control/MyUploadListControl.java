/*
 * Control for a person's list of uploaded subjects and for deleting them. loadMySubjects and
 * deleteSubject each start a thread running one task, sending under codes 10005 and 10007, and
 * replies come back here as RequestCallback calls. onResponse keeps the reply in lastResponse and
 * posts only the request code, while onError posts the code plus one with a text.
 */
package com.velvotix.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvotix.callback.RequestCallback;
import com.velvotix.model.ActionResponse;
import com.velvotix.util.NetworkUtil;

public final class MyUploadListControl extends BaseControl 
                               implements RequestCallback {

	// Store the application context, helps to get network state
	private Context context;
	
	// Store the ui handler
	private Handler handler;

	public MyUploadListControl(Context context, Handler handler) 
	{
		super(context, handler);
		//保存上下文句柄和UI句柄
		this.context = context;
		this.handler = handler;
		requestSender.setup(this, context);
	}

	/**
	 * 加载上传帖子列表
	 * @param personId  用户ID
	 * @param page  页码
	 */
	public void loadMySubjects(final int personId, final int page) {
		new Thread(new MySubjectListTask(this, personId, page)).start();
	}
	
	/**
	 * 删除帖子
	 * @param subId 帖子ID
	 */
	public void deleteSubject(final int subId) {
		new Thread(new DeleteTask(this, subId)).start();
	}
	
	@Override
	public void onResponse(int what, ActionResponse response) {
        int i=response.getCode();
        Log.e("MyUploadListControl", "code = " +i);
        // Store response
		lastResponse = response;
		Message msg = handler.obtainMessage();
		// No obj is set, so a handler gets the list data or the delete result only through
		// lastResponse.
		msg.what = what;
		
		handler.sendMessage(msg);
	}

	@Override
	public void onError(int what, String text) {
		Message msg = handler.obtainMessage();
		switch(what) {
		    case 10005:
		    	msg.what = 10006;
		    	break;
		    case 10007:
		    	msg.what = 10008;
		    	break;
		}
		// A null or empty text is replaced by a fixed message chosen from the state NetworkUtil
		// reports, so the handler always receives a non-null obj.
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
