/*
 * Stand-in for the data-sync SDK's ORM delete condition (obfuscated name): rows of an entity class whose columns
 * equal the given values, deleted by arq.a(ary).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ary {

    final Class<?> mType;
    final StringBuilder mWhere = new StringBuilder();
    final List<String> mArgs = new ArrayList<>();

    private ary(Class<?> type) {
        mType = type;
    }

    public static ary a(Class<?> type) {
        return new ary(type);
    }

    /** Adds "column = value" (joined by AND). */
    public ary c(String column, Object value) {
        mWhere.append(mWhere.length() == 0 ? "" : " AND ").append('"').append(column).append("\"=?");
        mArgs.add(String.valueOf(value));
        return this;
    }
}
