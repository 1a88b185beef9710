package com.zenbefen.android.main.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * A JSON object as a map of its keys, in the order they are written, to their values (nested
	 * objects stay JSONObjects, whose toString is their JSON text).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Map> T parseObject(String text, Class<T> clazz) throws JSONException {
		T map;
		try {
			map = clazz.isAssignableFrom(LinkedHashMap.class) ? (T) new LinkedHashMap() : clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
		JSONObject obj = new JSONObject(text);
		for (Iterator<String> it = obj.keys(); it.hasNext();) {
			String key = it.next();
			map.put(key, obj.get(key));
		}
		return map;
	}

	/**
	 * The bean's instance fields by name, in declaration order.
	 */
	public static Map<String, Object> beanToMap(Object bean) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
				continue;
			}
			try {
				f.setAccessible(true);
				map.put(f.getName(), f.get(bean));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
