// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils, on Android's SQLite. Only what the app calls:
// create(context, dbName) and createTableIfNotExist(entityClass). As in xUtils, a class maps to the
// table named after its full class name ('.' -> '_'), each non-static, non-transient field of a
// simple type to a column, and the field "id" (or "_id") to the INTEGER PRIMARY KEY.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> DAOS = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (creating if needed) the database file dbName in the app's databases directory. */
    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils dao = DAOS.get(dbName);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DAOS.put(dbName, dao);
        }
        return dao;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        String id = null;
        StringBuilder cols = new StringBuilder();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String type = sqlType(f);
                if (type == null) {
                    continue;
                }
                if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                    id = f.getName();
                } else {
                    cols.append(", \"").append(f.getName()).append("\" ").append(type);
                }
            }
        }
        if (id == null) {
            throw new DbException(entityType.getName() + " has no id field");
        }
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS \"" + entityType.getName().replace('.', '_') + "\" (\""
                    + id + "\" INTEGER PRIMARY KEY AUTOINCREMENT" + cols + ")");
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** SQLite type of a persistent field, or null for fields that are not stored. */
    private static String sqlType(Field f) {
        int m = f.getModifiers();
        if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
            return null;
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : null;
    }
}
