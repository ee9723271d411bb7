/*
 * Stand-in for the Tencent (QQ) Open SDK's com.tencent.connect.common.Constants (the SDK isn't
 * served). The request codes a sign-in result comes back under in onActivityResult.
 */
package com.tencent.connect.common;

public class Constants {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10100;
}
