/*
 * Control for member login. login starts a thread running LoginTask, which sends under code 30030,
 * and the reply returns here as a RequestCallback call. A reply whose message equals the one
 * success text is posted under the request code. Every other reply, and every error, is posted as
 * 30031 with a text for the user.
 */
package com.velvotix.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvotix.callback.RequestCallback;
import com.velvotix.model.ActionResponse;

public final class LoginControl extends BaseControl implements RequestCallback {

	// Store the application context
	private Context context;
	
	// Store the ui handler
	private Handler handler;

	public LoginControl(Context context, Handler handler) 
	{
		super(context, handler);
		//保存上下文句柄和UI句柄
		this.context = context;
		this.handler = handler;
		requestSender.setup(this, context);
	}
	
    @Override
    public final void onResponse(int what, ActionResponse response) {
        int i=response.getCode();
        // Store response
		lastResponse = response;
        Log.e("LoginControl", "code = " +i);
        String message = response.getMessage(); //得到网路消息
		Message msg = handler.obtainMessage();
		// The comparison uses the server's message text, not the response code, which is only
		// logged.
		if (message.equals("\u767b\u5f55\u6210\u529f"))
		    msg.what = what;
		//错误后的文字内容
		else if (message.equals("\u5bc6\u7801\u9519\u8bef"))
		{
			msg.what = 30031;
			msg.obj = "\u5bc6\u7801\u9519\u8bef";
		}
		else if (message.equals("\u7528\u6237\u8d26\u53f7\u4e0d\u5b58\u5728"))
		{
			msg.what = 30031;
			msg.obj = "\u7528\u6237\u8d26\u53f7\u4e0d\u5b58\u5728";
		}
		else
		{
			msg.what = 30031;
			// An empty message falls back to a fixed text; any other unrecognised message is shown
			// as it is.
			msg.obj = message.equals("") ? "\u767b\u5f55\u5931\u8d25!" : message;
		}
		
		handler.sendMessage(msg);
    }

    @Override
    public final void onError(int what, String text) {
		Message msg = handler.obtainMessage();

		switch(what) {
		    case 30030:
		    	msg.what = 30031;
		    	break;
		}
		// A null or empty text gets the same fallback as an empty reply message. Unlike the other
		// controls, this one does not check the network state.
		msg.obj = (text == null || text.equals("")) ? "\u767b\u5f55\u5931\u8d25!" : text;
		
		handler.sendMessage(msg);
    }

    public final void login(final String loginName, final String password) {
        new Thread(new LoginTask(this, loginName, password)).start();
    }
}
