/*
 * Static fields shared across the whole process: login state, session values, the last search
 * keyword and two list caches. Any code can read or write them directly, without synchronization.
 */
package com.velvotix.state;

import java.util.ArrayList;

/**
 * AppState is a static in-memory cache of application state.
 */

public final class AppState 
{    
	//登录状态
	public static boolean loggedIn = false;

	
    public static String sessionId = "";
    public static String token = "";
    //最后一次搜索的关键词
    public static String lastSearchKeyword = "";
	
	// 缓存 热门搜索
	public static ArrayList hotTags = null;
	// 缓存 用户的搜索历史
	public static ArrayList searchHistory = null;
}
