package com.milavan.wireless.im.module.channel;

/**
 * One row pushed on a Dorado topic: its JSON payload and the push method (1 new, 2 sync, 3 delete).
 */
public class DoradoData {

    private String message;
    private String uuid;
    private String msgUniqueKey;
    private int method;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMsgUniqueKey(String msgUniqueKey) {
        this.msgUniqueKey = msgUniqueKey;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
