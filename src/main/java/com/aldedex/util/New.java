/*
 * Shortcuts for a new empty ArrayList and for parsing JSON into a class with a fresh Gson.
 */
package com.aldedex.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建列表、把JSON解析为对象
 */
public class New {

	public static <T> List<T> list() {
		return new ArrayList<T>();
	}

	/**
	 * @return 解析出的对象；JSON为空或格式不对时为 null
	 */
	public static <T> T parse(String json, Class<T> type) {
		// Malformed JSON is logged with its raw text and returned as null rather than thrown.
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			WFLog.e("New", "parse failed: " + json);
			return null;
		}
	}
}
