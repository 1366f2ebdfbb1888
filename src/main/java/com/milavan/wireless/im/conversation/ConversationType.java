package com.milavan.wireless.im.conversation;

/**
 * Conversation kinds; getText() is the server's "bizType" text.
 */
public enum ConversationType {
    P2P("p2p"), PublicAccount("public_account"), WorkNotify("work_notify");

    private final String text;

    ConversationType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * @return the type with that text, or null for an unknown text
     */
    public static ConversationType construct(String text) {
        for (ConversationType type : values()) {
            if (type.text.equals(text)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isValid(ConversationType type) {
        return type != null;
    }
}
