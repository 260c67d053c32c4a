/*
 * Each constant carries a fixed string, set once by the constructor and returned by getValue; the
 * banner comments group the constants into login entries and server entries.
 */
package com.dalterix.zhihuinongji.store;

public enum ShhfwShareStore {
    /**************** 用户登录信息 ****************/
    用户登录信息("shhfw_login_success"),
    用户登录信息用户名("user_name"),
    用户登录信息密码("user_pwd"),
    用户登录信息token("shhfw_token"),
    用户登录信息展示("fuwuqianduname"),
    /**************** 服务器信息 ****************/
    服务器信息("shhfw_fuwuqi_name_url"),
    服务器信息名称("fuwuqi_name"),
    服务器信息地址("fuwuqi_url"),
    服务器信息IP("fuwuqi_ip"),
    服务器信息POST("fuwuqi_post");


    private String value;

    ShhfwShareStore(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
