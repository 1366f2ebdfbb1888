/*
 * Contract for components set up from a parameter map and later released.
 */
package com.milavan.wireless.im.module;

import java.util.Map;

/**
 * 生命周期接口.
 *
 */
public interface ILifeCircle {
    boolean initialize(Map<String, Object> params);

    void recycle();
}
