// Stand-in for LiteOrm (com.litesuits.orm): objects kept in a named SQLite database, a table per class, a column per field.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The key of a class is its field named "id". An integer key that is 0
 * (or null) when saved is given the next row id, written back into the object; saving an object whose key is already
 * stored updates that row. Fields taken: non-static, non-transient primitives (but char), their boxes, Strings and byte[].
 */
public class LiteOrm {
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.getApplicationContext(), dbName);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts the object, or updates the row of its key; returns the row id (or the rows updated). */
    public synchronized long save(Object entity) {
        Class<?> c = entity.getClass();
        String table = table(c);
        Field key = key(c);
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(c)) put(values, f.getName(), f.get(entity));
            Object k = key == null ? null : key.get(entity);
            boolean auto = key != null && isInteger(key.getType()) && (k == null || ((Number) k).longValue() == 0);
            if (auto) {
                values.remove(key.getName());
            } else if (key != null) {
                int rows = db.update(table, values, q(key.getName()) + "=?", new String[]{String.valueOf(k)});
                if (rows > 0) {
                    log("update", table, values);
                    return rows;
                }
            }
            long id = db.insert(table, null, values);
            if (auto && id != -1) key.set(entity, number(id, key.getType()));
            log("insert", table, values);
            return id;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        ArrayList<T> list = new ArrayList<>();
        List<Field> fields = fields(claxx);
        try (Cursor cursor = db.query(table(claxx), null, null, null, null, null, null)) {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) f.set(entity, read(cursor, i, f.getType()));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (debugged) Log.d("LiteOrm", "query " + claxx.getName() + ": " + list.size());
        return list;
    }

    public synchronized <T> int deleteAll(Class<T> claxx) {
        int rows = db.delete(table(claxx), null, null);
        if (debugged) Log.d("LiteOrm", "delete " + claxx.getName() + ": " + rows);
        return rows;
    }

    public <T> int delete(Class<T> claxx) {
        return deleteAll(claxx);
    }

    /** The class's table name, made on first use. */
    private String table(Class<?> c) {
        // The table name always comes from the class name; LiteOrm itself uses the name from a
        // @Table annotation when the class has one.
        String name = q(c.getName().replace('.', '_'));
        if (tables.add(c)) {
            Field key = key(c);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            List<Field> fields = fields(c);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i > 0 ? ", " : "").append(column(f));
                if (f.equals(key)) sql.append(isInteger(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || type(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field key(Class<?> c) {
        for (Field f : fields(c)) {
            if (f.getName().equals("id")) return f;
        }
        return null;
    }

    private static String column(Field f) {
        return q(f.getName()) + " " + type(f.getType());
    }

    private static String type(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (isInteger(t) || t == boolean.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) values.putNull(name);
        else if (v instanceof byte[]) values.put(name, (byte[]) v);
        else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(name, ((Number) v).longValue());
        else if (v instanceof Boolean) values.put(name, (Boolean) v);
        else values.put(name, v.toString());
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) return cursor.getString(i);
        if (t == byte[].class) return cursor.getBlob(i);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(i);
        if (t == double.class || t == Double.class) return cursor.getDouble(i);
        return number(cursor.getLong(i), t);
    }

    private static Object number(long v, Class<?> t) {
        if (t == int.class || t == Integer.class) return (int) v;
        if (t == short.class || t == Short.class) return (short) v;
        if (t == byte.class || t == Byte.class) return (byte) v;
        return v;
    }

    private static String q(String name) {
        return '"' + name + '"';
    }

    private void log(String op, String table, ContentValues values) {
        if (debugged) Log.d("LiteOrm", op + " " + table + ": " + values);
    }
}
