/*
 * Packs a subject's person id, content, name, url and sw id into a JSON map, logs each value, and
 * sends them to the set-subject action through the UploadControl's shared sender.
 * UploadControl.uploadSubject captures the values in the constructor and runs the task on a new
 * thread, so every field is fixed before run starts.
 */
package com.velvotix.control;

import android.util.Log;

import com.velvotix.model.ConnectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import com.velvotix.json.HttpHelper;

final class SetSearchSubjectTask implements Runnable {
    private final UploadControl uploadControl;

    private final int personId;

    private final String content;

    private final String url;

    private final String subjectName;

    private final int swId;

    /**
     * @param uploadControl
     *            uploadControl
     * @param personId
     *            personId
     * @param content
     *            content
     * @param subjectName
     *            subjectName
     * @param url
     *            url
     * @param swId
     *            swId
     */
    SetSearchSubjectTask(final UploadControl uploadControl, final int personId,
            final String content, final String subjectName, final String url, final int swId) {
        this.uploadControl = uploadControl;
        this.personId = personId;
        this.content = content;
        this.subjectName = subjectName;
        this.url = url;
        this.swId = swId;
    }

    @Override
    public void run() {
        JSONObject helpParams = new JSONObject();
        // If a put throws, the catch only prints the trace: no request is sent and no message
        // reaches the handler.
        try {
            // A null content, subjectName or url makes put remove that key instead of storing it,
            // so the request then goes out without it.
            helpParams.put("person_id", personId);
            helpParams.put("content", content);
            helpParams.put("subjectName", subjectName);
            helpParams.put("url", url);
            helpParams.put("sw_id", swId);

            Log.i("UploadControl", "person_id = " + personId);
            Log.i("UploadControl", "content = " + content);
            Log.i("UploadControl", "subjectName = " + subjectName);
            Log.i("UploadControl", "url = " + url);
            Log.i("UploadControl", "sw_id = " + swId);

            ConnectRequest request = new ConnectRequest();
            request.setActionName("com.xguanjia.client.action.zw.SearchAction$setSearchSubject");
            request.setMap(helpParams);
            HttpHelper.applyDefaults(request);
            // Success reaches the handler as what 10009; UploadControl.onError reports a failure
            // as 10010.
            uploadControl.requestSender.sendRequest(request, 10009);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
