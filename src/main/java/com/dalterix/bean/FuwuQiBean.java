/*
 * Holds six strings supplied together at construction and exposes each through its own getter;
 * there are no setters, so the values stay as given for the object's life.
 */
package com.dalterix.bean;

public class FuwuQiBean {
    private String fuwuqiName;
    private String fuwuqiUrl;
    private String fuwuqiIP;
    private String fuwuqiPost;
    private String youhaoUrl;
    private String appUseNewLogin;

    /**
     * Arguments map to fields in declaration order, and nothing is checked, so nulls are kept as
     * passed.
     */
    public FuwuQiBean(String name, String url,String fuwuqiip,String fuwuqipst,String youhao,String appuseNewlogin){
        fuwuqiName=name;
        fuwuqiUrl=url;
        fuwuqiIP=fuwuqiip;
        fuwuqiPost=fuwuqipst;
        youhaoUrl=youhao;
        appUseNewLogin=appuseNewlogin;
    }

    public String getFuwuqiName(){
        return fuwuqiName;
    }

    public String getFuwuqiUrl(){
        return fuwuqiUrl;
    }

    public String getFuwuqiIP(){
        return fuwuqiIP;
    }

    public String getFuwuqiPost(){
        return fuwuqiPost;
    }

    public String getYouhaoUrl() {
        return youhaoUrl;
    }

    public String getAppUseNewLogin() {
        return appUseNewLogin;
    }
}
