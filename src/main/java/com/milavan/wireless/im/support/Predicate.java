/*
 * Single-method test that returns true or false for one value of type T.
 */
package com.milavan.wireless.im.support;

public interface Predicate<T> {
    boolean is(T entity);
}
