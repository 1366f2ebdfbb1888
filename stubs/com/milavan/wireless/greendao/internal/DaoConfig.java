/*
 * Stand-in for the DAO library's DaoConfig (a repackaged greenDAO-like core): reads a DAO class's static TABLENAME and
 * the public static Property fields of its nested Properties class, ordered by ordinal.
 */
package com.milavan.wireless.greendao.internal;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.milavan.wireless.greendao.AbstractDao;
import com.milavan.wireless.greendao.Property;
import com.milavan.wireless.greendao.identityscope.IdentityScope;
import com.milavan.wireless.greendao.identityscope.IdentityScopeType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class DaoConfig implements Cloneable {

    private static final IdentityScope NO_SCOPE = new IdentityScope() {
        @Override
        public void clear() {
        }
    };

    public final SQLiteDatabase db;
    public final String tablename;
    /** Column names in ordinal order. */
    public final String[] allColumns;
    /** Primary key column, or null. */
    public final String pkColumn;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            List<Property> properties = new ArrayList<>();
            for (Field field : Class.forName(daoClass.getName() + "$Properties").getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                    properties.add((Property) field.get(null));
                }
            }
            Collections.sort(properties, new Comparator<Property>() {
                @Override
                public int compare(Property a, Property b) {
                    return a.ordinal - b.ordinal;
                }
            });
            allColumns = new String[properties.size()];
            String pk = null;
            for (int i = 0; i < allColumns.length; i++) {
                Property property = properties.get(i);
                allColumns[i] = property.columnName;
                if (property.primaryKey) {
                    pk = property.columnName;
                }
            }
            pkColumn = pk;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a DAO class: " + daoClass, e);
        }
    }

    @Override
    public DaoConfig clone() {
        try {
            return (DaoConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Entities are never cached, whatever the type (see IdentityScopeType). */
    public void initIdentityScope(IdentityScopeType type) {
    }

    /**
     * Always gives a scope whose clear() does nothing, unlike greenDAO, whose DaoConfig gives null
     * when no identity scope was set up and, after initIdentityScope with Session, a scope that
     * caches entities.
     */
    public IdentityScope getIdentityScope() {
        return NO_SCOPE;
    }
}
