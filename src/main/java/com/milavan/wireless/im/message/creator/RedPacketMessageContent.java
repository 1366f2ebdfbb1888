/*
 * Holds a red-packet message's cluster id and tip text; the no-arg constructor and setters let
 * fastjson rebuild it, and clusterId stays 0 when the JSON lacks it.
 */
package com.milavan.wireless.im.message.creator;

public class RedPacketMessageContent implements MessageContent {

    private long clusterId;
    private String tip;


    public RedPacketMessageContent() {}

    public RedPacketMessageContent(long clusterId, String tip) {
        this.clusterId = clusterId;
        this.tip = tip;
    }

    public long getClusterId() {
        return clusterId;
    }

    public void setClusterId(long clusterId) {
        this.clusterId = clusterId;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
