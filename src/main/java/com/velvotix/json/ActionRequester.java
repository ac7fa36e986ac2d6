/*
 * Sends one POST request described by a ConnectRequest and reports the outcome to a
 * RequestCallback under the caller's ref number. setup must run first, because sendRequest needs
 * the context to build a client through HttpHelper.createClient and the listener to report back.
 * The te_method value picks the body: a raw file upload or a UTF-8 form. The reply's headers fill
 * an ActionResponse, and its Set-Cookie header may update AppState for particular refs. Each call
 * builds its own client and shuts its connection manager down when the call ends.
 */
package com.velvotix.json;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.velvotix.callback.RequestCallback;
import com.velvotix.model.ActionResponse;
import com.velvotix.model.ConnectRequest;
import com.velvotix.state.AppState;

/**
 * json请求  接口请求部分
 *
 */
public final class ActionRequester {
    /**
     * Supplies the assets that createClient reads its key store from; it is set by setup.
     */
    private Context context;
    /**
     * 事件监听类
     */
    private RequestCallback listener = null;

    /**
     * 发送Request
     */
    public final void sendRequest(ConnectRequest conn, int ref) {
        // Stays null if execute threw one of the connection errors below while no listener was
        // set, so the status handling is then skipped.
        HttpResponse resp = null;
        // A new client is built for each call, and the finally block shuts its connection manager
        // down, so it cannot be reused once this method returns.
        HttpClient hc = HttpHelper.createClient(context);
        // Collects the body, the decoded message and the code; only codes 0, 1 and 2 reach
        // onResponse at the end.
        ActionResponse actResp = new ActionResponse();
        HttpPost httpreq = null;
        try {
            Log.e("头部 + 参数值", conn.toString());
            try {
                // A URL that cannot be parsed as a URI throws IllegalArgumentException here, and
                // the request ends with an error before anything is sent.
                httpreq = new HttpPost(conn.getUrl());
            } catch (IllegalArgumentException ia) {
                ia.printStackTrace();
                listener.onError(ref, "网络异常");
                return;
            }
            httpreq.addHeader("Accept-Charset", "utf-8");
            httpreq.addHeader("Cookie", conn.getSessionId());
            httpreq.addHeader("te_method", conn.getTeMethod());
            httpreq.addHeader("te_version", conn.getTeVersion());
            httpreq.addHeader("method_type", conn.getMethodType());


            String method = conn.getTeMethod();
            // Only the te_method value "uploadFile" sends a file; any other value, including null
            // and the "doAction" set by applyDefaults, sends a form.
            if (method != null
                    && method.equals("uploadFile")) {
                httpreq.addHeader("file_type", conn.getFileType());
                httpreq.addHeader("pathkey", conn.getPathKey());
                String path = conn.getFilePath();
                // With a null or empty path the upload is posted with no body, carrying only the
                // file_type and pathkey headers.
                if (path != null && !path.equals("")) {
                    File f = new File(path);
                    FileEntity fileEntity = new FileEntity(f,
                            "binary/octet-stream");
                    httpreq.setEntity(fileEntity);
                    fileEntity.setContentEncoding("binary/octet-stream");
                }
            } else {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                // The whole parameter map goes out as one field holding its toString text, not as
                // separate form fields.
                pair.add(new BasicNameValuePair("parameters", conn
                        .getMap().toString()));
                pair.add(new BasicNameValuePair("actionName", conn
                        .getActionName()));
                // viewId is fixed at "1" here rather than read from conn.
                pair.add(new BasicNameValuePair("viewId",
                        "1"));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pair,
                        "utf-8");
                httpreq.setEntity(entity);
            }
            try {
                // The three connection errors caught below report actResp's message, which nothing
                // has set yet at this point.
                resp = hc.execute(httpreq);
            } catch (HttpHostConnectException e) {
                if (listener != null) {
                    listener.onError(ref, actResp.getMessage());
                    return;
                }
            } catch (UnknownHostException uhe) {
                if (listener != null) {
                    listener.onError(ref, actResp.getMessage());
                    return;
                }
            } catch (SocketException se) {
                se.printStackTrace();
                if (listener != null) {
                    listener.onError(ref, actResp.getMessage());
                    return;
                }
            }
            if (resp != null) {
                // Any status other than 200, including other 2xx codes, is reported as an error;
                // with no listener set, the method goes on to the final code check instead of
                // returning.
                if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    if (listener != null) {
                        listener.onError(ref, "网络状态异常.");
                        Log.d("HttpServer",
                                "the code is : "
                                        + resp.getStatusLine().getStatusCode());
                        return;
                    }
                } else {
                    HttpEntity entity = resp.getEntity();
                    Header code = resp.getFirstHeader("code");
                    Header message = resp.getFirstHeader("message");
                    Header setCookie = resp
                            .getFirstHeader("Set-Cookie");
                    if (setCookie != null) {
                        // Only the part before the first ';' is kept, e.g. "JSESSIONID=ab12;
                        // Path=/" gives "JSESSIONID=ab12".
                        String[] cookieParts = setCookie.getValue().split(
                                ";");
                        if (cookieParts != null && cookieParts.length > 0) {
                            // For ref 30030 the cookie becomes AppState.sessionId, which
                            // applyDefaults later sends as the session id. For ref 30040 it
                            // becomes AppState.token.
                            if (ref == 30030) {
                                AppState.sessionId = cookieParts[0];
                            }
                            if (ref == 30040) {
                                System.out.println("registe_sessionID ="
                                        + cookieParts[0]);
                                AppState.token = cookieParts[0];
                            }
                            System.out.println(cookieParts[0]);
                        }
                    }
                    if (entity != null) {
                        // The body is read as UTF-8 and becomes the data handed to onResponse.
                        actResp.setData(EntityUtils.toString(entity,
                                "UTF-8"));
                        if (message != null && !message.equals("")) {
                            // The message header carries Base64 text; its decoded bytes are turned
                            // into a String with the platform default charset.
                            actResp.setMessage(new String(org.apache.commons.codec.binary.Base64
                                    .decodeBase64(message.getValue())));
                            Log.i("HttpServer",
                                    "actionresponse message : "
                                            + actResp.getMessage().toString());
                        }
                        if (code != null && !code.equals("")) {
                            // The code header must be a decimal integer; it decides at the end
                            // whether the reply counts as a success.
                            actResp.setCode(Integer.parseInt(code.getValue()));
                            Log.d("HttpServer",
                                    "actionresponse code : " + actResp.getCode());
                        }

                        // Consuming the entity releases its connection back to the manager before
                        // the shutdown.
                        entity.consumeContent();
                    } else {
                        if (listener != null) {
                            listener.onError(ref, "服务器数据异常.");
                            Log.d("HttpServer", "entity is null.");
                            return;
                        }
                    }
                }
            }

        } catch (IOException ioe) {
            // Any other IOException lands here, including a failure while building the form entity
            // or reading the body, and the request is aborted.
            httpreq.abort();
            ioe.printStackTrace();
            if (listener != null) {
                listener.onError(ref, "无法连接服务器.");
                Log.d("HttpServer", "IOException ");
                return;
            }
        } finally {
            // Runs on every exit path, the early returns included, closing all connections of this
            // call's client.
            hc.getConnectionManager().shutdown();
        }
        Log.d("HttpServer", "actionresponse : " + actResp.getData().toString());
        // Codes 0, 1 and 2 count as success; any other code goes to onError with the decoded
        // server message, e.g. code 5 with a Base64 message of "fail" reports "fail".
        if ((actResp.getCode() == 0) || (actResp.getCode() == 1)
                || (actResp.getCode() == 2)) {
            if (listener != null)
                listener.onResponse(ref, actResp);
        } else {

            if (listener != null)
                listener.onError(ref, actResp.getMessage());

        }

    }

    /**
     * 初始化配置
     */
    public final void setup(RequestCallback listener, Context context) {
        // Must be called before sendRequest; a second call replaces the listener and context for
        // later requests.
        this.listener = listener;
        this.context = context;
    }
}
