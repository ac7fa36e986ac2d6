/*
 * Builds a file upload request that carries the given path and type plus an empty JSON map, and
 * sends it through the UploadControl's shared sender; UploadControl.uploadFile runs it on a new
 * thread.
 */
package com.velvotix.control;

import org.json.JSONObject;

import com.velvotix.model.ConnectRequest;
import com.velvotix.state.AppState;

final class UploadFileTask implements Runnable {
    private final UploadControl uploadControl;

    private final String filePath;

    private final String fileType;

    /**
     * @param uploadControl
     *            uploadControl
     * @param filePath
     *            filePath
     * @param fileType
     *            fileType
     */
    UploadFileTask(final UploadControl uploadControl, final String filePath, final String fileType) {
        this.uploadControl = uploadControl;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    @Override
    public void run() {
        JSONObject helpParams = new JSONObject();
        ConnectRequest request = new ConnectRequest();
        request.setMap(helpParams);
        // Session, method, version, url and view id are set here directly instead of through
        // HttpHelper.applyDefaults, and the session id is read when run executes, not when the
        // task is built.
        request.setSessionId(AppState.sessionId);
        request.setTeMethod("uploadFile");
        request.setTeVersion("1");
        // When the system property velvotix.upload.server is set, it replaces the built-in server
        // base.
        request.setUrl(System.getProperty("velvotix.upload.server", "https://203.0.113.8:8443") + "/hx/ServiceServlet");
        request.setViewId("1");
        request.setFilePath(filePath);
        // The stored path is keyed as "subject_path".
        request.setFileType(fileType);
        request.setPathKey("subject_path");
        // UploadControl.onError reports a failure of this request as 10012.
        uploadControl.requestSender.sendRequest(request, 10011);

    }
}
