/*
 * Stand-in for the Dorado push SDK's update (the SDK is not available here): the rows of one push.
 */
package com.milavan.wireless.cdss.protocol.model;

import java.util.List;

public class UpdateInfoDO {

    private final List<DataRowDO> mChildList;

    public UpdateInfoDO(List<DataRowDO> childList) {
        mChildList = childList;
    }

    public List<DataRowDO> getChildList() {
        return mChildList;
    }
}
