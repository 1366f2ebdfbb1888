/*
 * Network connection classes, from Wi-Fi through 2G down to unknown.
 */
package com.milavan.wireless.im.data;

public enum NetworkType {
    NETWORK_WIFI, NETWORK_CLASS_4_G, NETWORK_CLASS_3_G, NETWORK_CLASS_2_G, NETWORK_UNKNOWN
}
