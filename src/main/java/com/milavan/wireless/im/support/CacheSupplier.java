package com.milavan.wireless.im.support;

/**
 * A supplier that creates its value once and hands back the same value afterwards; a null value is not kept.
 */
public abstract class CacheSupplier<T> implements Supplier<T> {

    private T mValue;

    protected abstract T create();

    @Override
    public synchronized T get() {
        if (mValue == null) {
            mValue = create();
        }
        return mValue;
    }
}
