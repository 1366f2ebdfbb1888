/*
 * Implements the click-recording module with empty bodies: initialize always reports success, and
 * recycle and every ctrlClick overload return without using their arguments, so calls have no
 * effect.
 */
package com.milavan.wireless.im.module.monitor;

import java.util.HashMap;
import java.util.Map;

public class StatisticsModuleImpl implements StatisticsModule {
    /**
     * Returns true for any map, including null or empty, so startup never fails because of this
     * module.
     */
    @Override
    public boolean initialize(Map<String, Object> map) {
        return true;
    }

    @Override
    public void recycle() {

    }

    @Override
    public void ctrlClick(String pageName) {

    }

    @Override
    public void ctrlClick(String pageName, String control) {

    }

    @Override
    public void ctrlClick(String pageName, String control, String key, String value) {

    }

    @Override
    public void ctrlClick(String pageName, String key, String value) {

    }

    @Override
    public void ctrlClick(String pageName, HashMap<String,String> hashMap) {

    }

    @Override
    public void ctrlClick(String pageName, String control, HashMap<String,String> hashMap) {

    }
}
