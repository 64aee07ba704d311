// Stand-in for xUtils 2's DbUtils: opens an existing SQLite file and reads rows into objects with findAll.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Table name rule: an entity class is read from the table named after its simple class name
 * (NationDBBean -> table NationDBBean). Each declared field whose name matches a column is set
 * from that column.
 */
public class DbUtils {

	private final SQLiteDatabase db;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens dir/dbName, which must already exist. */
	public static DbUtils create(Context context, String dir, String dbName) {
		String path = dir.endsWith("/") ? dir + dbName : dir + "/" + dbName;
		return new DbUtils(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE));
	}

	/** When true, each query's SQL is logged. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		String sql = "SELECT * FROM " + type.getSimpleName();
		String[] args = null;
		WhereBuilder where = selector.getWhere();
		if (where != null) {
			sql += " WHERE " + where.getColumnName() + " " + where.getOp() + " ?";
			args = new String[] { String.valueOf(where.getValue()) };
		}
		if (debug) {
			Log.d("DbUtils", sql);
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : type.getDeclaredFields()) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> ft = field.getType();
					field.setAccessible(true);
					if (ft == int.class || ft == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (ft == long.class || ft == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (ft == String.class) {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (SQLiteException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
