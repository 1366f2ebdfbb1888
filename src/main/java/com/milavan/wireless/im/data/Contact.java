/*
 * Serializable bean for a chat party; every field is an object type, so each can be null,
 * including the user id.
 */
package com.milavan.wireless.im.data;

import java.io.Serializable;

/**
 * A chat party: user id, nick, avatar, mobile and account type.
 */
public class Contact implements Serializable {

    /**
     * A boxed Long, unlike Conversation's primitive userId, so an unset id is null rather than 0,
     * and unboxing it then throws NullPointerException.
     */
    private Long userId;
    private String userNick;
    private String userAvatar;
    private String mobile;
    /**
     * Java serializes an enum by constant name, so both ends need the same AccountType constants.
     */
    private AccountType accountType;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }
}
