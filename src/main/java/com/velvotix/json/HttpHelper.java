/*
 * Builds server URLs, HTTP clients and default request settings for ActionRequester. The server
 * base comes from the velvotix.server system property, with a fixed fallback, and both buildUrl
 * and applyDefaults put it in front of their paths. createClient assembles a pooled client whose
 * https scheme uses a key store read from the app's assets. If any step of that fails, it falls
 * back to a default client.
 */
package com.velvotix.json;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.velvotix.model.ConnectRequest;
import com.velvotix.state.AppState;

public final class HttpHelper {
	/**
	 * 客户端
	 */
	private static HttpClient sharedClient = null;

	/**
	 * 服务器地址：系统属性 velvotix.server，未设置时为默认地址
	 */
	public static String serverAddress() {
		// The property is read on every call, so a change made at run time affects the next URL
		// built.
		return System.getProperty("velvotix.server", "https://203.0.113.10:8443");
	}

	/**
	 * 获取接口
	 * 
	 * @param url 相对路径或完整地址
	 * @return 完整地址，无法识别时为null
	 */
	public static String buildUrl(String url) {
		String result=serverAddress();
		// For example "/hx/a" becomes base + "/hx/a", while "/upload/b" becomes base +
		// "/hx//upload/b", because a slash is added before a path that already starts with one.
		if (url.startsWith("/hx")) {
			result += url;
		} else if (url.startsWith("/upload")) {
			result += "/hx/" + url;
		} else if (url.startsWith("http")) {
			// Any value starting with http, which also covers https, is taken unchanged as a full
			// address; anything else yields null.
			result = url;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * 创建DefaultHttpClient对象
	 */
	public static synchronized HttpClient createClient(Context context) {
		// Each call builds a new client and stores it in sharedClient, replacing the last one;
		// synchronized keeps two callers from building at once.
		try {
			AssetManager am = context.getAssets();
			// keystore.bks must exist in the assets; if it is missing or cannot be loaded, the
			// catch returns a DefaultHttpClient with default settings, and sharedClient keeps its
			// previous value.
			InputStream keyStoreInput = am.open("keystore.bks");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(keyStoreInput, "KEYSTORE_PASSWORD".toCharArray());
			SocketFactory sslf = new KeyStoreSocketFactory(keyStore);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			// This first value is how long to wait for a pooled connection, in milliseconds; the
			// next two limit connecting and waiting for data, each to 10 seconds.
			ConnManagerParams.setTimeout(params, 10000L);
			HttpConnectionParams.setConnectionTimeout(params,
					10000);
			HttpConnectionParams
					.setSoTimeout(params, 10000);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// These ports apply only when a URL gives none, so an http URL without a port goes to
			// 8080 and an https one to 8443.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 8080));
			schemeRegistry.register(new Scheme("https", sslf, 8443));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			sharedClient = new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient();
		}
		return sharedClient;
	}

	/**
	 * request默认值
	 */
	public static void applyDefaults(ConnectRequest request) {
		// Copies the session id as it is at the time of the call, so a later change in AppState
		// does not reach this request.
		request.setSessionId(AppState.sessionId);
		// doAction sends the request down the form branch of ActionRequester.sendRequest rather
		// than the upload branch.
		request.setTeMethod("doAction");
		request.setTeVersion("1");
		request.setMethodType("0");
		request.setUrl(serverAddress() + "/hx/ServiceServlet");
		request.setViewId("1");
	}

}
