/*
 * Deployment environments; IMEngineManager picks one by name from the env setting.
 */
package com.milavan.wireless.im.data;

public enum EnvType {
    ONLINE, PRE, DAILY
}
