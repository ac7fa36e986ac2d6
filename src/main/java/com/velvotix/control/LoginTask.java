/*
 * Runnable behind LoginControl.login. It sends the login name, the password passed through
 * Md5Util.md5, and a fixed type of 1 to the member login action under request code 30030.
 * LoginControl turns the reply into either a success message or 30031.
 */
package com.velvotix.control;

import com.velvotix.json.HttpHelper;
import com.velvotix.model.ConnectRequest;
import com.velvotix.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginTask implements Runnable {
	final LoginControl owner;
	private final String loginName; // 用户登录号
	private final String password; //用户密码

    LoginTask(LoginControl owner, String loginName, String password) {
        this.owner = owner;
        this.loginName = loginName;
        this.password = password;
    }

    @Override
    public final void run() {        
        JSONObject postData = new JSONObject();
        try {
            postData.put("loginName", loginName);
            // Only the result of Md5Util.md5 goes into the payload, not the password field itself.
            postData.put("password", Md5Util.md5(password));
            postData.put("type", 1);
            
            ConnectRequest conReq = new ConnectRequest();
            //用户登录
            conReq.setActionName("com.xguanjia.client.action.zw.MemberLoginAction$getMemberLoggin");
            conReq.setMap(postData);
            
            HttpHelper.applyDefaults(conReq);
            owner.requestSender.sendRequest(conReq, 30030);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
