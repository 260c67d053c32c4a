package com.dalterix.lvsezhongyang.Entity;

/**
 * 绿色种养接口的统一返回：{"code":200,"msg":"..","token":"..","data":..}
 */
public class LszyBaseResponse<T> {
    private int code;
    private String msg;
    /**登录接口返回的 token*/
    private String token;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
