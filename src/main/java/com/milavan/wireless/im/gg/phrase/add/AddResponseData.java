/*
 * Payload returned after adding a phrase; MtopPhraseAddRpc copies every field except userId into a
 * FavoritePhrase.
 */
package com.milavan.wireless.im.gg.phrase.add;

import java.util.Date;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 加入常用语回包
 */
public class AddResponseData implements IMTOPDataObject {
    //常用语id
    public long usualId;
    //用户id
    public long userId;
    public String source;
    //content
    public String content;
    //创建时间
    public Date gmt_create;
    //修改时间
    public Date gmt_modified;
}
