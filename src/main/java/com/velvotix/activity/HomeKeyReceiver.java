/*
 * Broadcast receiver tied to a BaseActivity that watches system-dialog-close broadcasts and acts
 * only when their reason extra equals the home-key value. If AppState.loggedIn is set, it clears
 * the flag, broadcasts the app's finish-activity action and calls BaseActivity.release. The
 * recent-apps reason is matched but does nothing.
 */
package com.velvotix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvotix.state.AppState;

final class HomeKeyReceiver extends BroadcastReceiver
{

    final BaseActivity activity;
    String reasonExtra;
    String homeKeyValue;
    String recentAppsValue;

    HomeKeyReceiver(BaseActivity activity)
    {
        super();
        reasonExtra = "reason";
        homeKeyValue = "homekey";//home键
        recentAppsValue = "recentapps";//最近运行的程序
    	this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        {
            String s = intent.getStringExtra(reasonExtra);
            if(TextUtils.equals(s, homeKeyValue))//按的是home
            {
            	// Clearing loggedIn before broadcasting means a later home press does nothing
            	// until the flag is set again.
            	if(AppState.loggedIn){
                    AppState.loggedIn = false;
                    Intent finishIntent = new Intent("com.velvotix.finish.activity.action");
                    activity.sendBroadcast(finishIntent);
                    BaseActivity.release();
            	}
            } else
            if(TextUtils.equals(s, recentAppsValue))
            {

            }
        }
    }
}
