/*
 * Stand-in for the company security SDK's IReinforce (com.milavan.wireless.cipher.crypt): symmetric encryption
 * keyed by the app code and a tag.
 */
package com.milavan.wireless.cipher.crypt;

public interface IReinforce {

    void initialize(String appCode, String tag);

    /** AES/CBC of the UTF-8 text, Base64 encoded. */
    String encryptByCBC(String plain);
}
