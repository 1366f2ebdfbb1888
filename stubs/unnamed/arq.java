/*
 * Stand-in for the data-sync SDK's ORM database manager (obfuscated name): a small reflection ORM over
 * android.database.sqlite. A class's table comes from @Table, its columns from the public @Column fields plus
 * BaseDO.uuid (primary key); it is created on first use. The host (the IM engine) calls init(context, userId) when a
 * user signs in: each user has an own database file, cdss-orm_<userId>.db.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milavan.wireless.cdss.orm.annotation.Column;
import com.milavan.wireless.cdss.orm.annotation.Table;
import com.milavan.wireless.cdss.orm.model.BaseDO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class arq {

    private static final String UUID = "uuid";
    private static arq sInstance;

    private SQLiteDatabase mDb;
    private final Set<Class<?>> mCreated = new HashSet<>();

    public static synchronized arq a() {
        if (sInstance == null) {
            sInstance = new arq();
        }
        return sInstance;
    }

    /** Opens the signed-in user's database (closing the previous user's one). */
    public synchronized void init(Context context, String userId) {
        if (mDb != null) {
            mDb.close();
        }
        mDb = context.openOrCreateDatabase("cdss-orm_" + userId + ".db", Context.MODE_PRIVATE, null);
        mCreated.clear();
    }

    /** Runs a select; the rows come back as new instances of the query's class. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> a(arw query) {
        String[] args = null;
        if (query.mArgs != null) {
            args = new String[query.mArgs.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(query.mArgs[i]);
            }
        }
        Cursor cursor = db(query.mType).query(tableName(query.mType), null, query.mWhere, args, null, null,
                query.mOrderBy);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Object entity = query.mType.getDeclaredConstructor().newInstance();
                for (Field field : query.mType.getFields()) {
                    String column = column(field);
                    int index = column == null ? -1 : cursor.getColumnIndex(column);
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the rows that match the condition. */
    public synchronized void a(ary condition) {
        db(condition.mType).delete(tableName(condition.mType), condition.mWhere.toString(),
                condition.mArgs.toArray(new String[0]));
    }

    /** Saves the entity: inserts it, or replaces the row with the same uuid. The second argument is not used. */
    public synchronized void a(BaseDO entity, Object unused) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.getClass().getFields()) {
                String column = column(field);
                Object value = column == null ? null : field.get(entity);
                if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (column != null) {
                    values.put(column, value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db(entity.getClass()).insertWithOnConflict(tableName(entity.getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static String tableName(Class<?> type) {
        return '"' + type.getAnnotation(Table.class).value() + '"';
    }

    /** The database, after creating the class's table if needed. */
    private SQLiteDatabase db(Class<?> type) {
        if (mDb == null) {
            throw new IllegalStateException("arq.init(context, userId) was not called");
        }
        if (mCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type));
            sql.append(" (").append(UUID).append(" TEXT PRIMARY KEY");
            for (Field field : type.getFields()) {
                String column = column(field);
                if (column != null && !UUID.equals(column)) {
                    sql.append(", \"").append(column).append(field.getType() == String.class ? "\" TEXT" : "\" INTEGER");
                }
            }
            mDb.execSQL(sql.append(')').toString());
        }
        return mDb;
    }

    /** The column of a field: its @Column value, "uuid" for BaseDO.uuid, else null. */
    private static String column(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            return column.value();
        }
        return field.getDeclaringClass() == BaseDO.class && UUID.equals(field.getName()) ? UUID : null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        }
        return cursor.getLong(index);
    }
}
