/*
 * Stand-in for the data-sync SDK's ORM base entity (com.milavan.wireless.cdss.orm): uuid is the row's key (column
 * "uuid", primary key), which unnamed.arq saves by.
 */
package com.milavan.wireless.cdss.orm.model;

public class BaseDO {
    public String uuid;
}
