/*
 * Enum tying each constant to a fixed string key, set once in the constructor and returned
 * unchanged by getValue; all eleven keys are distinct.
 */
package com.dalterix.lvsezhongyang.Store;

public enum LszyShareStore {
	
	用户登录信息("lszy_login_success"),
	用户登录信息用户名("user_name"),
	用户登录信息密码("user_pwd"),
	用户登录信息token("lszy_token"),
	用户登录信息展示("fuwuqianduname"),
	服务器信息("lszy_fuwuqi_name_url"),
	服务器信息名称("fuwuqi_name"),
	服务器信息地址("fuwuqi_url"),
	服务器信息IP("fuwuqi_ip"),
	服务器信息POST("fuwuqi_post"),
	是否用新登录接口("fuwuqi_usenewlogin");
	
	private String value;
	
	private LszyShareStore(String value){
		this.value = value;
	}
	public String getValue(){
		return value;
	}
	
	
}
