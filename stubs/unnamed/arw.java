/*
 * Stand-in for the data-sync SDK's ORM select query (obfuscated name): an entity class, an optional where clause with
 * its arguments and an optional ORDER BY, run by arq.a(arw).
 */
package unnamed;

public class arw {

    final Class<?> mType;
    String mWhere;
    Object[] mArgs;
    String mOrderBy;

    private arw(Class<?> type) {
        mType = type;
    }

    public static arw a(Class<?> type) {
        return new arw(type);
    }

    /** Where clause with ? placeholders and their values. */
    public arw a(String where, Object[] args) {
        mWhere = where;
        mArgs = args;
        return this;
    }

    /** ORDER BY clause (ascending unless it says DESC). */
    public arw a(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }
}
