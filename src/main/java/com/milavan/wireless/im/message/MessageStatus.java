/*
 * Maps each message state to a fixed integer code and back; the static block fills a sparse lookup
 * table once, at class load, and construct reads it, so any code not declared here comes back as
 * DELETE.
 */
package com.milavan.wireless.im.message;

import android.util.SparseArray;

/**
 * 标识消息的状态
 */
public enum MessageStatus {

    /**
     * 发送消息失败
     *  a. 消息发送失败
     */
    SEND_FAILED(-1),

    /**
     * 消息播发中，没有到达消息中心
     *  a. 消息内容做好，等待发送
     */
    SENDING(0),

    /**
     * 消息已全部发送至消息中心
     */
    SEND_SUCCESS(1),
    /**
     * 未读
     *  a. 收到一条消息，还未读
     */
    UNREAD(10),
    /**
     * 已读
     *  a. 已读过一条消息
     *  b. 会话被阅读了
     */
    READ(20),
    /**
     * 撤回
     */
    REVOKE(30),
    /**
     * 删除
     */
    DELETE(40)
    ;

    private final int value;
    /**
     * Keys go in by declaration order, which is ascending from -1 to 40, so each append lands at
     * the end of the table.
     */
    private static SparseArray<MessageStatus> INT_TO_ENUM = new SparseArray<>();

    public int getValue() {
        return value;
    }

    MessageStatus(int value) {
        this.value = value;
    }

    static {
        for (int i = 0; i < values().length; ++i) {
            MessageStatus status = values()[i];
            INT_TO_ENUM.append(status.getValue(), status);
        }
    }

    public static MessageStatus construct(int value) {
        return INT_TO_ENUM.get(value, DELETE);
    }

}
