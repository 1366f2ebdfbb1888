package com.milavan.wireless.im.gg.revoke;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * desc:撤销消息的响应内容DO
 */
public class MessageRevokeResponseData implements IMTOPDataObject {
    //撤销的结果
    public boolean cancelResult;

    //被撤回消息的Id
    public long msgId;

}
