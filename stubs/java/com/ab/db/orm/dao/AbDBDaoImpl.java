// Replacement for AndBase's ORM data-access object: inserts, updates (by @Id, null fields left alone) and queries entity rows in SQLite.
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.AbSDDBHelper;
import com.ab.db.orm.annotation.Id;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {

    private final SQLiteOpenHelper helper;
    private final Class<T> clazz;
    private final String table;
    private final List<Field> fields;
    private SQLiteDatabase db;
    private boolean transaction;

    public AbDBDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
        this.helper = helper;
        this.clazz = clazz;
        this.table = AbSDDBHelper.tableName(clazz);
        this.fields = AbSDDBHelper.columns(clazz);
    }

    public void startReadableDatabase() {
        db = helper.getReadableDatabase();
    }

    public void startWritableDatabase(boolean transaction) {
        db = helper.getWritableDatabase();
        this.transaction = transaction;
        if (transaction) {
            db.beginTransaction();
        }
    }

    public void closeDatabase() {
        if (db != null) {
            if (transaction) {
                db.setTransactionSuccessful();
                db.endTransaction();
                transaction = false;
            }
            db.close();
            db = null;
        }
    }

    /** Returns the new row id; an @Id of 0 is left for SQLite to assign. */
    public long insert(T entity) {
        return db.insert(table, null, values(entity, true));
    }

    /** Writes the non-null fields to the row with the entity's @Id; returns the rows changed. */
    public long update(T entity) {
        for (Field f : fields) {
            if (f.isAnnotationPresent(Id.class)) {
                return db.update(table, values(entity, false), AbSDDBHelper.columnName(f) + " = ?",
                        new String[] {String.valueOf(get(f, entity))});
            }
        }
        throw new IllegalStateException(clazz.getName() + " has no @Id");
    }

    public List<T> queryList() {
        return queryList(null, null, null, null, null, null, null);
    }

    public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (c.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(AbSDDBHelper.columnName(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private ContentValues values(T entity, boolean insert) {
        ContentValues values = new ContentValues();
        for (Field f : fields) {
            Object v = get(f, entity);
            if (v == null || f.isAnnotationPresent(Id.class)
                    && (!insert || v instanceof Number && ((Number) v).longValue() == 0)) {
                continue;
            }
            String name = AbSDDBHelper.columnName(f);
            if (v instanceof Float || v instanceof Double) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return "true".equals(c.getString(i));
        } else if (t == byte[].class) {
            return c.getBlob(i);
        }
        return c.getString(i);
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
