/*
 * Account kinds a Contact can carry; only one is defined.
 */
package com.milavan.wireless.im.data;

public enum AccountType {
    MILAVAN
}
