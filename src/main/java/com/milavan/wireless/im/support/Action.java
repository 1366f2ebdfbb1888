/*
 * Single-method callback that receives one value of type T.
 */
package com.milavan.wireless.im.support;

public interface Action<T> {
    void done(T t);
}
