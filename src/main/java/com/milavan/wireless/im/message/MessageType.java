/*
 * Names message kinds by a string tag rather than an enum, so new kinds can be made at run time
 * through construct or the constructor; the tag is what toString returns and what isEquals
 * compares.
 */
package com.milavan.wireless.im.message;

import java.io.Serializable;

/**
 * 消息类型
 */
public class MessageType implements Serializable {

    /**
     * 文字消息
     */
    public static MessageType TEXT = construct("text");
    /**
     * 图片消息
     */
    public static MessageType IMAGE = construct("picture");
    /**
     * 图文消息
     */
    public static MessageType PA_TEXT_IMAGE = construct("article");
    /**
     * 语音消息
     */
    public static MessageType AUDIO = construct("audio");
    /**
     * 视频消息
     */
    public static MessageType VIDEO = construct("video");

    /**
     * 通话消息
     */
    public static MessageType CALL_RECORD = new MessageType("call_record");

    /**
     * 位置消息
     */
    public static MessageType LOCATION = construct("location");
    /**
     * 导航消息
     */
    public static MessageType NAVIGATION = construct("navigation");
    /**
     * 红包消息
     */
    public static MessageType RED_PACKET = construct("red_packet");
    /**
     * 系统提示消息
     */
    public static MessageType SYSTEM = construct("system");
    /**
     * 未知消息
     */
    public static MessageType UNKNOWN = construct("unknown");

    /**
     * 模板消息
     */
    public static MessageType TEMPLATE = construct("template");

    private String text;

    public MessageType(String text){
        this.text = text;
    }

    public String getText(){
        return text;
    }

    @Override
    public String toString(){
        return this.text;
    }

    public static MessageType construct(String typeName){
        return new MessageType(typeName);
    }

    /**
     * Compares tags, not references: a type built by construct("text") matches TEXT here, though
     * == would not, because the class keeps no instance cache and has no equals override. A null
     * on either side gives false, even when both are null.
     */
    public static boolean isEquals(MessageType first,MessageType second){
        if(first == null || second == null){
            return false;
        }
        return first.getText().equals(second.getText());
    }
}
