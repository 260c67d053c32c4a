/*
 * Turns an OkGo HTTP response into the callback's result by reading the body as JSON into
 * LszyBaseResponse and checking its code field. Subclasses must extend HttpCallback with an
 * explicit type argument whose raw type is LszyBaseResponse, because convertResponse recovers that
 * argument by reflection at runtime. Only code 200 produces a value; every other code closes the
 * response and throws.
 */
package com.dalterix.util.okgo;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.dalterix.lvsezhongyang.Entity.LszyBaseResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class HttpCallback<T> extends AbsCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        // T is read from the runtime class's generic superclass. For example, a subclass of
        // HttpCallback<LszyBaseResponse<Foo>> yields LszyBaseResponse<Foo>, while a plain type
        // such as String is not a ParameterizedType and is rejected next.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }

        JsonReader jsonReader = new JsonReader(response.body().charStream());
        final Type finalType = type;
        Type rawType = ((ParameterizedType) finalType).getRawType();
        if (rawType != LszyBaseResponse.class) {
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
        // Passing the full parameterized type, not just the raw class, lets Gson resolve
        // LszyBaseResponse's type parameter.
        LszyBaseResponse baseResponse = Convert.fromJson(jsonReader, type);
        //根据基类的code属性规范一些请求的错误码，一般表示请求处理状态（成败）、或者业务状态码
        int code = baseResponse.getCode();
        // The codes 201, 404, 401 and 403, and any other value, each end in an
        // IllegalStateException with a short message.
        switch (code) {
            case 200:
                response.close();
                return (T) baseResponse;

            case 201:
                response.close();
                throw new IllegalStateException("Created");
            case 404:
                response.close();
                throw new IllegalStateException("Not Found");
            case 401:
                response.close();
                throw new IllegalStateException("Unauthorized");
            case 403:
                response.close();
                throw new IllegalStateException("Forbidden");

            default:
                response.close();
                throw new IllegalStateException("出错了...");
        }
    }
}
