/*
 * Lifecycle component that also creates its subscription topics.
 */
package com.milavan.wireless.im.module.channel;

import com.milavan.wireless.im.module.ILifeCircle;

public interface IChannelModule extends ILifeCircle {
    /**
     * 初始化订阅事件(监听、数据接收).
     */
    void initTopics();
}
