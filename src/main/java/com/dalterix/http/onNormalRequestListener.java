/*
 * Callbacks receiving a request's String response on success or error.
 */
package com.dalterix.http;

import com.lzy.okgo.model.Response;

public interface onNormalRequestListener {

    void onSuccess(com.lzy.okgo.model.Response<String> response);
    void onError(Response<String> response);

}
