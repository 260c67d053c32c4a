// 代替 OkGo 的小实现：请求回调（除 convertResponse 外都在主线程调用）
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    /** 请求开始前 */
    void onStart(Request<T, ? extends Request> request);

    /** 解析成功 */
    void onSuccess(Response<T> response);

    /** 网络失败、状态码出错或解析抛出异常 */
    void onError(Response<T> response);

    /** 成功或失败之后都会调用 */
    void onFinish();

    /** 上传进度 */
    void uploadProgress(Progress progress);

    /** 在子线程里把 okhttp 的响应解析成 T */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
