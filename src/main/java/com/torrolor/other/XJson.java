/*
 * JSONObject subclass whose put2 overloads and getters never throw JSONException. Each put2
 * swallows the exception and returns this, so calls can be chained. Each getter returns a fixed
 * fallback when the key is missing or the value can't be converted, so callers can't tell a
 * missing key from a stored fallback value.
 */
package com.torrolor.other;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己扩展的json类
 *
 */
public class XJson extends JSONObject {

    /**
     * 放入bolean值
     * @param name
     * @param value
     * @return
     */
    public JSONObject put2( String name, boolean value ){

        try {
            // A failure, such as a null name, is swallowed and the object is returned unchanged.
            this.put(name, value);
        } catch (JSONException e) {
        }

        return this;
    }

    /**
     * 放入json数组
     * @param names
     * @param value
     * @return
     */
    public JSONObject put2(String names, JSONArray value ) {

        try {
            // On failure the call does nothing; returning this keeps chained calls going.
            this.put(names, value);
        } catch (JSONException e) {
        }
        return this;
    }


    /**
     * 放入双精度浮点型
     * @param names
     * @param value
     * @return
     */
    public JSONObject put2(String names, Double value ) {
        /**
         * 如果为null 就认为是0
         */
        if ( value == null ){
            value  = 0D;
        }
        try {
            // A NaN or infinite value is rejected by put and, like any other failure here,
            // silently dropped.
            this.put(names, value);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * 放入Int类型
     * @param name
     * @param value
     * @return
     */
    public JSONObject put2( String name, int value){

        try {
            this.put(name, value);
        } catch (JSONException e) {

        }

        return this;
    }

    /**
     * 放入Long类型
     * @param name
     * @param value
     * @return
     */
    public JSONObject put2( String name, long value){
        try {
            this.put(name, value);
        } catch (JSONException e) {

        }
        return this;
    }

    public JSONObject put22( String name, Map< Object, Object> value ) {


        try {
            // The map is handed to put(String, Object); errors are swallowed as in the put2
            // overloads.
            this.put(name, value);
        } catch (JSONException e) {
        }

        return this;

    }

    /**
     * 放入Object类型
     * @param name
     * @param value
     * @return
     */
    public JSONObject put2( String name, Object value ) {
        try {
            // Catch-all overload: a String, Double, XJson or primitive argument selects its more
            // specific overload instead.
            this.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * 放入json
     * @param name
     * @param value
     * @return
     */
    public JSONObject put2( String name, XJson value ){


        try {
            this.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public JSONObject put2( String name, String value) {


        try {
            // A null String is stored as "" instead of removing the key, as put would do with
            // null.
            this.put(name, value == null ? "" : value );
        } catch (JSONException e) {
        }
        return this;
    }


    public String getString2(String name) {
        // Returns "" for a missing key; other values come back through getString's conversion to
        // text.
        String r = "";
        try{
            r = this.getString( name );
        } catch (JSONException e){

        }
        return r;
    }

    public JSONObject getXjson(String name) {
        // The fallback is a new empty JSONObject, so callers never receive null.
        JSONObject r = new JSONObject();
        try{
            r = this.getJSONObject( name );
        } catch (JSONException e){

        }
        return r;
    }

    public int getInt2(String name) {
        // A missing or non-numeric value gives 0, the same as a stored 0; getInt2(name, i) lets
        // the caller choose the fallback.
        int r = 0;
        try{
            r = this.getInt( name );
        } catch (JSONException e){

        }
        return r;
    }

    /**
     * 获取Int类型属性，如果不存在，就取默认值
     * @param name
     * @param i
     * @return
     */
    public int getInt2(String name, int i) {
        int r = i;
        try{
            r = this.getInt( name );
        } catch (JSONException e){

        }
        return r;
    }

    /**
     * 数字必须是>=0的 ，如果<0 ，一律给0值
     * @param name
     * @return
     */
    public int getInt3(String name) {
        // A missing key also gives 0 here, through getInt2's fallback; e.g. a stored -5 and an
        // absent key both return 0.
        int temp = this.getInt2(name);
        return temp < 0 ? 0 : temp;
    }


    public double getDouble2( String name ){
        // Falls back to 0.0 when the key is missing or the value isn't a number.
        double r = 0;
        try{
            r = this.getDouble( name );
        } catch (JSONException e){

        }
        return r;
    }

    public Object get2(String name) {
        // Returns null for a missing key.
        Object r = null;
        try{
            r = this.get( name );
        } catch (JSONException e){

        }
        return r;
    }

    public boolean getBoolen2(String name) {
        // Falls back to false when the key is missing or the value isn't a boolean.
        boolean r = false;
        try{
            r = this.getBoolean( name );
        } catch (JSONException e){

        }
        return r;
    }
}
