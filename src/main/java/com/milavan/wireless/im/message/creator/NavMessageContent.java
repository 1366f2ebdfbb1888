/*
 * Carries a navigation message's flag, target URL and extra string pairs; the no-arg constructor
 * and setters let fastjson rebuild it from JSON, and the getter names flag, navUrl and bizData set
 * the JSON keys.
 */
package com.milavan.wireless.im.message.creator;

import java.util.Map;

public class NavMessageContent implements MessageContent {
    private String mFlag;
    private String mNavUrl;
    private Map<String, String> bizData;

    public NavMessageContent(){}

    public NavMessageContent(String flag, String navUrl, Map<String, String> bizData){
        mFlag = flag;
        mNavUrl = navUrl;
        this.bizData = bizData;
    }

    public String getNavUrl() {
        return mNavUrl;
    }

    public void setNavUrl(String navUrl) {
        this.mNavUrl = navUrl;
    }

    public String getFlag() {
        return mFlag;
    }

    public void setFlag(String flag) {
        this.mFlag = flag;
    }

    public Map<String, String> getBizData() {
        return bizData;
    }

    public void setBizData(Map<String, String> bizData) {
        this.bizData = bizData;
    }
}
