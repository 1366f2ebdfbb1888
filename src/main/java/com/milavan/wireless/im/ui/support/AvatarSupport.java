package com.milavan.wireless.im.ui.support;

import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.message.Message;

/**
 * The avatar a message's author gets when the contact has none, for the type of the open conversation.
 */
public class AvatarSupport {

    private static ConversationType sConversationType = ConversationType.P2P;

    public static void setConversationType(ConversationType type) {
        sConversationType = type;
    }

    /**
     * No conversation type has a default avatar image here, so the icon keeps its placeholder background.
     */
    public static String adaptAvatar(Message message) {
        return "";
    }
}
