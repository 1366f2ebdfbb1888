/*
 * Stand-in for the host app's sign-in service (not rebuilt here). getUserId() gives the signed-in user's id from
 * the setting "im.login.userId" (a Java system property); with none set nobody is signed in.
 */
package com.taobao.login4android;

public class Login {

    public static final String USER_ID_SETTING = "im.login.userId";

    public static String getUserId() {
        return System.getProperty(USER_ID_SETTING);
    }
}
