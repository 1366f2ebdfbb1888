/*
 * Declares a lifecycle-bound module that records control clicks on a page, with overloads adding a
 * control name, one key/value pair, or a map of extra values.
 */
package com.milavan.wireless.im.module.monitor;

import com.milavan.wireless.im.module.ILifeCircle;

import java.util.HashMap;

public interface StatisticsModule extends ILifeCircle {
    void ctrlClick(String pageName);

    void ctrlClick(String pageName, String control);

    void ctrlClick(String pageName, String control, String key, String value);

    void ctrlClick(String pageName, String key, String value);

    void ctrlClick(String pageName, HashMap<String,String> hashMap);

    void ctrlClick(String pageName, String control, HashMap<String,String> hashMap);
}
