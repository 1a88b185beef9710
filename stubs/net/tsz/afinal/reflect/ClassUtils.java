// A working replacement of afinal's reflect.ClassUtils: how FinalDb maps a bean class to a table
// (table name, primary key field, stored fields).
package net.tsz.afinal.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassUtils {

	/** The class's full name with '.' turned into '_'. */
	public static String getTableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	/** The field named "id", else "_id", else null. */
	public static Field getPrimaryKeyField(Class<?> clazz) {
		Field byName = null;
		for (Field f : getPropertyFields(clazz)) {
			if ("id".equals(f.getName())) {
				return f;
			}
			if ("_id".equals(f.getName())) {
				byName = f;
			}
		}
		return byName;
	}

	/** The fields stored as columns: of a plain type, neither static nor transient. */
	public static List<Field> getPropertyFields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || !isBaseType(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isBaseType(Class<?> t) {
		return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
				|| t == Boolean.class || t == Float.class || t == Double.class || t == Short.class
				|| t == Byte.class || t == Character.class || t == Date.class;
	}
}
