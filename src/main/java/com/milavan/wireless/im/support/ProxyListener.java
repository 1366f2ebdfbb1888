/*
 * Contract for adding and removing listeners of type T, plus a no-argument clear method.
 */
package com.milavan.wireless.im.support;

public interface ProxyListener<T> {
    void addListener(T listener);

    void removeListener(T listener);

    void clear();
}
