package com.milavan.wireless.im.rn;

/**
 * A conversation as the React Native layer gets it: flat fields, times in epoch milliseconds.
 */
public class RNConversation {

    private String conversationId;
    private String conversationType;
    private String formatTime;
    private long gmtCreate;
    private long gmtModified;
    private String link;
    private String summary;
    private String title;
    private String icon;
    private int unreadCount;
    private long showTime;
    private boolean isTop;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }
}
