/*
 * Fixed feature switches: read-status display is always on and the red packet feature always off.
 */
package com.milavan.wireless.im.module.monitor;

import java.util.Map;

public class SwitchModuleImpl implements SwitchModule {
    @Override
    public boolean initialize(Map<String, Object> map) {
        return true;
    }

    @Override
    public void recycle() {

    }

    /**
     * defaultValue is ignored; true is returned for any input.
     */
    @Override
    public boolean isMessageReadShow(boolean defaultValue) {
        return true;
    }

    @Override
    public boolean isRedPacketFeatureShow(boolean defaultValue) {
        return false;
    }
}
