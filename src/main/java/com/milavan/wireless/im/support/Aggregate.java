/*
 * Combines two values of one type into a single value of that type.
 */
package com.milavan.wireless.im.support;

public interface Aggregate<T> {
    T join(T a, T b);
}
