package com.velvotix.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvotix.callback.RequestCallback;
import com.velvotix.model.ActionResponse;
import com.velvotix.util.NetworkUtil;

/**
 * Runs each request on its own thread and receives the sender's callbacks itself. Results reach
 * the UI only as Messages posted to the handler given at construction.
 */
public final class UploadControl extends BaseControl implements RequestCallback {
    private Handler handler;

    private Context context;

    /**
     * @param context
     *            context
     * @param handler
     *            handler
     */
    public UploadControl(final Context context, final Handler handler) {
        super(context, handler);

        this.context = context;
        this.handler = handler;
        // Registering this object here is what routes responses for the tasks below to
        // onResponse and onError.
        requestSender.setup(this, context);
    }

    public void loadSearchType() {
        new Thread(new GetSearchTypeTask(this)).start();
    }

    @Override
    public void onResponse(final int what, final ActionResponse response) {
        int responseCode = response.getCode();
        Log.e("UploadControl", "code = " + responseCode);
        lastResponse = response;

        // Handler receivers rely on this layout: what holds the request code,
        // and arg2 holds the response code.
        Message msg = handler.obtainMessage();
        msg.arg2 = responseCode;
        msg.what = what;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(final int what, final String text) {

        Message msg = handler.obtainMessage();
        // 请求码映射为失败消息码
        switch (what) {
            case 10009:
                msg.what = 10010;
                break;

            case 10011:
                msg.what = 10012;
                break;

            case 10025:
                msg.what = 10026;
                break;

            // Any other code leaves what at 0, the value a freshly obtained Message starts with.
            default:
                break;
        }
        // A null or empty text is replaced by a fixed text, so obj is never null when it reaches
        // the handler.
        if (text != null && !text.equals("")) {
            msg.obj = text;
        } else {
            // 0 表示当前无网络连接
            if (NetworkUtil.getNetworkState(context) == 0) {
                msg.obj = "网络异常,请检查网络连接!";
            } else {
                msg.obj = "操作失败!";
            }
        }
        handler.sendMessage(msg);
    }

    /**
     * @param personId
     *            personId
     * @param subjectName
     *            subjectName
     * @param content
     *            content
     * @param url
     *            url
     * @param swId
     *            swId
     */
    public void uploadSubject(final int personId, final String subjectName, final String content,
            final String url, final int swId) {
        // The task takes content before subjectName, which is the reverse of this method's order.
        // Swapping them here would silently exchange the two fields.
        new Thread(new SetSearchSubjectTask(this, personId, content, subjectName, url, swId)).start();
    }

    /**
     * @param filePath
     *            filePath
     * @param fileType
     *            fileType
     */
    public void uploadFile(final String filePath, final String fileType) {
        new Thread(new UploadFileTask(this, filePath, fileType)).start();
    }
}
