/*
 * Converts message content objects to and from JSON with fastjson; toJsonMessage is what
 * BaseMessageCreator uses to fill a message's content.
 */
package com.milavan.wireless.im.message.creator;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.im.IMServiceEngine;

public class Converter {

    private static final String TAG = "IM_MESSAGE_CONTENT_CONVERTER";

    public static String toJsonMessage(MessageContent messageContent) {
        return JSON.toJSONString(messageContent);
    }

    /**
     * 解析消息内容
     *
     * @param content        消息内容
     * @param messageClazz   消息内容类型
     * @param <T>            消息内容类型
     * @return 解析出的消息内容，失败时为 null
     */
    public static <T extends MessageContent> T toMessageContent(String content, Class<T> messageClazz) {
        T messageContent = null;
        try {
            // Any parse error is swallowed and null is returned, so callers must check for null;
            // the error is logged only after the engine reports a successful init, because the
            // logger comes from the engine.
            messageContent = JSON.parseObject(content, messageClazz);
        } catch (Exception e) {
            if (IMServiceEngine.getInstance().isInitSuccess()) {
                IMServiceEngine.getInstance().getLog().e(TAG, "convert message content error:" + messageClazz, e);
            }
        }
        return messageContent;
    }

}
