package com.milavan.wireless.im.module.monitor;

import java.util.HashMap;
import java.util.Map;

public class StatisticsModuleImpl implements StatisticsModule {
    @Override
    public boolean initialize(Map<String, Object> map) {
        return true;
    }

    @Override
    public void recycle() {

    }

    @Override
    public void ctrlClick(String param) {

    }

    @Override
    public void ctrlClick(String param, String param2) {

    }

    @Override
    public void ctrlClick(String param, String param2, String key, String value) {

    }

    @Override
    public void ctrlClick(String param, String key, String value) {

    }

    @Override
    public void ctrlClick(String param, HashMap<String,String> hashMap) {

    }

    @Override
    public void ctrlClick(String param, String param2, HashMap<String,String> hashMap) {

    }
}
