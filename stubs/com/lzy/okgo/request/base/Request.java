// 代替 OkGo 的小实现：请求的公共部分（地址、tag、请求头、参数、执行与回调）
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected String baseUrl;
    protected OkHttpClient client;
    protected Object tag;
    protected int retryCount;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected long cacheTime;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    protected okhttp3.Request mRequest;
    protected Call rawCall;
    protected Callback<T> callback;

    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
        OkGo go = OkGo.getInstance();
        // 全局公共头与参数先放进来，单个请求再设置的会覆盖
        if (go.getCommonHeaders() != null) headers(go.getCommonHeaders());
        if (go.getCommonParams() != null) params(go.getCommonParams());
        retryCount = go.getRetryCount();
        cacheMode = go.getCacheMode();
        cacheTime = go.getCacheTime();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must > 0");
        this.retryCount = retryCount;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        if (cacheTime <= -1) cacheTime = -1;
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R removeParam(String key) {
        params.remove(key);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    public okhttp3.Request getRequest() {
        return mRequest;
    }

    /** GET、POST、PUT、DELETE */
    public abstract String getMethod();

    /** 请求体，GET 为 null */
    public abstract RequestBody generateRequestBody();

    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    /** 把普通参数拼到地址后面，例如 a.do?m=list&u=1 */
    protected static String createUrlFromParams(String url, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                sb.append(first ? "?" : "&");
                first = false;
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    sb.append(e.getKey()).append("=").append(value);
                }
            }
        }
        return sb.toString();
    }

    /** 在 okhttp 的请求上加请求头与 tag */
    protected okhttp3.Request.Builder generateRequestBuilder(String requestUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(requestUrl);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) builder.tag(tag);
        return builder;
    }

    /** 生成 okhttp 的 Call，请求体外面包一层以便报上传进度 */
    public Call getRawCall() {
        RequestBody requestBody = generateRequestBody();
        if (requestBody != null && callback != null) {
            requestBody = new ProgressRequestBody<>(requestBody, callback, url, tag);
        }
        mRequest = generateRequest(requestBody);
        OkHttpClient c = client != null ? client : OkGo.getInstance().getOkHttpClient();
        rawCall = c.newCall(mRequest);
        return rawCall;
    }

    /** 同步执行，在调用的线程上等响应 */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /** 异步执行：onStart 与结果都在主线程回调 */
    public void execute(final Callback<T> callback) {
        this.callback = callback;
        final Request<T, R> request = this;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                Call call;
                try {
                    call = getRawCall();
                } catch (Throwable e) {
                    deliverError(null, null, e);
                    return;
                }
                enqueue(call, 0);
            }
        });
    }

    private void enqueue(Call call, final int retried) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 取消的请求不再回调
                if (call.isCanceled()) return;
                // 超时按设定次数重连
                if (e instanceof SocketTimeoutException && retried < retryCount) {
                    rawCall = call.clone();
                    enqueue(rawCall, retried + 1);
                    return;
                }
                deliverError(call, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliverError(call, response, new IllegalStateException("服务器数据异常 code=" + code));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliverSuccess(call, response, body);
                } catch (Throwable t) {
                    deliverError(call, response, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(Call call, okhttp3.Response rawResponse, T body) {
        final Response<T> response = Response.success(false, body, call, rawResponse);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
                callback.onFinish();
            }
        });
    }

    private void deliverError(Call call, okhttp3.Response rawResponse, Throwable throwable) {
        final Response<T> response = Response.error(false, call, rawResponse, throwable);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
