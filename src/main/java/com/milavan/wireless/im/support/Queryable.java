package com.milavan.wireless.im.support;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A list with eager map, filter and find helpers; a null source counts as empty.
 */
public class Queryable<T> extends ArrayList<T> {

    public static <S, T> Queryable<T> each(Iterable<S> source, Func<S, T> func) {
        Queryable<T> result = new Queryable<>();
        if (source != null) {
            for (S item : source) {
                result.add(func.map(item));
            }
        }
        return result;
    }

    public static <T> void each(Iterable<T> source, Action<T> action) {
        if (source != null) {
            for (T item : source) {
                action.done(item);
            }
        }
    }

    public static <T> Queryable<T> select(Iterable<T> source, Predicate<T> predicate) {
        Queryable<T> result = new Queryable<>();
        if (source != null) {
            for (T item : source) {
                if (predicate.is(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T> T first(Iterable<T> source, Predicate<T> predicate) {
        if (source != null) {
            for (T item : source) {
                if (predicate.is(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static String join(Iterable<String> source, String separator) {
        return TextUtils.join(separator, source);
    }
}
