/*
 * Stand-in for the Dorado push SDK's data row (the SDK is not available here): the row's JSON data,
 * its id, the client key of a message, and the method (1 new, 2 update, 3 delete).
 */
package com.milavan.wireless.cdss.protocol.model;

public class DataRowDO {
    public String data;
    public String uuid;
    public String localId;
    public int method;

    public DataRowDO(String data, String uuid, String localId, int method) {
        this.data = data;
        this.uuid = uuid;
        this.localId = localId;
        this.method = method;
    }
}
