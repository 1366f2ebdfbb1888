package com.milavan.wireless.im.module.channel;

/**
 * One pushed row as the older {@link IResponseListener} takes it: its JSON payload and push method.
 */
public class MessageResponse {

    private String message;
    private int method;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
