/*
 * Callbacks for a file upload: start, finish, success or error response, and upload progress.
 */
package com.dalterix.http;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface onUploadFileListener {

    void onStart();

    void onFinish();

    void onSuccess(Response<String> response);
    void onError(Response<String> response);

    void onUploadProgress(Progress progress);
}
