// Replacement for AndBase's SQLite helper: a database file in a given folder, one table per annotated entity class.
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbSDDBHelper extends SQLiteOpenHelper {

    private final Class<?>[] tables;

    public AbSDDBHelper(Context context, String dir, String name, CursorFactory factory, int version,
            Class<?>[] tables) {
        super(context, new File(dir, name).getAbsolutePath(), factory, version);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : tables) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(table) + " (");
            String separator = "";
            for (Field f : columns(table)) {
                sql.append(separator).append(columnName(f)).append(' ');
                sql.append(f.isAnnotationPresent(Id.class) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f));
                separator = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    /** A new schema version starts the tables afresh. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName(table));
        }
        onCreate(db);
    }

    public static String tableName(Class<?> table) {
        return table.getAnnotation(Table.class).name();
    }

    /** The fields marked @Column or @Id, made accessible. */
    public static List<Field> columns(Class<?> table) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : table.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class) || f.isAnnotationPresent(Id.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column == null || column.name().length() == 0 ? f.getName() : column.name();
    }

    private static String sqlType(Field f) {
        Column column = f.getAnnotation(Column.class);
        if (column != null && column.type().length() != 0) {
            return column.type();
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }
}
