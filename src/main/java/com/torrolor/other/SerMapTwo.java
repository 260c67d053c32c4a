package com.torrolor.other;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可以放进 Bundle 传递的 Map（作业 -> 农具列表）
 */
public class SerMapTwo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, List<String>> map = new LinkedHashMap<>();

	public Map<String, List<String>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<String>> map) {
		this.map = map;
	}
}
