// Stand-in for xUtils 2's DbUtils: keeps lists of beans in an SQLite database (android.database.sqlite), a small
// working replacement for the library, used because no registry serves it. One table per bean class, named after
// the class's full name with dots turned into underscores; one column per declared non-static field. int, long,
// boolean, float, double, String and their boxed forms are stored as themselves, any other type as Gson JSON text.
// A field named _id is the primary key: a non-zero _id is kept as the server gave it (a row with the same _id is
// replaced), a zero or null one lets SQLite pick it. All values are bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final String ID = "_id";
	private static final Map<String, DbUtils> OPEN = new HashMap<>();

	private final SQLiteDatabase db;
	private final Gson gson = new Gson();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens the database of that name, creating it when missing; callers of the same file share one connection. */
	public static DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		synchronized (OPEN) {
			DbUtils open = OPEN.get(path);
			if (open == null || !open.db.isOpen()) {
				open = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
				OPEN.put(path, open);
			}
			return open;
		}
	}

	/** Stores the beans in one transaction, creating each class's table when missing. */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			db.beginTransaction();
			try {
				Set<Class<?>> tablesMade = new HashSet<>();
				for (Object entity : entities) {
					save(entity, tablesMade);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (SQLException | IllegalStateException e) {
			throw new DbException("saveAll failed", e);
		}
	}

	/** The beans that match, or null when nothing of that class was ever saved (no table). */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		String table = tableName(type);
		try {
			if (!tableExists(table)) {
				return null;
			}
			List<T> found = new ArrayList<>();
			try (Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table) + selector.getWhereSql(),
					selector.getWhereArgs())) {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				List<Field> fields = columns(type);
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field field : fields) {
						int index = cursor.getColumnIndex(field.getName());
						if (index >= 0 && !cursor.isNull(index)) {
							field.set(entity, read(cursor, index, field));
						}
					}
					found.add((T) entity);
				}
			}
			return found;
		} catch (ReflectiveOperationException | SQLException | IllegalStateException | JsonParseException e) {
			throw new DbException("findAll " + type.getName() + " failed", e);
		}
	}

	private void save(Object entity, Set<Class<?>> tablesMade) throws DbException {
		Class<?> type = entity.getClass();
		String table = tableName(type);
		List<Field> fields = columns(type);
		if (tablesMade.add(type)) {
			StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				create.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(' ')
						.append(sqlType(field.getType()));
				if (field.getName().equals(ID)) {
					create.append(" PRIMARY KEY");
				}
			}
			db.execSQL(create.append(')').toString());
		}

		List<Field> written = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		boolean keepsId = false;
		for (Field field : fields) {
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException("cannot read " + type.getName() + "." + field.getName(), e);
			}
			if (field.getName().equals(ID)) {
				if (value == null || value instanceof Number && ((Number) value).longValue() == 0) {
					continue;
				}
				keepsId = true;
			}
			written.add(field);
			values.add(value);
		}
		StringBuilder insert = new StringBuilder(keepsId ? "INSERT OR REPLACE INTO " : "INSERT INTO ").append(quote(table));
		if (written.isEmpty()) {
			insert.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			insert.append(" (");
			for (int i = 0; i < written.size(); i++) {
				insert.append(i == 0 ? "" : ", ").append(quote(written.get(i).getName()));
				marks.append(i == 0 ? "?" : ", ?");
			}
			insert.append(") VALUES (").append(marks).append(')');
		}
		SQLiteStatement statement = db.compileStatement(insert.toString());
		try {
			for (int i = 0; i < values.size(); i++) {
				bind(statement, i + 1, values.get(i));
			}
			statement.executeInsert();
		} finally {
			statement.close();
		}
	}

	private void bind(SQLiteStatement statement, int index, Object value) {
		if (value == null) {
			statement.bindNull(index);
		} else if (value instanceof Boolean) {
			statement.bindLong(index, (Boolean) value ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Long) {
			statement.bindLong(index, ((Number) value).longValue());
		} else if (value instanceof Float || value instanceof Double) {
			statement.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof String) {
			statement.bindString(index, (String) value);
		} else {
			// Any other type is stored as Gson JSON here, whereas xUtils 2 leaves fields that have
			// no column converter out of the table.
			statement.bindString(index, gson.toJson(value));
		}
	}

	private Object read(Cursor cursor, int index, Field field) {
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getLong(index) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == String.class) {
			return cursor.getString(index);
		}
		return gson.fromJson(cursor.getString(index), field.getGenericType());
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private boolean tableExists(String table) {
		try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table })) {
			return cursor.moveToFirst();
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
