/*
 * Wraps one shared Gson instance behind static methods, so callers serialize and deserialize
 * through the same object instead of creating their own. The instance sits in a nested holder
 * class and is reached only through create(), so it is built the first time the holder class is
 * used. The two formatJson methods parse JSON into a tree and re-serialize it through
 * JsonConvertor's instance, and each returns a fallback string instead of throwing.
 */
package com.dalterix.util.okgo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 禁止自己写成 单例 ，内部已经帮助你做完单例了。
 */
public class Convert {

    /**
     * 内部静态类，方便延时加载 GsonHolder.gson
     */
    private static class GsonHolder {
        /**
         * The JVM initializes this field when GsonHolder is first used, which is the first
         * create() call, so creation is lazy and happens once without explicit locking.
         */
        private static Gson gson = new Gson();
    }

    /**
     * 获取 GsonHolder 中的单例 Gson
     */
    private static Gson create() {
        return GsonHolder.gson;
    }
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * If parsing or re-serialization throws, the input comes back unchanged; for example,
     * malformed text is returned exactly as given.
     */
    public static String formatJson(String json){
        try {
            JsonParser parser=new JsonParser();
            JsonElement el = parser.parse(json);
            json = JsonConvertor.getInstance().toJson(el);
        } catch (Exception e) {}
        return json;
    }

    /**
     * src is first serialized with the shared Gson and that output is parsed again; on any
     * exception the exception's message is returned in place of JSON.
     */
    public static String formatJson(Object src){
        try {
            JsonParser parser=new JsonParser();
            JsonElement el = parser.parse(toJson(src));
            return JsonConvertor.getInstance().toJson(el);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
