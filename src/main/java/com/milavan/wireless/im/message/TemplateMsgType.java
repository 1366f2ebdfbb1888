/*
 * Identifies a template message layout by an id string and predefines two layouts; equals matches
 * by id, so separately built instances with the same id compare equal.
 */
package com.milavan.wireless.im.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 模板消息类型
 */
public class TemplateMsgType {

    /**
     * 标题，描述
     */
    public static final TemplateMsgType TITLE_DESC = construct("title_desc");

    /**
     * 标题，描述，图片
     */
    public static final TemplateMsgType TITLE_IMAGE_DESC = construct("title_image_desc");

    /**
     * 模板 ID
     */
    private String mTemplateId;

    /**
     * 消息模版类型
     */
    public TemplateMsgType(@NonNull String id) {
        mTemplateId = id;
    }

    public static TemplateMsgType construct(String typeName) {
        return new TemplateMsgType(typeName);
    }

    @Override
    public boolean equals(Object o) {
        // 检查是否传递过来的是 null
        if (o == null) {
            return false;
        }

        // 检查是否是同一对象的引用
        if (this == o) {
            return true;
        }

        // 检查是否是同类型的对象
        if (getClass() != o.getClass()) {
            return false;
        }
        // Returns false when the other id is null or empty, so two instances with an empty id
        // never match; only the reference check above lets such an instance equal itself.
        TemplateMsgType other = (TemplateMsgType) o;
        // 检查参数是否为空
        return !TextUtils.isEmpty(other.mTemplateId) && mTemplateId.equals(other.mTemplateId);
    }

    @Override
    public String toString(){
        return mTemplateId;
    }
}
