package com.dalterix.util.okgo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * 把 json 树格式化成带缩进的字符串（打印日志用）
 */
public class JsonConvertor {
    private static JsonConvertor instance;
    private Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static synchronized JsonConvertor getInstance() {
        if (instance == null) {
            instance = new JsonConvertor();
        }
        return instance;
    }

    public String toJson(JsonElement element) {
        return gson.toJson(element);
    }
}
