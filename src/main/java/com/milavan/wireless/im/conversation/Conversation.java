/*
 * Plain serializable bean for one entry of the conversation list; ConversationDO extends it with a
 * database id, and ConversationDAO maps each field to a column of CONVERSATION_DO. It holds no
 * logic; its getters and setters only read and write the fields.
 */
package com.milavan.wireless.im.conversation;

import java.io.Serializable;
import java.util.Date;

/**
 * A conversation row of the conversation list; its id is the message session id as a string.
 */
public class Conversation implements Serializable {

    /**
     * Persisted in the sessionId column, which the table declares UNIQUE, so two stored rows
     * cannot share one id.
     */
    private String conversationId;
    private String conversationType;
    private String title;
    private String summary;
    private String sessionIcon;
    private String link;
    private int unReadCount;
    /**
     * Stored as 0 or 1 and read back as true for any positive value; ConversationLoaderImpl pages
     * pinned rows, those with true, ahead of the rest.
     */
    private boolean isTop;
    private boolean isMute;
    /**
     * The three dates are stored as epoch milliseconds and may be null, which leaves their column
     * NULL.
     */
    private Date showTime;
    private Date gmtCreate;
    private Date gmtModified;
    /**
     * A primitive, so an unset value is 0, and it is still written to the column.
     */
    private long userId;
    /**
     * Free text kept as is in a TEXT column.
     */
    private String extra;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSessionIcon() {
        return sessionIcon;
    }

    public void setSessionIcon(String sessionIcon) {
        this.sessionIcon = sessionIcon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public Date getShowTime() {
        return showTime;
    }

    public void setShowTime(Date showTime) {
        this.showTime = showTime;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
