/*
 * Maps an entity's public instance fields onto column values, cursor rows and parcels by
 * reflection, so the entity classes need no per-field code. fields() gives the fixed, name-sorted
 * list that every other method walks. values() and read() pair each field with the column of the
 * same name. write() and Creator put and take values from a Parcel by position in that same order.
 * Reflective failures are rethrown as IllegalStateException.
 */
package com.milenor.custombox.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Copies the public fields of the entities to and from table rows and parcels: a field is the
 * column of its name. Fields are String, Long/long, Integer/int or boolean (stored as 0/1).
 */
final class Rows {

    private Rows() {
    }

    /**
     * Class.getFields gives no fixed order, so sorting by name lets write and createFromParcel
     * meet field for field. Static fields such as CREATOR are left out.
     */
    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field f : cls.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                fields.add(f);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return fields;
    }

    /**
     * Needs a no-argument constructor reachable by reflection; if there is none, the
     * IllegalStateException wraps the cause.
     */
    private static <T> T create(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object row, Object value) {
        try {
            f.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Column names are quoted, as VodChannel has a column named desc. */
    static String quote(String column) {
        // For desc the key becomes "desc" with the double quotes kept in it.
        return '"' + column + '"';
    }

    static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        for (Field f : fields(row.getClass())) {
            Object value = get(f, row);
            String column = quote(f.getName());
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                // true is stored as 1 and false as 0. Integer and Long both go in as a long, so 7
                // and 7L are stored alike.
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    static <T> T read(Cursor cursor, Class<T> cls) {
        T row = create(cls);
        for (Field f : fields(cls)) {
            // The cursor's column names come back without the quotes, so the plain field name is
            // looked up.
            int i = cursor.getColumnIndex(f.getName());
            // A missing or NULL column leaves the field at the value the no-argument constructor
            // gave it, e.g. null for a String or false for a boolean.
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> type = f.getType();
            // Fields of any type other than these four are not read.
            if (type == String.class) {
                set(f, row, cursor.getString(i));
            } else if (type == Long.class || type == long.class) {
                set(f, row, cursor.getLong(i));
            } else if (type == Integer.class || type == int.class) {
                set(f, row, cursor.getInt(i));
            } else if (type == boolean.class || type == Boolean.class) {
                set(f, row, cursor.getInt(i) != 0);
            }
        }
        return row;
    }

    static void write(Object row, Parcel dest) {
        for (Field f : fields(row.getClass())) {
            // writeValue tags each value with its type, so nulls, Strings and boxed numbers come
            // back as the same kind in createFromParcel.
            dest.writeValue(get(f, row));
        }
    }

    static final class Creator<T> implements Parcelable.Creator<T> {
        private final Class<T> cls;

        Creator(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // Values are read in the same sorted order write used; adding or renaming a field
            // shifts that order on both sides together.
            T row = create(cls);
            for (Field f : fields(cls)) {
                set(f, row, source.readValue(cls.getClassLoader()));
            }
            return row;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Array.newInstance builds a real array of cls, so the cast to T[] holds.
            return (T[]) Array.newInstance(cls, size);
        }
    }
}
