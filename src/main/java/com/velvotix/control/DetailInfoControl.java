/*
 * Control for one subject's detail screen. Each public method starts a new thread running one
 * task, and each task sends through requestSender under its own request code. Replies come back
 * here as RequestCallback calls. onResponse stores the reply in lastResponse and posts a handler
 * message whose what is the request code, except where a case rewrites it; onError posts the code
 * plus one with a text. lastResponse is shared by all these requests, so it holds whichever reply
 * arrived last.
 */
package com.velvotix.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvotix.callback.RequestCallback;
import com.velvotix.model.ActionResponse;
import com.velvotix.util.NetworkUtil;

public final class DetailInfoControl extends BaseControl 
                               implements RequestCallback {

	// Store the application context, helps to get network state
	private Context context;
	
	// Store the ui handler
	private Handler handler;
	
	public DetailInfoControl(Context context, Handler handler) 
	{
		super(context, handler);
		//保存上下文句柄和UI句柄
		this.context = context;
		this.handler = handler;
		// Hands the sender this control as its RequestCallback, so the task replies below come
		// back to onResponse and onError.
		requestSender.setup(this, context);
	}

	/**
	 * 加载主题内容
	 * @param userId  用户ID  为0时不传
	 * @param subId  主题ID
	 * @param type  帖子type
	 * @param code  是否需要扣分
	 */
	public void loadSubjectContent(final int userId , final int subId, final int type, final int code) {
		// SubjectContentTask leaves a userId of 0 out of the payload; the reply arrives as code
		// 10013.
		new Thread(new SubjectContentTask(this, userId, subId, type, code)).start();
	}
	
	/**
	 * 加载评论列表
	 * @param subId  主题ID
	 * @param page  页码
	 */
	public void loadComments(final int subId, final int page) {
		new Thread(new CommentsListTask(this, subId, page)).start();
	}
	
	/**
	 * 添加评论
	 * @param userId  用户id
	 * @param content  评论内容
	 * @param subId  主题id
	 */
	public void addComment(final int userId, final String content, final int subId) {
		new Thread(new SetCommentTask(this, userId, content, subId)).start();
	}
	
	/**
	 * 加载阅读记录
	 * @param loginName  用户名
	 * @param subId  主题id
	 */
	public void loadReadRecord(final String loginName, final int subId) {
		// The task takes subId before loginName, the reverse of this method's parameter order.
		new Thread(new ReadRecordTask(this, subId, loginName)).start();
	}
	
	/**
	 * 点赞
	 * @param personId  用户id
	 * @param subId  主题id
	 */
	public void likeSubject(final int personId, final int subId) {
		new Thread(new LikeTask(this, personId, subId)).start();
	}
	
	/**
	 * 收藏
	 * @param personId  用户id
	 * @param subId  主题id
	 */
	public void collectSubject(final int personId, final int subId) {
		new Thread(new CollectTask(this, personId, subId)).start();
	}
	
	@Override
	public void onResponse(int what, ActionResponse response) {
	     int i=response.getCode();
         Log.e("DetailInfoControl", "code = " +i);
        // Store response
		lastResponse = response;
		// The message is obtained before the switch, so each case only fills obj. Codes with no
		// case, such as 10015 and 10017, are sent with obj unset.
		Message msg = handler.obtainMessage();
		
		switch (what){
		case 10003: // 点赞
			// A response code of 1 picks one text and any other code picks the other. Both are
			// sent under what 10003, so the handler receives either one as a normal reply.
			if(i == 1){
				msg.obj = "\u60a8\u5df2\u70b9\u8fc7\u8d5e\uff01";
			}else{
				msg.obj = "\u70b9\u8d5e\u6210\u529f\uff01";
			}
			break;
		case 10013: // 帖子详情
			String message = response.getMessage(); //得到网路消息
			if (message!=null){
				// Two specific server messages turn a detail reply into what 10014, the same code
				// onError uses, so the handler treats them like a failure. Any other non-null
				// message is passed on under 10013, and a null message leaves obj unset.
				if (message.equals("\u79ef\u5206\u4e0d\u8db3")||message.equals("\u5e16\u5b50\u5df2\u5220\u9664"))
					what=10014;
				msg.obj = message;
			}
			break;
		case 10023: // 收藏
			if(i == 1){
				msg.obj = "\u60a8\u5df2\u6536\u85cf\u4e86\uff01";
			}else{
				msg.obj = "\u6536\u85cf\u6210\u529f\uff01";
			}
			break;
		case 10027: // 阅读记录
			// The reply's own code is sent as obj, boxed to an Integer.
			msg.obj = i;
			break;
		}
		// Set after the switch so that the 10013-to-10014 rewrite above takes effect.
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(int what, String text) {
		Message msg = handler.obtainMessage();
		// Each request code maps to its failure code, which is the code plus one; for example,
		// 10015 becomes 10016. An unlisted code leaves msg.what at the 0 that obtainMessage gives.
		switch(what) {
		    case 10003:
		    	msg.what = 10004;
		    	break;
		    case 10013:
		    	msg.what = 10014;
		    	break;
		    case 10015:
		    	msg.what = 10016;
		    	break;
		    case 10017:
		    	msg.what = 10018;
		    	break;
		    case 10023:
		    	msg.what = 10024;
		    	break;
		    case 10027:
		    	msg.what = 10028;
		    	break;
		}
		// A null or empty error text falls back to one of two fixed texts, chosen by the state
		// NetworkUtil reports.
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
