// 代替 OkGo 的小实现：Cookie 的存取接口
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** 保存响应带回的 Cookie */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** 取出该地址可用的 Cookie（已过期的不返回） */
    List<Cookie> loadCookie(HttpUrl url);

    /** 该地址所在主机保存的全部 Cookie */
    List<Cookie> getCookie(HttpUrl url);

    boolean removeCookie(HttpUrl url);

    boolean removeAllCookie();
}
