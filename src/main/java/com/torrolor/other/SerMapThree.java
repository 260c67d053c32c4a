package com.torrolor.other;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 可以放进 Bundle 传递的 Map（农具类型 -> 指令编号）
 */
public class SerMapThree implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Integer> map = new LinkedHashMap<>();

	public Map<String, Integer> getMap() {
		return map;
	}

	public void setMap(Map<String, Integer> map) {
		this.map = map;
	}
}
