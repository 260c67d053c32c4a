package com.dalterix.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalterix.other.HttpGetNewRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * OkGo 请求的封装：结果在主线程交给 onNormalRequestListener，响应体按字符串返回。
 * context 作为请求的 tag，并用来读取登录时保存的 token（请求头 Authorization）。
 */
public class OkGoUtils {

    /**POST 表单，带 token*/
    public static void normalRequest(String url, Context context, HttpParams params, onNormalRequestListener listener) {
        OkGo.<String>post(url)
                .tag(context)
                .headers(tokenHeaders(context))
                .params(params)
                .execute(callback(listener));
    }

    /**POST 表单，不带 token*/
    public static void normalRequestNoTokenFromData(String url, Context context, HttpParams params, onNormalRequestListener listener) {
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .execute(callback(listener));
    }

    /**POST 表单，带指定的 token（为空时不加）*/
    public static void normalRequestWithToken(String url, Context context, HttpParams params, String token, onNormalRequestListener listener) {
        HttpHeaders headers = new HttpHeaders();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", token);
        }
        OkGo.<String>post(url)
                .tag(context)
                .headers(headers)
                .params(params)
                .execute(callback(listener));
    }

    /**POST JSON 字符串，带 token*/
    public static void normalRequestUpJson(String url, Context context, String json, onNormalRequestListener listener) {
        OkGo.<String>post(url)
                .tag(context)
                .headers(tokenHeaders(context))
                .upJson(json)
                .execute(callback(listener));
    }

    /**GET，带 token*/
    public static void normalRequestGet(String url, Context context, onNormalRequestListener listener) {
        OkGo.<String>get(url)
                .tag(context)
                .headers(tokenHeaders(context))
                .execute(callback(listener));
    }

    /**GET，带指定的 token*/
    public static void normalRequestGetWithToken(String url, Context context, String token, onNormalRequestListener listener) {
        HttpHeaders headers = new HttpHeaders();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", token);
        }
        OkGo.<String>get(url)
                .tag(context)
                .headers(headers)
                .execute(callback(listener));
    }

    /**GET，不带 tag 和 token（没有界面时用）*/
    public static void normalRequestGetNoTag(String url, onNormalRequestListener listener) {
        OkGo.<String>get(url)
                .execute(callback(listener));
    }

    /**PUT 表单，带 token*/
    public static void put(String url, HttpParams params, Context context, onNormalRequestListener listener) {
        OkGo.<String>put(url)
                .tag(context)
                .headers(tokenHeaders(context))
                .params(params)
                .execute(callback(listener));
    }

    /**PUT JSON 字符串，带 token*/
    public static void putJsonStr(String url, String json, Context context, onNormalRequestListener listener) {
        OkGo.<String>put(url)
                .tag(context)
                .headers(tokenHeaders(context))
                .upJson(json)
                .execute(callback(listener));
    }

    /**DELETE JSON 字符串，带 token*/
    public static void deleteWithJsonStr(String url, String json, Context context, onNormalRequestListener listener) {
        OkGo.<String>delete(url)
                .tag(context)
                .headers(tokenHeaders(context))
                .upJson(json)
                .execute(callback(listener));
    }

    /**登录后保存的 token 放进请求头*/
    private static HttpHeaders tokenHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        if (context != null) {
            String token = HttpGetNewRequest.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                headers.put("Authorization", token);
            }
        }
        return headers;
    }

    private static StringCallback callback(final onNormalRequestListener listener) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onError(response);
                }
            }
        };
    }
}
