package com.dalterix.lvsezhongyang.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.dalterix.lvsezhongyang.Entity.LszyBaseResponse;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.util.okgo.HttpCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用保存的账号密码重新登录绿色种养，刷新 token。
 * 结果发给 handler：0 成功，1 没有保存的服务器或账号（需要登录），2 登录失败。
 */
public class TokenUtil {

    /**
     * @param fuwuqiShared 保存服务器信息的 SharedPreferences 名称
     */
    public static void getToken(final Context context, String fuwuqiShared, final Handler handler) throws JSONException {
        SharedPreferences fuwuqiSp = context.getSharedPreferences(fuwuqiShared, Context.MODE_PRIVATE);
        String fuwuqi_url = fuwuqiSp.getString(LszyShareStore.服务器信息地址.getValue(), null);
        SharedPreferences userSp = context.getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
        String userName = userSp.getString(LszyShareStore.用户登录信息用户名.getValue(), null);
        String password = userSp.getString(LszyShareStore.用户登录信息密码.getValue(), null);
        if (TextUtils.isEmpty(fuwuqi_url) || TextUtils.isEmpty(userName) || password == null) {
            handler.sendEmptyMessage(1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", userName);
        jsonObject.put("password", password);
        OkGo.<LszyBaseResponse<Object>>post(fuwuqi_url + Urls.登录.getUrl())
                .cacheMode(CacheMode.NO_CACHE)
                .upRequestBody(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .execute(new HttpCallback<LszyBaseResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<LszyBaseResponse<Object>> response) {
                        SharedPreferences.Editor editor = context.getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE).edit();
                        editor.putString(LszyShareStore.用户登录信息token.getValue(), response.body().getToken());
                        editor.commit();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Response<LszyBaseResponse<Object>> response) {
                        super.onError(response);
                        handler.sendEmptyMessage(2);
                    }
                });
    }
}
