package com.milavan.wireless.im.gg.phrase.remove;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 删除常用语回包
 */
public class DelResponseData implements IMTOPDataObject {
    //删除结果
    public boolean result;
}
