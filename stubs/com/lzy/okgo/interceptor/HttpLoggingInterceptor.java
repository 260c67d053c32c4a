// 代替 OkGo 的小实现：okhttp 拦截器，按设定的级别用 android.util.Log 打印请求与响应
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 响应体最多打印这么多字节 */
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {
        NONE,       //不打印
        BASIC,      //请求行与响应行
        HEADERS,    //再加请求头与响应头
        BODY        //再加请求体与响应体
    }

    private final String tag;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("printLevel == null. Use Level.NONE instead.");
        printLevel = level;
    }

    /** 日志级别：SEVERE 用 Log.e，WARNING 用 Log.w，INFO 用 Log.i，其余用 Log.d */
    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        int value = colorLevel.intValue();
        if (value >= java.util.logging.Level.SEVERE.intValue()) {
            Log.e(tag, message);
        } else if (value >= java.util.logging.Level.WARNING.intValue()) {
            Log.w(tag, message);
        } else if (value >= java.util.logging.Level.INFO.intValue()) {
            Log.i(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logRequest(request);
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logResponse(response, tookMs);
        return response;
    }

    private void logRequest(Request request) {
        boolean logBody = printLevel == Level.BODY;
        boolean logHeaders = logBody || printLevel == Level.HEADERS;
        RequestBody body = request.body();
        log("--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
            if (body != null && body.contentType() != null) log("\tContent-Type: " + body.contentType());
        }
        if (logBody && body != null) {
            if (isPlainText(body.contentType())) {
                try {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    log("\tbody:" + buffer.readString(charsetOf(body.contentType())));
                } catch (Exception e) {
                    log("\tbody: " + e);
                }
            } else {
                log("\tbody: maybe [binary body], omitted!");
            }
        }
        log("--> END " + request.method());
    }

    private void logResponse(Response response, long tookMs) {
        boolean logBody = printLevel == Level.BODY;
        boolean logHeaders = logBody || printLevel == Level.HEADERS;
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) logHeaders(response.headers());
        ResponseBody body = response.body();
        if (logBody && body != null) {
            if (isPlainText(body.contentType())) {
                try {
                    // peekBody 不消耗响应体，后面的回调照常读取
                    log("\tbody:" + response.peekBody(MAX_BODY).string());
                } catch (Exception e) {
                    log("\tbody: " + e);
                }
            } else {
                log("\tbody: maybe [binary body], omitted!");
            }
        }
        log("<-- END HTTP");
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log("\t" + headers.name(i) + ": " + headers.value(i));
        }
    }

    /** 文本、JSON、XML、表单算作可打印 */
    private static boolean isPlainText(MediaType mediaType) {
        if (mediaType == null) return false;
        if ("text".equals(mediaType.type())) return true;
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("x-www-form-urlencoded") || subtype.contains("json")
                || subtype.contains("xml") || subtype.contains("html") || subtype.contains("plain");
    }

    private static Charset charsetOf(MediaType mediaType) {
        Charset charset = mediaType == null ? null : mediaType.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
