// 代替 OkGo 的小实现：Cookie 存在内存里，并写进 SharedPreferences，下次启动读回
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {

    private static final String SP_NAME = "okgo_cookie";

    private final SharedPreferences sp;
    /** 主机名 -> 该主机的 Cookie（同名同域同路径的只留最新一个） */
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public DBCookieStore(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            List<Cookie> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(String.valueOf(e.getValue()));
                for (int i = 0; i < array.length(); i++) {
                    Cookie c = decode(array.getJSONObject(i));
                    if (c != null) list.add(c);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cookies.put(e.getKey(), list);
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(url.host(), list);
        }
        for (Cookie c : newCookies) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    it.remove();
                }
            }
            // 服务器让其过期的 Cookie 只删除，不再保存
            if (c.expiresAt() > System.currentTimeMillis()) list.add(c);
        }
        persist(url.host(), list);
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> list = cookies.get(url.host());
        if (list == null) return result;
        boolean changed = false;
        Iterator<Cookie> it = list.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                changed = true;
            } else if (c.matches(url)) {
                result.add(c);
            }
        }
        if (changed) persist(url.host(), list);
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        return list == null ? new ArrayList<Cookie>() : new ArrayList<>(list);
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        boolean had = cookies.remove(url.host()) != null;
        sp.edit().remove(url.host()).apply();
        return had;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        sp.edit().clear().apply();
        return true;
    }

    private void persist(String host, List<Cookie> list) {
        JSONArray array = new JSONArray();
        for (Cookie c : list) {
            // 会话 Cookie 只留在内存
            if (!c.persistent()) continue;
            array.put(encode(c));
        }
        sp.edit().putString(host, array.toString()).apply();
    }

    private static JSONObject encode(Cookie c) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", c.name());
            o.put("value", c.value());
            o.put("expiresAt", c.expiresAt());
            o.put("domain", c.domain());
            o.put("path", c.path());
            o.put("secure", c.secure());
            o.put("httpOnly", c.httpOnly());
            o.put("hostOnly", c.hostOnly());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    private static Cookie decode(JSONObject o) {
        try {
            Cookie.Builder b = new Cookie.Builder()
                    .name(o.getString("name"))
                    .value(o.getString("value"))
                    .expiresAt(o.getLong("expiresAt"))
                    .path(o.getString("path"));
            if (o.getBoolean("hostOnly")) {
                b.hostOnlyDomain(o.getString("domain"));
            } else {
                b.domain(o.getString("domain"));
            }
            if (o.getBoolean("secure")) b.secure();
            if (o.getBoolean("httpOnly")) b.httpOnly();
            return b.build();
        } catch (Exception e) {
            return null;
        }
    }
}
