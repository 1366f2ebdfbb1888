package com.milavan.wireless.im.message.creator;

import java.io.Serializable;

/**
 * 约定 messageContent 内容操作
 * 主要目的：
 *   约定 messageContent 与 实体转换方式，统一使用 json 转换
 */
public interface MessageContent extends Serializable {
}
