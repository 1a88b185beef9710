package com.zenbefen.android.main.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Fills a bean from a JSON object by field name.
 */
public class BeanUtils {

	/**
	 * Every non-static field of the bean (and its superclasses) whose name is a key of json gets
	 * that value: text for String fields, numbers and booleans converted for primitive fields.
	 * Keys missing from json, JSON null and other field types leave the field as it was.
	 */
	public static void parseBeanFromJson(Object bean, JSONObject json) {
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				String name = field.getName();
				Class<?> type = field.getType();
				try {
					field.setAccessible(true);
					if (type == String.class) {
						field.set(bean, json.optString(name));
					} else if (type == int.class || type == Integer.class) {
						field.set(bean, json.optInt(name));
					} else if (type == long.class || type == Long.class) {
						field.set(bean, json.optLong(name));
					} else if (type == double.class || type == Double.class) {
						field.set(bean, json.optDouble(name));
					} else if (type == float.class || type == Float.class) {
						field.set(bean, (float) json.optDouble(name));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(bean, ConvertUtils.toBoolean(json.opt(name)));
					} else if (type.isInstance(json.opt(name))) {
						field.set(bean, json.opt(name));
					}
				} catch (Exception e) {
					Util.log("parseBeanFromJson " + name + " : " + e);
				}
			}
		}
	}
}
