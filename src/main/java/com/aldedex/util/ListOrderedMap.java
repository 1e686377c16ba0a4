/*
 * Wraps a LinkedHashMap of strings that keeps insertion order and gives index access through a
 * list snapshot of its values; the snapshot is rebuilt lazily after put or remove marks it stale.
 */
package com.aldedex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 有顺序的HashMap
 */
public class ListOrderedMap{
	private ArrayList<String> list;// 把map或者collection转为list
	/**
	 * Set to false by each put or remove; the next indexed read rebuilds list from the map's
	 * values.
	 */
	private boolean isRefreshed = false;
	private LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	/***
	 * map.put();
	 */
	public String put(String key, String value) {
		isRefreshed = false;
		return map.put(key, value);
	}

	/***
	 * map.remove(key);
	 */
	public String remove(String key) {
		isRefreshed = false;
		return map.remove(key);
	}

	/**
	 * map.clear()
	 */
	public void clear() {
		map.clear();
		// The list is emptied in place instead of being marked stale, so it still matches the now
		// empty map.
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * list.get(index)
	 * @return 更新完后的
	 */
	public String getValue(int index) {
		while (!isRefreshed) {
			refresh();
		}
		// Indexes follow insertion order, and putting an existing key again keeps its place; an
		// index out of range throws IndexOutOfBoundsException.
		return list.get(index);
	}

	/**
	 * 返回map.get(key)
	 */
	public String getValue(String key) {
		return map.get(key);
	}


	/**
	 * 返回map
	 */
	public HashMap<String, String> getAllValue() {
		return map;
	}

	/***
	 * 返回list
	 */
	public List<String> getAllValueList() {
		while (!isRefreshed) {
			refresh();
		}
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}

	/***
	 * 更新
	 */
	private void refresh(){
		Collection<String> values = map.values();
		if(values == null){
			return;
		}
		list = new ArrayList<String>(values);
		isRefreshed = true;
	}
	
	public int size() {
		if(map == null){
			return 0;
		}
		return map.size();
	}
}
