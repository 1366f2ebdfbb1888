/*
 * Yields a value of type T on demand; get is marked NonNull, so it must not return null.
 */
package com.milavan.wireless.im.support;

import android.support.annotation.NonNull;

public interface Supplier<T> {
    @NonNull
    T get();
}
