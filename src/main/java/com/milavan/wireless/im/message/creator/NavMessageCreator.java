/*
 * Builds an outgoing navigation message tagged NAVIGATION from a flag, a URL and extra data.
 */
package com.milavan.wireless.im.message.creator;

import android.text.TextUtils;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

import java.util.Map;

public class NavMessageCreator extends BaseMessageCreator {

    private String mNavUrl;
    private String mFlag;
    private Map<String, String> mBizData;

    public NavMessageCreator(Contact receiver, long sessionId,String flag, String navUrl, Map<String, String> bizData) {
        super(receiver, sessionId);
        this.mNavUrl = navUrl;
        this.mFlag = flag;
        // A null or empty URL is replaced by a fixed default page link, so the content never
        // carries an empty URL; flag and extra data are kept even when null.
        if(TextUtils.isEmpty(this.mNavUrl)){
            this.mNavUrl = "https://m.taobao.com/#index";
        }

        this.mBizData = bizData;
    }

    @Override
    protected MessageContent setupMessageContent() {
        return new NavMessageContent(mFlag, mNavUrl, mBizData);
    }

    @Override
    protected MessageType getMessageType() {
        return MessageType.NAVIGATION;
    }

}
