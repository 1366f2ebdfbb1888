package com.milavan.wireless.im.module.monitor;

import com.milavan.wireless.im.module.ILifeCircle;

import java.util.HashMap;

public interface StatisticsModule extends ILifeCircle {
    void ctrlClick(String param);

    void ctrlClick(String param, String msg);

    void ctrlClick(String param, String msg, String param2, String msg2);

    void ctrlClick(String param, String k, String v);

    void ctrlClick(String param, HashMap<String,String> hashMap);

    void ctrlClick(String param, String param2, HashMap<String,String> hashMap);
}
