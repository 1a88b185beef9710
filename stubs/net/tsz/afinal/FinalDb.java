// A working replacement of afinal's FinalDb: stores beans in SQLite, one table per bean class,
// one column per plain field (see reflect.ClassUtils); where clauses are the callers' SQL.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.reflect.ClassUtils;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = new HashSet<String>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(Context context, String dbName, boolean debug, int dbVersion,
			final DbUpdateListener listener) {
		this.debug = debug;
		this.db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				} else {
					dropAllTables(db);
				}
			}
		}.getWritableDatabase();
	}

	/** One FinalDb per database name, opened (and upgraded) on the first call. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug,
			int dbVersion, DbUpdateListener listener) {
		FinalDb dao = daoMap.get(dbName);
		if (dao == null) {
			dao = new FinalDb(context, dbName, isDebug, dbVersion, listener);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	public void save(Object entity) {
		String table = checkTable(entity.getClass());
		db.insert(table, null, toValues(entity, true));
	}

	/** Sets the entity's non-null fields (not its id) on the rows strWhere picks. */
	public void update(Object entity, String strWhere) {
		String table = checkTable(entity.getClass());
		debugSql("UPDATE " + table + " WHERE " + strWhere);
		db.update(table, toValues(entity, false), strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, "SELECT * FROM " + checkTable(clazz), new String[0]);
	}

	/** The rows strWhere picks; its ? marks take whereArgs. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String... whereArgs) {
		String sql = "SELECT * FROM " + checkTable(clazz);
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql += " WHERE " + strWhere;
		}
		return query(clazz, sql, whereArgs);
	}

	/** Deletes the rows strWhere picks, all rows when it is null or empty. */
	public void deleteByWhere(Class<?> clazz, String strWhere, String... whereArgs) {
		String table = checkTable(clazz);
		boolean all = strWhere == null || strWhere.trim().length() == 0;
		debugSql("DELETE FROM " + table + (all ? "" : " WHERE " + strWhere));
		db.delete(table, all ? null : strWhere, all || whereArgs.length == 0 ? null : whereArgs);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		debugSql(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args.length == 0 ? null : args);
		try {
			List<Field> fields = ClassUtils.getPropertyFields(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, readValue(cursor, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException("FinalDb cannot read " + clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Creates the class's table the first time this FinalDb meets it; returns its name. */
	private synchronized String checkTable(Class<?> clazz) {
		String table = ClassUtils.getTableName(clazz);
		if (checkedTables.contains(table)) {
			return table;
		}
		Field id = ClassUtils.getPrimaryKeyField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		boolean first = true;
		for (Field f : ClassUtils.getPropertyFields(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(f.getName()).append('"');
			if (f.equals(id)) {
				sql.append(isNumber(f.getType()) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			}
		}
		sql.append(')');
		debugSql(sql.toString());
		db.execSQL(sql.toString());
		checkedTables.add(table);
		return table;
	}

	/** The entity's non-null fields; an int id, or a long id of 0, is left out (SQLite assigns it). */
	private ContentValues toValues(Object entity, boolean withId) {
		Field id = ClassUtils.getPrimaryKeyField(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : ClassUtils.getPropertyFields(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) {
					continue;
				}
				if (f.equals(id) && (!withId || v instanceof Integer || (v instanceof Long && (Long) v == 0))) {
					continue;
				}
				if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Date) {
					values.put(f.getName(), ((Date) v).getTime());
				} else if (v instanceof Number) {
					values.put(f.getName(), v.toString());
				} else {
					values.put(f.getName(), String.valueOf(v));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Object readValue(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			String s = c.getString(i);
			return "1".equals(s) || "true".equalsIgnoreCase(s);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		} else if (t == Date.class) {
			return new Date(c.getLong(i));
		}
		String s = c.getString(i);
		return s.length() > 0 ? s.charAt(0) : '\0';
	}

	private static boolean isNumber(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static void dropAllTables(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence' AND name<>'android_metadata'", null);
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS " + name);
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}
}
