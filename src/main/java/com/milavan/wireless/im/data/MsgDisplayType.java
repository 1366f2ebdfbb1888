package com.milavan.wireless.im.data;

/**
 * How the sender treats a message: FLIGHT is stored and sent to the server, LOCAL is stored only,
 * DISPLAY is only shown.
 */
public enum MsgDisplayType {
    FLIGHT, DISPLAY, LOCAL;

    /**
     * @return the constant written by toString(), or null for an empty or unknown text
     */
    public static MsgDisplayType construct(String text) {
        for (MsgDisplayType type : values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        return null;
    }
}
