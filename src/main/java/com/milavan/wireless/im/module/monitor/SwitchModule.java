/*
 * Declares feature switches for read-status display and red packets, each taking a fallback value.
 */
package com.milavan.wireless.im.module.monitor;

import com.milavan.wireless.im.module.ILifeCircle;

public interface SwitchModule extends ILifeCircle {
    boolean isMessageReadShow(boolean defaultValue);

    boolean isRedPacketFeatureShow(boolean defaultValue);
}
