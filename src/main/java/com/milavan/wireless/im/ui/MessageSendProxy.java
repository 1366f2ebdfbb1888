/*
 * Declares the send actions a chat screen can request: text, image, audio, navigation card, red
 * packet, or any message built by a creator factory.
 */
package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.creator.MessageCreatorFactory;

import java.util.Map;

public interface MessageSendProxy {

    void sendTextMessage(CharSequence sendContent);

    void sendImageMessage(String filePath, int width, int height, String format);

    void sendAudioMessage(String path, String format, long duration);

    void sendNavCard(MsgDisplayType cardType, String title, String action, Map<String, String> actionParam);

    void sendRedPacket(long clusterId, String comments);

    void sendMessage(MessageCreatorFactory factory);

}
